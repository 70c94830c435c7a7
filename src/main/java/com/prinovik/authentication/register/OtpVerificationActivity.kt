/*
 * Builds a verification screen from an inflated layout and chooses which input rows and prompt to
 * show from the stored account's phone and email verification flags. Two view models come from the
 * activity's ViewModelStore, with sessionManager as the factory. LiveData observers and click
 * listeners are then handed to handler objects that receive this activity and an integer code.
 * When an account exists, a resend countdown timer starts, and onDestroy cancels it.
 * navigateToNextScreen picks the next activity from a home flag and a stored email value, and
 * isFormValid gates sending on network availability.
 */
package com.prinovik.authentication.register

import bindings.OtpBinding
import app.base.BaseFragment
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.auth.AccountViewModel
import app.auth.OtpViewModel
import app.auth2.ResendCountdownTimer
import app.base.ConnectivityActivity
import app.db.query.ActionBarBinding
import app.flow.InputFieldsBinding
import app.purchase.ClickHandler
import app.purchase.DispatchCallback
import app.purchase.LiveDataObserver
import app.purchase.ParcelableExtras
import app.util2.AppHelper
import app.util2.AppUtils2
import androidx.lifecycle.ViewModelProvider
import authentication.register.handlers.OtpResendClickListener
import authentication.register.handlers.OtpResultHandler
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.WelsaRioActivity
import tasks.ProgressHolderBinding as ContinuationTask
import model.UpdateUserObject
import com.zentalio.bellevile.R
import androidx.viewbinding.ViewBindings as ViewBinder

class OtpVerificationActivity : ConnectivityActivity() {
    lateinit var viewModel: OtpViewModel
    /**
     * Assigned only inside the account branch of onCreate, so it stays null when no account is
     * stored; the safe calls rely on that.
     */
    var countDownTimer: ResendCountdownTimer? = null
    lateinit var viewModelLogin: AccountViewModel
    /**
     * Filled only when the phone number is primary; otherwise it stays null, and the email row
     * never reads it.
     */
    var updateData: UpdateUserObject? = null
    lateinit var binding: OtpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and look up its views
        val view = layoutInflater.inflate(2131558438, null, false)
        // Fails at creation with the missing view's resource name, rather than letting a layout
        // mismatch surface later as a null view.
        fun requireChild(id: Int): View = ViewBinder.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The result of this binding is not used here
        ContinuationTask.bind(requireChild(2131361966))
        val emailInput = InputFieldsBinding.bind(requireChild(2131362172))
        val phoneInput = InputFieldsBinding.bind(requireChild(2131362382))
        val submitButton = requireChild(2131362488) as Button
        val messageText = requireChild(2131362490) as TextView
        val resendText = requireChild(2131362611) as TextView
        val extraText = requireChild(2131362827) as TextView
        val actionBar = ActionBarBinding.bind(requireChild(2131362842))
        // The inflated root must be a RelativeLayout, or this cast throws before any content is
        // set.
        val root = view as RelativeLayout
        // binding is lateinit and every later step reads it, so it has to be assigned here, before
        // the first use below.
        binding = OtpBinding(root, emailInput, phoneInput, submitButton, messageText, resendText, extraText, actionBar)
        setContentView(root)

        // Set action bar title
        binding.actionBar.title.text = getString(2131886874)

        // Resend is disabled initially
        binding.resendText.isEnabled = false
        binding.phoneInput.input.contentDescription = getString(2131886333)
        binding.emailInput.input.contentDescription = getString(2131886332)
        binding.emailInput.input.hint = getString(2131886351)
        binding.phoneInput.input.hint = getString(2131886791)

        // Select appropriate text color
        val textColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The theme-aware overload exists from API 23; older devices fall back to the
            // single-argument form.
            resources.getColor(2131099779, theme)
        } else {
            resources.getColor(2131099779)
        }
        binding.resendText.setTextColor(textColor)

        // Get update data from Intent
        if (AppHelper.isPhoneNumberPrimary(this)) {
            // From API 34 the extra is read through ParcelableExtras. Older devices read the
            // "UpdateData" extra directly, and the safe cast yields null if that extra holds
            // another type.
            updateData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ParcelableExtras.getUpdateDataExtra(this.intent) as UpdateUserObject?
            } else {
                @Suppress("DEPRECATION")
                this@OtpVerificationActivity.intent.getParcelableExtra("UpdateData") as? UpdateUserObject
            }
        }

        // Back button
        binding.actionBar.backButton.setOnClickListener(OtpResendClickListener(this, 0))

        // ViewModel setup
        val factory = sessionManager
        // The key built below matches the default key ViewModelProvider uses for get(Class), so
        // this is the same instance a plain get(OtpViewModel::class.java) would return.
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val viewModelClass = OtpViewModel::class.java.kotlin
        // qualifiedName is null only for local or anonymous classes, which cannot serve as view
        // models.
        val viewModelName = viewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$viewModelName", viewModelClass.java)

        val loginFactory = sessionManager
        val loginProvider = ViewModelProvider(viewModelStore, loginFactory, defaultViewModelCreationExtras)
        val loginViewModelClass = AccountViewModel::class.java.kotlin
        val loginViewModelName = loginViewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModelLogin = loginProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$loginViewModelName",
            loginViewModelClass.java
        )

        // With no account, the whole block below is skipped: no prompt, no resend or submit
        // listeners, no timer. Only the three observers after it are registered.
        val account = AppHelper.getUserAccount(this)

        if (account != null) {
            if (account.needSmsVerification) {
                (binding.phoneInput.container as LinearLayout).visibility = View.VISIBLE
                // Each matching flag overwrites the prompt in turn. For example, with both flags
                // true, the SMS text is replaced by the email text and then by the combined text
                // set at 143.
                val message = resources.getString(
                    2131886659,
                    getString(2131886691)
                )
                binding.messageText.text = message
                binding.phoneInput.valueText.text = account.mobilenumber
            }
            if (account.needEMailVerification) {
                (binding.emailInput.container as LinearLayout).visibility = View.VISIBLE
                val email = resources.getString(
                    2131886659,
                    getString(2131886347)
                )
                binding.messageText.text = email
                // When the phone number is primary, the email shown comes from the intent's update
                // data instead of the stored account.
                if (!AppHelper.isPhoneNumberPrimary(this)) {
                    binding.emailInput.valueText.text = account.emailaddress
                } else {
                    binding.emailInput.valueText.text = updateData?.getEmailaddress()
                }
            }
            if (account.needSmsVerification && account.needEMailVerification) {
                val messages = resources.getString(
                    2131886659,
                    getString(2131886690)
                )
                binding.messageText.text = messages
            }
            binding.resendText.setOnClickListener(OtpResendClickListener(this, 1))


            // Observe LiveData
            viewModel.verifyResult.observe(this, LiveDataObserver(16, OtpResultHandler(this, 2)))
            // Unlike the other observers, the resend result handler also receives the account.
            viewModel.resendResult.observe(this, LiveDataObserver(16, DispatchCallback(3, this, account)))

            // Observe success event
            viewModel.successEvent.observe(this, LiveDataObserver(16, OtpResultHandler(this, 3)))

            // Submit button
            binding.submitButton.setOnClickListener(ClickHandler(9, this, account))
            // Start timer
            countDownTimer = ResendCountdownTimer(this)
            // The timer starts only after the observers and listeners are attached.
            countDownTimer?.start()
        }

        // These three observers are registered whether or not an account exists.
        viewModelLogin.accountLiveData.observe(this, LiveDataObserver(16, OtpResultHandler(this, 4)))
        viewModelLogin.photoLiveData.observe(this, LiveDataObserver(16, OtpResultHandler(this, 0)))
        viewModel.loadingState.observe(this, LiveDataObserver(16, OtpResultHandler(this, 1)))
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy(), so it stops along with the activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun navigateToNextScreen() {
        // The home screen opens only when the home flag is set and the stored "email" value is not
        // "No_Data_Assigned". Otherwise the other branch runs.
        if (AppHelper.isHomeEnabled && AppUtils2.getStoredString(this, "email") != "No_Data_Assigned") {
            startActivity(Intent(this, GFHomeActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, WelsaRioActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK removes the existing back stack, so Back
                // cannot return to this screen.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("create_type", "1")
            })
            finish()
        }
    }

    /**
     * Whether the codes can be sent: only with a network connection (the submit handler then
     * checks the fields). Offline, the no-connection alert is shown.
     */
    fun isFormValid(): Boolean {
        if (AppUtils2.isNetworkAvailable(this)) return true
        showAlert(getString(R.string.offline_title), getString(R.string.offline_message), false)
        return false
    }

    /**
     * Returns this class's name as a fixed string.
     */
    override fun getActivityName(): String = "OtpVerificationActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
