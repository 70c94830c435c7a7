/*
 * Shows a full-screen password-reset screen backed by an AccountViewModel built through
 * sessionManager. The email field gets a shared input filter. Three clickable views get
 * ForgotPasswordClickListener with indices 0 to 2, and five LiveData streams get
 * ForgotPasswordHandler with indices 0 to 4, each holding this activity. Every observer is bound
 * to this activity's lifecycle.
 */
package com.prinovik.authentication.login

import android.os.Bundle
import app.base.BaseFragment
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.AccountViewModel
import app.base.ConnectivityActivity
import app.login.ui.ForgotPasswordClickListener
import app.login.ui.ForgotPasswordHandler
import app.util2.inputFilter
import com.zentalio.bellevile.R

class GForgotPasswordActivity : ConnectivityActivity() {


    lateinit var viewModel: AccountViewModel
    lateinit var binding: ActivityForgotPasswordBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The transition is set before super.onCreate, and the window feature is requested before
        // setContentView, as Android requires.
        overridePendingTransition(R.anim.slide_up, R.anim.abc_fade_out)

        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, sessionManager)[AccountViewModel::class.java]



        // Assigning a new array replaces any filters set in the layout, leaving only inputFilter.
        binding.emailEdit.filters = arrayOf(inputFilter)

        binding.submitButton.setOnClickListener(ForgotPasswordClickListener(this, 0))
        binding.backLayout.setOnClickListener(ForgotPasswordClickListener(this, 1))


        binding.closeImage.setOnClickListener(ForgotPasswordClickListener(this, 2))

        // LiveData sends its current value, if there is one, as soon as each observer becomes
        // active.
        viewModel.smsVerifiedLiveData.observe(this, Observer(ForgotPasswordHandler(this, 0)))
        viewModel.backgroundLiveData.observe(this, Observer(ForgotPasswordHandler(this, 1)))
        viewModel.updateLiveData.observe(this, Observer(ForgotPasswordHandler(this, 2)))
        viewModel.loadingState.observe(this, Observer(ForgotPasswordHandler(this, 3)))
        viewModel.successEvent.observe(this, Observer(ForgotPasswordHandler(this, 4)))

    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun getActivityName(): String = "GForgotPasswordActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
