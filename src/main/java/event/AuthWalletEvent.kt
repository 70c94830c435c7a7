package event

import app.navigation.Home
import app.navigation.NavigationEvent
import app.navigation.OtpVerification
import app.navigation.RetrieveWallets
import app.navigation.SmsAuth
import app.navigation.WelsaRio

/**
 * The outcomes of loading an account's wallet state after sign-in, each the navigation event of
 * the screen it leads to.
 */
object AuthWalletEvent {
    /** The account needs additional authentication. */
    @JvmField val AuthRequired: NavigationEvent = SmsAuth

    /** The e-mail or phone number is not verified yet. */
    @JvmField val VerificationRequired: NavigationEvent = OtpVerification

    /** No wallet on the account, and the account may create one. */
    @JvmField val CanCreateWallet: NavigationEvent = WelsaRio

    /** The account's wallets are assigned elsewhere: choose one for this device. */
    @JvmField val CardsAlreadyMapped: NavigationEvent = RetrieveWallets

    /** Wallets refreshed: sign-in is complete. */
    @JvmField val RefreshCompleted: NavigationEvent = Home
}
