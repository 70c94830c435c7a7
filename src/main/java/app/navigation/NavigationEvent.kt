package app.navigation

/**
 * Where the sign-in flow sends the user next. The login screens collect these and start the
 * matching activity.
 */
abstract class NavigationEvent

/** Signed in with a wallet ready: the home screen. */
object Home : NavigationEvent()

/** The account needs additional authentication: the SMS sign-in screen. */
object SmsAuth : NavigationEvent()

/** The e-mail or phone number still needs verifying: the code verification screen. */
object OtpVerification : NavigationEvent()

/** The account has wallets, none on this device: the list to choose one from. */
object RetrieveWallets : NavigationEvent()

/** The account has no wallet and may create one: the wallet setup screen. */
object WelsaRio : NavigationEvent()
