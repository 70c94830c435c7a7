/*
 * Login screen activity. It opens full-screen, inflates its layout binding and gets its view
 * models from `sessionManager` as the factory. It then sets up the screen from two inputs, a
 * shared-preferences flag and the `SELECT_MENU` intent extra. Each button gets a listener that
 * holds this activity and an integer code. Login progress and results come back through observed
 * `LiveData` and three coroutines started on `lifecycleScope`.
 */
package com.prinovik.authentication.login

import android.os.Bundle
import app.base.BaseFragment
import android.text.InputFilter
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.auth.AccountViewModel
import app.base.ConnectivityActivity
import com.prinovik.R
import kotlinx.coroutines.launch
import app.purchase.ClickHandler
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import app.login.ui.BiometricFlagCollector
import app.login.ui.LoginClickListener
import app.login.ui.LoginNavigationLauncher
import app.login.ui.LoginResultHandler
import app.login.ui.LoginStateLauncher
import app.util2.AppHelper
import app.util2.AppUtils
import app.util2.AppUtils2
import app.util2.inputFilter
import app.wallet5.WalletViewModel
import app.wallets.WalletsViewModel

class GLoginActivity : ConnectivityActivity() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    lateinit var binding: ActivityLoginBinding

    lateinit var viewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flags come before `super.onCreate` and `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.activity_present, R.anim.drop_out)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModels are scoped to this activity, so the same instances survive configuration
        // changes.
        viewModel = ViewModelProvider(this, sessionManager)
            .get<AccountViewModel>(AccountViewModel::class.java)

        val walletViewModel =
            ViewModelProvider(this, sessionManager).get<app.wallet4.WalletViewModel>(
                app.wallet4.WalletViewModel::class.java
            )

        val walletsViewModel =
            ViewModelProvider(this, sessionManager).get<WalletsViewModel>(
                WalletsViewModel::class.java
            )

        val mainWalletViewModel =
            ViewModelProvider(this, sessionManager).get<WalletViewModel>(WalletViewModel::class.java)

        val filter = inputFilter

        binding.run {
            // One filter instance is shared by both fields; `setFilters` replaces any filters the
            // layout already set.
            usernameEditText.setFilters(arrayOf<InputFilter>(filter))
            passwordEditText.setFilters(arrayOf<InputFilter>(filter))

            // Enable Guest User
            if (AppUtils2.rtcPreferences == null) {
                // The preferences object is cached in a static holder and made only once, with
                // mode 0 (private).
                AppUtils2.rtcPreferences = getSharedPreferences("RTC", 0)
            }
            val preferences = AppUtils2.rtcPreferences!!
            // A missing key reads as false, so the guest controls stay hidden unless the flag was
            // stored as true.
            if (preferences.getBoolean("IS_ENABLE_ANONYMOUS_USERS", false)) {
                guestText.visibility = View.VISIBLE
                guestButton.visibility = View.VISIBLE
            } else {
                guestText.visibility = View.GONE
                guestButton.visibility = View.GONE
            }

            // Every `LoginClickListener` receives this activity plus an integer code; here the
            // code is `DEFAULT_STATE`, 0.
            closeButton.setOnClickListener(LoginClickListener(this@GLoginActivity, DEFAULT_STATE))

            var selectMenu = intent.getStringExtra("SELECT_MENU")
            // A missing or unknown extra matches no branch, so nothing is tracked.
            when (selectMenu) {
                "MENU_LOGIN" -> {
                    AppUtils.trackEvent("MenuLogin")
                }

                "MENU_SETTING" -> {
                    // This global flag is set but never cleared here, so it stays true after the
                    // activity closes.
                    AppHelper.isSettingsLogin = true
                    AppUtils.trackEvent("SettingsLogin")
                }

                "MENU_PASSES" -> {
                    AppUtils.trackEvent("PassesLogin")
                }
            }

            loginButton.setOnClickListener(LoginClickListener(this@GLoginActivity, 2))

            // The menu value is passed inside a `Ref.ObjectRef` holder along with code 7.
            registerText.setOnClickListener(ClickHandler(7, Ref.ObjectRef<String?>().apply { element = selectMenu }, this@GLoginActivity))
            forgotPasswordButton.setOnClickListener(
                LoginClickListener(
                    this@GLoginActivity,
                    1
                )
            )
            guestButton.setOnClickListener(LoginClickListener(this@GLoginActivity, 3))
        }

        // Lifecycle-bound observers receive updates only while the activity is started and are
        // removed on destroy.
        viewModel.loadingState.observe(this,
            Observer(LoginResultHandler(this@GLoginActivity, 0)))

        viewModel.successEvent.observe(this,
            Observer(LoginResultHandler(this@GLoginActivity, 1)))

        // Each launcher runs in its own coroutine so they proceed concurrently; all are cancelled
        // when the activity is destroyed.
        lifecycleScope.launch {
            LoginNavigationLauncher(this@GLoginActivity).launch()
        }

        lifecycleScope.launch {
            LoginStateLauncher(this@GLoginActivity).launch()
        }

        lifecycleScope.launch {
            BiometricFlagCollector(this@GLoginActivity).launch()
        }
    }

    /**
     * Returns a fixed string rather than one derived from the class.
     */
    override fun getActivityName(): String = "GLoginActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
