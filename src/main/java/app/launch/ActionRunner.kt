/*
 * Runs one of several actions on `target`, chosen by `kind`, as a no-argument function. Most
 * branches cast `target` to the type their action needs, so a mismatched pair throws
 * `ClassCastException`. Kinds 2, 3, 4 and 7 fetch or create a screen's view model from its
 * `ViewModelStore`. Kind 6 carries biometric login details across a session reset and then
 * restarts. The last two kinds expose an iterator over an array or an iterable.
 */
package app.launch

import app.auth2.AuthViewModel
import app.barcode2.TicketViewModel
import app.biometric.BiometricUtil
import app.config.AppConfigViewModel
import app.purchase2.PaymentViewModel
import app.replenish.ReplenishmentViewModel
import app.util2.AppUtils2
import androidx.lifecycle.ViewModelProvider

import android.content.Intent
import android.os.Build

import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.replenish.ReplenishmentBarcodeActivity

import kotlin.system.exitProcess
import kotlin.time.AbstractLongTimeSource

class ActionRunner(val target: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            // Kind 0 simply hands back the wrapped object.
            0 -> return target
            1 -> {
                // The cast only checks the type; the result is always `0L`.
                target as AbstractLongTimeSource
                return 0L
            }
            2 -> {
                val owner = target as ReplenishmentBarcodeActivity
                // This branch uses the activity's default factory, while kinds 3, 4 and 7 use
                // the app's view-model factory (BaseActivity.viewModelFactory()).
                val vfactory = ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, owner.defaultViewModelCreationExtras)
                val modelClass = ReplenishmentViewModel::class
                val key = modelClass.qualifiedName
                // `qualifiedName` is null only for local or anonymous classes, which cannot be
                // keyed this way.
                if (key == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // Prefixing the class name gives each view-model class one stable key per store,
                // so repeated calls return the same cached instance.
                return vfactory.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + key, modelClass.java) as ReplenishmentViewModel
            }
            3 -> {
                val owner = target as SmsAuthActivity
                val factory = owner.viewModelFactory()
                val vfactory = ViewModelProvider(owner.viewModelStore, factory, owner.defaultViewModelCreationExtras)
                val modelClass = AuthViewModel::class
                val key = modelClass.qualifiedName
                if (key == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return vfactory.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + key, modelClass.java) as AuthViewModel
            }
            4 -> {
                val owner = target as TicketPagerActivity
                val factory = owner.viewModelFactory()
                val vfactory = ViewModelProvider(owner.viewModelStore, factory, owner.defaultViewModelCreationExtras)
                val modelClass = TicketViewModel::class
                val key = modelClass.qualifiedName
                if (key == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return vfactory.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + key, modelClass.java) as TicketViewModel
            }
            5 -> {
                val activity = target as androidx.activity.ComponentActivity
                // Reports to the system that the activity has finished drawing its first full
                // content.
                activity.reportFullyDrawn(); return null
            }
            6 -> {
                // Keeps the biometric login details, clears the session and restarts
                val vm = target as AppConfigViewModel
                val isBiometricSet = BiometricUtil.isBiometricAvailable(vm.context)
                val isMarshmallow = Build.VERSION.SDK_INT >= 23
                val ctx = vm.context
                val currentKey = AppUtils2.getBiometricString(ctx, "password")
                // Only when biometrics are available, the API level is at least 23 and a non-blank
                // stored password exists are the email and "First Last" name copied into biometric
                // storage before the session is reset.
                if (isMarshmallow && isBiometricSet && currentKey != null && !currentKey.isBlank()) {
                    val emailId = AppUtils2.getZentalioString(ctx, "email")
                    val userName = AppUtils2.getZentalioString(ctx, "First_Name") + " " + AppUtils2.getZentalioString(ctx, "Last_Name")
                    AppUtils2.saveBiometricString(ctx, "email_address", emailId)
                    AppUtils2.enableBiometricLogin(ctx)
                    AppUtils2.saveBiometricString(ctx, "full_name", userName)
                }
                // The flag is set before `resetUserSession` runs.
                AppUtils2.writesDisabled = true
                AppUtils2.resetUserSession(ctx)
                // The same test is repeated here using values read before the reset, so the reset
                // itself cannot change which path is taken.
                if (isMarshmallow && isBiometricSet && currentKey != null && !currentKey.isBlank()) {
                    val intent = Intent(ctx, GBiometricLoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                    // Ends the process with status 1, so `restartApp` below runs only when the
                    // biometric path was not taken.
                    exitProcess(1)
                }
                vm.restartApp()
                return Unit
            }
            7 -> {
                val owner = target as PurchaseStepsActivity
                val factory = owner.viewModelFactory()
                val vfactory = ViewModelProvider(owner.viewModelStore, factory, owner.defaultViewModelCreationExtras)
                val modelClass = PaymentViewModel::class
                val key = modelClass.qualifiedName
                if (key == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return vfactory.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + key, modelClass.java) as PaymentViewModel
            }
            // Kind 8 iterates an array; any other unlisted kind expects `target` to be an
            // `Iterable`.
            8 -> return (target as Array<*>).iterator()
            else -> return (target as Iterable<*>).iterator()
        }
    }
}
