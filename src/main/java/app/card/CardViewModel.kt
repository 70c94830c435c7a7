package app.card

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The saved-cards state of the signed-in account. GBiometricLoginActivity creates it with the
 * screen so that it is ready when the account's wallets load; no screen reads it yet.
 */
class CardViewModel(application: Application) : AndroidViewModel(application)
