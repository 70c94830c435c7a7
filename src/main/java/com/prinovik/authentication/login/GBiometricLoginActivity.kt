/*
 * Shows a full-screen sign-in screen for a returning user, filled with the email address and full
 * name read through getBiometricString. onCreate requests the window feature and full-screen flags
 * before super.onCreate, inflates the layout and then gets its view models through sessionManager.
 * It shows or hides the anonymous option from the "RTC" preferences and tracks an event chosen by
 * the SELECT_MENU extra. Clicks, LiveData updates and coroutine work go to separate listener,
 * observer and collector objects, each given this activity and, where present, an index.
 */
package com.prinovik.authentication.login

import android.annotation.SuppressLint
import app.base.BaseFragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.auth.LoginViewModel
import app.base.ConnectivityActivity
import app.card.CardViewModel
import app.login.ui.BiometricResultLauncher
import app.login.ui.ButtonClickListener
import app.login.ui.ErrorCollector
import app.login.ui.LoginStateCollector
import app.login.ui.LoginStateObserver
import app.login.ui.MenuSelectionListener
import app.util2.AppHelper
import app.util2.AppUtils
import app.util2.AppUtils2.getBiometricString
import app.util2.AppUtils2.rtcPreferences
import app.wallet5.WalletViewModel
import com.zentalio.bellevile.R
import kotlinx.coroutines.launch

class GBiometricLoginActivity : ConnectivityActivity() {
    lateinit var viewModel: LoginViewModel
    private lateinit var binding: ActivityBiometricLoginBinding


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        // requestWindowFeature has to run before any content is set, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.abc_fade_out)
        binding = ActivityBiometricLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // All three view models use the same sessionManager factory and are scoped to this
        // activity.
        viewModel = ViewModelProvider(this, sessionManager)[LoginViewModel::class.java]
        val walletSharedViewModel = ViewModelProvider(this, sessionManager)[WalletViewModel::class.java]
        val cardViewModel = ViewModelProvider(this, sessionManager)[CardViewModel::class.java]


        // rtcPreferences is shared and filled lazily here, so the !! read below cannot hit null
        // even when nothing else has set it.
        if (rtcPreferences == null) {
            rtcPreferences = getSharedPreferences("RTC", Context.MODE_PRIVATE)
        }

        // anonymous login is only offered when it is enabled in the RTC preferences
        val isEnable = rtcPreferences!!.getBoolean("IS_ENABLE_ANONYMOUS_USERS", false)
        if (isEnable) {
            binding.anonymousText.visibility = View.VISIBLE
            binding.anonymousButton.visibility = View.VISIBLE


        } else{
            // GONE rather than INVISIBLE, so the hidden controls take no layout space.
            binding.anonymousText.visibility = View.GONE
            binding.anonymousButton.visibility = View.GONE

        }

        val emailAddress = getBiometricString(this, "email_address")
        val fullName = getBiometricString(this, "full_name")
        // The stored values are shown exactly as read.
        binding.emailText.text = emailAddress
        binding.nameText.text = fullName


        binding.backImage.setOnClickListener(ButtonClickListener(this, 0))

        // Without the extra, "LoginIntoAnotherAccount" matches no branch below, so no event is
        // tracked and isFromSettings is left as it was.
        val menuName = intent.getStringExtra("SELECT_MENU") ?: "LoginIntoAnotherAccount"

        when (menuName) {
            "MENU_PASSES" -> AppUtils.trackEvent("PassesLogin")
            "MENU_LOGIN" -> AppUtils.trackEvent("MenuLogin")
            "MENU_SETTING" -> {
                // A global flag that this screen only ever sets to true and never clears.
                AppHelper.isFromSettings = true
                AppUtils.trackEvent("SettingsLogin")
            }
        }


        // The menu and settings buttons get the same kind of listener with the same menuName.
        binding.menuButton.setOnClickListener(MenuSelectionListener(this, menuName))

        binding.loginButton.setOnClickListener(ButtonClickListener(this, 1))

        binding.settingsButton.setOnClickListener(MenuSelectionListener(this, menuName))

        binding.anonymousButton.setOnClickListener(ButtonClickListener(this, 2))


        viewModel.loadingState.observe(this, Observer(LoginStateObserver(this, 0)))

        viewModel.successEvent.observe(this, Observer(LoginStateObserver(this, 1)))

        // Running in lifecycleScope, this coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch { BiometricResultLauncher(this@GBiometricLoginActivity).launch() }

        // Both collectors are passed in as the coroutine block, so they run until the lifecycle
        // ends.
        lifecycleScope.launch(block = LoginStateCollector(this))

        lifecycleScope.launch(block = ErrorCollector(this))


    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getActivityName(): String = "GBiometricLoginActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
