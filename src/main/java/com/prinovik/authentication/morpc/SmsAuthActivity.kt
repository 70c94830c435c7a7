/*
 * Shows the screen where a user requests and enters an SMS code. onCreate binds the layout into an
 * SmsAuthBinding, starts loading the app config, asks the view model to send a code, and passes
 * config, SMS state and loading changes to observer callbacks. onResume switches from the send
 * layout to the code layout and restarts the resend countdown whenever the view model reports
 * smsSent. onDestroy stops that countdown.
 */
package com.prinovik.authentication.morpc

import app.launch.ActionRunner
import app.base.BaseFragment
import app.launch.RouteStopMapper
import app.purchase.LiveDataObserver
import app.auth2.AuthViewModel
import R1.CoroutineErrorHandler
import app.auth2.fetchAppConfig
import app.auth2.ResendCountdownTimer
import app.auth2.SmsAuthClickListener
import R1.SmsStateHandler
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.base.BaseActivity
import com.prinovik.R
import app.db.query.HeaderBinding
import app.util2.AppUtils2
import androidx.viewbinding.ViewBindings as ViewBinder

class SmsAuthActivity : BaseActivity() {

    companion object {
        /**
         * Zero. It is the start value of retryCount and the variant selector passed to
         * SmsAuthClickListener and SmsStateHandler; their other variant here is 1.
         */
        const val DEFAULT_FLAG2: Int = 0
    }

    lateinit var binding: SmsAuthBinding
    /**
     * Runs the ActionRunner initializer on the first getViewModel call and returns that same
     * instance on every later call.
     */
    @JvmField
    val viewModelLazy = lazy(ActionRunner(this, 3))
    @JvmField
    var countDownTimer: ResendCountdownTimer? = null
    @JvmField
    var retryCount = DEFAULT_FLAG2

    override fun getActivityName(): String {
        return "SmsAuthActivity"
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils2.applyBackTransition(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the view joins the window only through setContentView below.
        val view = layoutInflater.inflate(2131558444, null, false)
        var missingId = 2131362165
        // Looks up the layout's views; a missing one ends in the exception below
        run bind@{
            if ((ViewBinder.findChildViewById(view, 2131362165) as TextView?) == null) return@bind
            missingId = 2131362656
            val codeLayout = ViewBinder.findChildViewById(view, 2131362656) as LinearLayout? ?: return@bind
            missingId = 2131362680
            val button = ViewBinder.findChildViewById(view, 2131362680) as Button? ?: return@bind
            missingId = 2131362681
            val sendLayout = ViewBinder.findChildViewById(view, 2131362681) as LinearLayout? ?: return@bind
            missingId = 2131362842
            val headerView = ViewBinder.findChildViewById(view, 2131362842) as View? ?: return@bind
            val header = HeaderBinding.bind(headerView)
            val root = view as RelativeLayout
            // Only four views are kept; the text view checked first must exist but is not stored.
            val walletDao = SmsAuthBinding()
            walletDao.executor = codeLayout
            walletDao.taskChain = button
            walletDao.lock = sendLayout
            walletDao.dao = header
            binding = walletDao
            setContentView(root)

            ((binding.dao as HeaderBinding).backButton as TextView).setOnClickListener(SmsAuthClickListener(this, DEFAULT_FLAG2))
            ((binding.dao as HeaderBinding).titleText as TextView).text = this.getString(R.string.resend_code)
            val viewModel = getViewModel()
            // LiveData keeps this value, so the loading observer attached further down still
            // receives it once it becomes active.
            viewModel.loading.postValue(true)
            // Failures in fetchAppConfig go to CoroutineErrorHandler instead of the default
            // handler, and the job stops if the view model is cleared.
            viewModel.viewModelScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
                viewModel.fetchAppConfig()
            }
            getViewModel().configData.observe(this, LiveDataObserver<Any?>(13) { RouteStopMapper(9)(it) })
            getViewModel().smsState.observe(this, LiveDataObserver(13, SmsStateHandler(this, DEFAULT_FLAG2)))
            // Runs on every creation of the activity, including recreation after a configuration
            // change.
            getViewModel().sendSmsCode()
            (binding.taskChain as Button).setOnClickListener(SmsAuthClickListener(this, 1))

            getViewModel().loading.observe(this, LiveDataObserver(13, SmsStateHandler(this, 1)))
            return
        }
        // Names the first view id that was not found, as recorded in missingId.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it does not keep ticking after the screen is gone; the ?.
        // call does nothing when no countdown was started.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so coming back to the screen after a code was sent starts a
        // fresh countdown.
        if (getViewModel().smsSent) {
            (binding.lock as LinearLayout).visibility = View.GONE
            (binding.executor as LinearLayout).visibility = View.VISIBLE
            countDownTimer?.cancel()
            countDownTimer = ResendCountdownTimer(this)
            countDownTimer?.start()
        }
    }

    fun getViewModel(): AuthViewModel {
        return viewModelLazy.value as AuthViewModel
    }

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
