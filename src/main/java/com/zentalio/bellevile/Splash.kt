/*
 * A start-up activity that routes launch intents. If the extras carry a non-empty url, it forwards
 * type, id and url to NotificationActivity and finishes. Otherwise it checks stored wallet data
 * and attaches SplashHandler observers to an ActivationChoiceListener view model. onCreate hands
 * off to initialize, which calls super.onCreate, creates walletViewModel and routes the starting
 * intent before starting App Center crash reporting, and onNewIntent reuses the same routing. The
 * public fields are reachable by the SplashTimeout and SplashHandler objects, which hold this
 * activity.
 */
package com.zentalio.bellevile

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.trip.address.ActivationChoiceListener
import app.base.ConnectivityActivity
import app.splash.SplashHandler
import app.splash.SplashTimeout
import app.util2.AppHelper
import app.util2.getZentalioString
import app.util2.saveZentalioString
import app.wallet5.WalletViewModel
import com.prinovik.notification.NotificationActivity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes

class Splash : ConnectivityActivity() {

    lateinit var walletViewModel: WalletViewModel

    lateinit var viewModel: ActivationChoiceListener
    /**
     * 3000 ms is three seconds.
     */
    val timeoutMillis = 3000L
    /**
     * Created when the object is constructed, so it holds the activity before onCreate runs.
     */
    val delayedTask = SplashTimeout(this, 0)
    var mPendingCount = 0
    /** How many times the last start-up step has been reported (SplashHandler step 2). */
    var launchState = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        initialize(savedInstanceState)
        setContentView(R.layout.splash)

    }
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppHelper.logDebug("APPTAG", "onNewIntent - starting")

        // The new intent is passed in directly, while the activity's intent property still holds
        // the one it started with.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent){
        val extras = intent.extras
        if (extras != null) {
            for (key in extras.keySet()) {
                val value = extras.get(key)
                AppHelper.logDebug("APPTAG", "Extras received at onCreate:  Key: $key Value: $value")
            }

            val type = extras.getString("type")
            val id = extras.getString("id")
            val url = extras.getString("url")

            // A url that is null or empty gives normal navigation, so extras with only type and id
            // still reach navigateToNextScreen.
            if(!url.isNullOrEmpty()){
                val intent = Intent(this@Splash, NotificationActivity::class.java)
                intent.putExtra("IS_FROM_NOTIFICATION", true)
                intent.putExtra("type", type)
                intent.putExtra("id", id)
                intent.putExtra("url", url)
                startActivity(intent)
                // Finishing removes the splash, so going back from NotificationActivity does not
                // return here.
                finish()
            }else{
                navigateToNextScreen()
            }
        }else{
            navigateToNextScreen()
        }
    }

    private fun navigateToNextScreen() {

        // "No_Data_Assigned" is the placeholder and is matched ignoring case. With no walletId but
        // a stored email, wallet ids are fetched for that email.
        if (getZentalioString(this, "walletId").equals("No_Data_Assigned",ignoreCase = true)){
            if (getZentalioString(this, "email").equals("No_Data_Assigned",ignoreCase = true)){
                // no email stored yet: keep placeholders for email and password
                saveZentalioString(this, "email", "No_Data_Assigned")
                saveZentalioString(this, "password", "No_Data_Assigned")
            }else{
                // This relies on walletViewModel already being set, which initialize does before
                // calling handleIntent.
                walletViewModel.fetchWalletIds(getZentalioString(this, "email"))
            }
        }

        // Observers are removed first, so a repeated call from onNewIntent does not stack
        // duplicate SplashHandler observers on the same LiveData.
        viewModel = ViewModelProvider(this, viewModelFactory)[ActivationChoiceListener::class.java]
        viewModel.launchState.removeObservers(this)
        viewModel.configState.removeObservers(this)
        viewModel.successEvent.removeObservers(this)
        viewModel.launchState.observe(this, Observer(SplashHandler(this, 0)))
        viewModel.configState.observe(this, Observer(SplashHandler(this, 1)))
        viewModel.successEvent.observe(this, Observer(SplashHandler(this, 2)))

    }

    private fun initialize(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        // This must come before handleIntent, or the lateinit read in navigateToNextScreen throws
        // UninitializedPropertyAccessException.
        walletViewModel = ViewModelProvider(this, viewModelFactory)[WalletViewModel::class.java]
        handleIntent(intent)
        // Initialize App Center SDK
        AppCenter.start(application, getString(R.string.app_center_key), Crashes::class.java)

    }
    private companion object {
        private const val DEFAULT_VALUE = 0
    }

}
