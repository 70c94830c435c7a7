/*
 * Runs the registration form and routes the user onward once the account exists. onCreate binds
 * the form views into an EventBuilder and obtains the AccountViewModel. It then shows or hides the
 * phone field from TicketUtils settings, installs input filters and click listeners, and passes
 * each view model LiveData to a RegisterResultHandler variant. navigateAfterVerification picks the
 * next screen: SmsAuthActivity when extra authentication is flagged, OtpVerificationActivity when
 * SMS or email verification is on, the home screen for a settings visit with a stored email, and
 * otherwise openWalletCreation, which opens wallet setup or shows a blocking dialog.
 * handleAuthResult continues into the same routing after the biometric prompt.
 */
package com.prinovik.authentication.register

import A3.EventBuilder
import app.base.BaseFragment
import app.purchase.ActionClickListener
import app.purchase.LiveDataObserver
import model.LoginResponse
import model.UpdateUserObject
import T1.DigitsInputFilter
import authentication.register.handlers.RegisterClickListener
import authentication.register.handlers.RegisterResultHandler
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import com.prinovik.R
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.WelsaRioActivity
import com.google.android.material.textfield.TextInputLayout
import app.util2.AppUtils
import app.util2.AppUtils2
import app.util2.inputFilter
import app.util2.TicketUtils
import app.auth.AccountViewModel
import app.auth.storeBiometricLogin
import app.biometric.BiometricResult
import app.text.StringUtils
import androidx.viewbinding.ViewBindings as ViewBinder
import androidx.lifecycle.ViewModelProvider
import app.dialog.AlertDialogBuilder
import app.alertcontroller.AlertParams

@Suppress("UNREACHABLE_CODE")
class GRegisterActivity : BaseActivity() {

    companion object {
        /**
         * Zero. It selects the first variant of RegisterClickListener and RegisterResultHandler.
         */
        const val DEFAULT_FLAG3 = 0
    }
    lateinit var binding: EventBuilder
    lateinit var viewModel: AccountViewModel
    @JvmField
    var selectedMenu: String? = null
    @JvmField
    val digitChars: String = "1234567890"
    @JvmField
    val digitsFilter = DigitsInputFilter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call and the flags
        // come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Chooses the slide animations for the transition that opens this screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches it only once every required view is
        // found.
        val view = layoutInflater.inflate(2131558433, null, false)
        var missingId = 2131361941
        // Looks up the layout's views; a missing one ends in the exception below
        run bind@{
            val closeIcon = ViewBinder.findChildViewById(view, 2131361941) as ImageView? ?: return@bind
            missingId = 2131362212
            if ((ViewBinder.findChildViewById(view, 2131362212) as TextInputLayout?) == null) return@bind
            missingId = 2131362213
            val input1 = ViewBinder.findChildViewById(view, 2131362213) as EditText? ?: return@bind
            missingId = 2131362225
            if ((ViewBinder.findChildViewById(view, 2131362225) as LinearLayout?) == null) return@bind
            missingId = 2131362250
            if ((ViewBinder.findChildViewById(view, 2131362250) as LinearLayout?) == null) return@bind
            missingId = 2131362308
            if ((ViewBinder.findChildViewById(view, 2131362308) as TextInputLayout?) == null) return@bind
            missingId = 2131362309
            val input2 = ViewBinder.findChildViewById(view, 2131362309) as EditText? ?: return@bind
            missingId = 2131362331
            val container = ViewBinder.findChildViewById(view, 2131362331) as LinearLayout? ?: return@bind
            missingId = 2131362335
            if ((ViewBinder.findChildViewById(view, 2131362335) as TextView?) == null) return@bind
            missingId = 2131362336
            if ((ViewBinder.findChildViewById(view, 2131362336) as TextView?) == null) return@bind
            missingId = 2131362383
            val input3 = ViewBinder.findChildViewById(view, 2131362383) as EditText? ?: return@bind
            missingId = 2131362384
            val inputLayout = ViewBinder.findChildViewById(view, 2131362384) as TextInputLayout? ?: return@bind
            missingId = 2131362574
            if ((ViewBinder.findChildViewById(view, 2131362574) as ProgressBar?) == null) return@bind
            missingId = 2131362584
            if ((ViewBinder.findChildViewById(view, 2131362584) as TextInputLayout?) == null) return@bind
            missingId = 2131362585
            val input4 = ViewBinder.findChildViewById(view, 2131362585) as EditText? ?: return@bind
            missingId = 2131362586
            if ((ViewBinder.findChildViewById(view, 2131362586) as TextInputLayout?) == null) return@bind
            missingId = 2131362587
            val input5 = ViewBinder.findChildViewById(view, 2131362587) as EditText? ?: return@bind
            missingId = 2131362588
            if ((ViewBinder.findChildViewById(view, 2131362588) as TextInputLayout?) == null) return@bind
            missingId = 2131362589
            val input6 = ViewBinder.findChildViewById(view, 2131362589) as EditText? ?: return@bind
            missingId = 2131362600
            val submitButton = ViewBinder.findChildViewById(view, 2131362600) as Button? ?: return@bind
            missingId = 2131362653
            if ((ViewBinder.findChildViewById(view, 2131362653) as ScrollView?) == null) return@bind
            missingId = 2131362791
            if ((ViewBinder.findChildViewById(view, 2131362791) as LinearLayout?) == null) return@bind
            // The layout's root must be a ConstraintLayout, or this cast throws.
            val root = view as ConstraintLayout
            // Holds only the views used later; the other views checked above must exist but are
            // not stored.
            val eventBuilder = EventBuilder()
            eventBuilder.closeIcon = closeIcon
            eventBuilder.input1 = input1
            eventBuilder.input2 = input2
            eventBuilder.container = container
            eventBuilder.input3 = input3
            eventBuilder.inputLayout = inputLayout
            eventBuilder.input4 = input4
            eventBuilder.input5 = input5
            eventBuilder.input6 = input6
            eventBuilder.submitButton = submitButton
            binding = eventBuilder
            setContentView(root)

            // The session manager serves as the factory, so it decides how the AccountViewModel is
            // constructed.
            val factory = sessionManager
            val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
            val modelClass = AccountViewModel::class
            val qualifiedName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key repeats the default key that ViewModelProvider builds for get(Class), so
            // this returns the same instance as any default lookup of AccountViewModel in this
            // store.
            viewModel = provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                modelClass.java
            )

            // A missing extra gives null; null or an unknown value matches no branch and tracks no
            // event.
            val menu = intent.getStringExtra("SELECT_MENU")
            if (menu == "MENU_SETTING"){
                // A process-wide flag that navigateAfterVerification reads later; this screen
                // never sets it back to false.
                TicketUtils.fromSettings = true
                AppUtils.trackEvent("SettingsRegistration")
            }else if (menu == "MENU_LOGIN"){
                AppUtils.trackEvent("SettingsRegistration")
            }else if (menu == "MENU_PASSES"){
                AppUtils.trackEvent("PassesRegistration")

            }


            // Sets the phone field's visibility from the SMS verification setting alone; the check
            // below can override it.
            if (TicketUtils.isSmsVerificationEnabled(this)) {
                (binding.inputLayout as TextInputLayout).visibility = View.VISIBLE
            } else {
                (binding.inputLayout as TextInputLayout).visibility = View.GONE
            }

            // When the phone number is primary, the field is shown whatever the SMS setting is,
            // and with SMS off its hint gains an optional note. When both settings are off, the
            // field stays hidden from the step above.
            if (TicketUtils.isPhoneNumberPrimary(this)){
                (binding.inputLayout as TextInputLayout).visibility = View.VISIBLE
                if (TicketUtils.isSmsVerificationEnabled(this)){
                    (binding.inputLayout as TextInputLayout).hint = resources.getString(R.string.lbl_phone_number)
                }else{
                    (binding.inputLayout as TextInputLayout).hint = StringUtils.concat(resources.getString(R.string.lbl_phone_number), "(Optional)")
                }
            }

            (binding.input5 as EditText).filters = arrayOf(inputFilter)
            (binding.input6 as EditText).filters = arrayOf(inputFilter)
            (binding.input4 as EditText).filters = arrayOf(inputFilter)
            (binding.input1 as EditText).filters = arrayOf(inputFilter, digitsFilter)
            (binding.input2 as EditText).filters = arrayOf(inputFilter, digitsFilter)
            (binding.input3 as EditText).filters = arrayOf(inputFilter)

            (binding.closeIcon as ImageView).setOnClickListener(RegisterClickListener(this, DEFAULT_FLAG3))

            (binding.submitButton as Button).setOnClickListener(RegisterClickListener(this, 1))

            (binding.container as LinearLayout).setOnClickListener(RegisterClickListener(this, 2))

            // The second argument picks the reaction inside RegisterResultHandler, by the type of
            // value each LiveData carries: 2 the submit flag, 3 the client token, 0 the register
            // answer, 4 the login token, 5 the sign-in answer, 1 the account update, 6 loading,
            // 7 errors.
            viewModel.emailVerifiedLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 2)))
            viewModel.backgroundLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 3)))
            viewModel.authRequestLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 4)))
            viewModel.accountLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 5)))
            viewModel.loadingState.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 6)))
            viewModel.successEvent.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 7)))
            viewModel.templateLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, DEFAULT_FLAG3)))
            viewModel.photoLiveData.observe(this, LiveDataObserver(15, RegisterResultHandler(this, 1)))
            // Leaves onCreate so that the throw below runs only when a lookup failed.
            return
        }
        // Reports the resource name of the first view id that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Checks run in a fixed order and the first match wins: extra authentication, then
     * verification, then the settings-with-email case, then wallet setup. Preference files are
     * opened with mode 0 on first use and cached in AppUtils2 for later calls.
     */
    fun navigateAfterVerification() {
        val zentalioPreferences = AppUtils2.zentalioPreferences
            ?: getSharedPreferences("Zentalio", 0).also { AppUtils2.zentalioPreferences = it }
        // Finishing here means pressing back from the SMS screen does not return to the form.
        if (zentalioPreferences.getBoolean("NEED_ADDITIONAL_AUTH", false)) {
            startActivity(Intent(this, SmsAuthActivity::class.java))
            finish()
        } else {
        // Either the SMS verification setting or the email verification flag stored in the second
        // preference file sends the user to the code screen.
        if (TicketUtils.isSmsVerificationEnabled(this) || (AppUtils2.rtcPreferences
                ?: getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }).getBoolean(
                "isEMailVerificationEnabled",
                false
            )
        ) {
                // This screen is not finished here, so it stays below the code screen on the back
                // stack.
                val openOtp = Intent(this, OtpVerificationActivity::class.java)
                openOtp.putExtra("create_type", "1")
                startActivity(openOtp)

            } else {
                // Both conditions must hold. A stored email equal to the "No_Data_Assigned"
                // placeholder counts as missing and leads to wallet setup.
                if (TicketUtils.fromSettings && AppUtils2.getZentalioString(
                        this,
                        "email"
                    ) != "No_Data_Assigned"
                ) {
                    val intent = Intent(this, GFHomeActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    openWalletCreation()
                }
            }
        }
    }

    /**
     * Opens wallet setup only when the stored preference allows more wallets; a missing key reads
     * as false and shows the dialog instead.
     */
    fun openWalletCreation() {
        val zentalioPreferences = AppUtils2.zentalioPreferences
            ?: getSharedPreferences("Zentalio", 0).also { AppUtils2.zentalioPreferences = it }
        if (zentalioPreferences.getBoolean("canCreateMoreWallets ", false)) {
            val intent = Intent(this, WelsaRioActivity::class.java)
            // Clearing the task leaves wallet setup as the only screen, so back cannot reach
            // registration.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("create_type", "1")
            startActivity(intent)
            finish()
        } else {
            // The dialog is not cancelable, so back and outside taps do not close it; the OK
            // button is handled by ActionClickListener variant 6.
            AlertDialogBuilder(this).run {
                val title = getString(R.string.dialog_notification)
                val alertParams = params as AlertParams
                alertParams.title = title
                setMessage(R.string.you_cannot_setup_a_new_wallet_at_this_time)
                setPositiveButton(getString(R.string.ok), ActionClickListener(this@GRegisterActivity, 6))
                alertParams.cancelable = false
                create()
            }.show()
        }
    }

    /**
     * Combines values typed here with names from the server reply, in this order: the input5 text,
     * the returned first name, the returned last name, then the input6 text.
     */
    fun launchOtpWithUserData(response: LoginResponse) {
        val updateUserInfo = UpdateUserObject(
            (binding.input5 as EditText).text.toString(),
            response.result.firstname,
            response.result.lastname,
            (binding.input6 as EditText).text.toString()
        )
        // Unlike the verification path in navigateAfterVerification, this passes the OTP screen an
        // UpdateUserObject under "UpdateData".
        val openOtp = Intent(this, OtpVerificationActivity::class.java)
        openOtp.putExtra("UpdateData", updateUserInfo)
        openOtp.putExtra("create_type", "1")
        startActivity(openOtp)
    }

    /** The answer to the "turn on biometric login" prompt offered after registering. */
    fun handleAuthResult(result: Any?) {
        // Both success and error continue to navigateAfterVerification, so a failed prompt does
        // not block registration; any other result is ignored.
        when (result) {
            is BiometricResult.Success -> {
                // A cipher is stored only when the result carries a crypto object that has one;
                // otherwise navigation goes ahead without storing anything.
                result.authResult.cryptoObject?.cipher?.let { storeBiometricLogin(this, it) }
                navigateAfterVerification()
            }
            is BiometricResult.Error -> navigateAfterVerification()
            else -> {}
        }
    }

    override fun getActivityName(): String = "GRegisterActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
