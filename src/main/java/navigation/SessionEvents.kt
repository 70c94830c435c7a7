package navigation

import app.navigation.NavigationEvent

/** A guest sign-in finished and the guest's wallets are being loaded. */
object LoginCompleted : NavigationEvent()

/** Biometric sign-in was locked out (too many attempts): the session was reset. */
object BiometricLockedOut : NavigationEvent()
