package app.wallet4

import android.app.Application
import app.util2.AppUtils2

/** The view model's application, whose preferences keep the stored wallet's id (app.getString("walletId")). */
val WalletViewModel.app: Application get() = appContext

/** The app's stored string [key] (its "Zentalio" preferences); "No_Data_Assigned" when unset. */
fun Application.getString(key: String): String = AppUtils2.getZentalioString(this, key)
