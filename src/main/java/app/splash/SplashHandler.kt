/*
 * Runs one of three splash-screen callbacks, chosen by step, when a value arrives. Step 0 takes a
 * Boolean and either loads the stored wallet and app config or offers retry or exit. Step 1 either
 * schedules the activity's delayed task or shows a EULA dialog, depending on stored version
 * strings. Any other step retries through SplashTask until launchState reaches 3, then initializes
 * auth and schedules the delayed task. All steps act on the shared Splash activity: its view
 * models, delayedTask, timeoutMillis and launchState.
 */
package app.splash

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.Button
import app.purchase.ClickHandler
import app.util2.AppUtils2
import com.zentalio.bellevile.R
import com.zentalio.bellevile.Splash
import com.prinovik.base.model.AppConfigResponse
import app.fileutil.FontFileUtils

class SplashHandler(@JvmField val activity: Splash, @JvmField val step: Int) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (step) {
            0 -> {
                // Both null and false fall to the dialog branch, since only true passes the check.
                val result = value as Boolean?
                if (result == true) {

                    // Wallet work starts only when a wallet id is stored, since the sentinel
                    // string means none is assigned: the stored wallet is loaded again.
                    if (!AppUtils2.getZentalioString(activity, "walletId")
                            .equals("No_Data_Assigned", ignoreCase = true)
                    ) {
                        activity.walletViewModel.fetchWalletById(
                            AppUtils2.getZentalioString(activity, "walletId")
                        )
                    }
                    // App config is fetched in every true case, whether or not a wallet was
                    // loaded.
                    activity.viewModel.fetchAppConfig()
                } else {
                    // The dialog cannot be cancelled, so the user must choose between the retry
                    // listener (0) and the exit listener (1).
                    AlertDialog.Builder(activity).setTitle(R.string.app_info)
                        .setCancelable(false)
                        .setMessage(activity.resources.getString(R.string.msg_no_nid))
                        .setPositiveButton(
                            R.string.btn_retry,
                            SplashDialogClickListener(activity, 0),
                        )
                        .setNegativeButton(
                            R.string.btn_exit,
                            SplashDialogClickListener(activity, 1),
                        ).show()
                }
            }

            1 -> {
                val config = value as AppConfigResponse?
                var localEulaVersion = 0
                var currentEulaVersion = 0
                // If either parse throws, localEulaVersion becomes 0 while currentEulaVersion
                // keeps any value already parsed. For example, with current "3" and an unparsable
                // local value, the check compares 3 with 0 and shows the EULA. If current itself
                // fails, both stay 0 and the dialog is skipped.
                try {
                    currentEulaVersion = AppUtils2.getRtcString(
                        activity,
                        "current_eula_version"
                    ).toInt()
                    localEulaVersion = AppUtils2.getRtcString(
                        activity,
                        "loval_eula_version"
                    ).toInt()
                } catch (e: Exception) {
                    localEulaVersion = 0;
                }
                if (localEulaVersion == currentEulaVersion) {
                    // Handler() binds to the calling thread's Looper, so this must run on a thread
                    // that has one.
                    Handler().postDelayed(activity.delayedTask, activity.timeoutMillis)
                } else {
                    val layoutInflater = activity.layoutInflater
                    val relativeLayout: View = layoutInflater.inflate(R.layout.safety_guidelines, null)
                    val wvSafetyGuidelines =
                        relativeLayout.findViewById<WebView>(R.id.safety_guidelines)
                    // The page loaded is the URL stored under "eula".
                    wvSafetyGuidelines.loadUrl(AppUtils2.getZentalioString(activity, "eula"))
                    val dialog = AlertDialog.Builder(activity)
                        .setView(relativeLayout)
                        .setCancelable(false)
                        .show()
                    val button = relativeLayout.findViewById<Button>(R.id.myButton)
                    // The dialog cannot be cancelled, so this button's handler, which is given the
                    // dialog, is the way past it.
                    button.setOnClickListener(ClickHandler(10, dialog, activity))
                }
                // Fonts are applied on both branches, after the task is scheduled or the dialog is
                // shown.
                FontFileUtils.applyFonts(activity)
            }

            else -> {
                val fileName = value as String?
                if (activity.launchState < 3) {
                    // launchState is raised on every call, so calls made with values 0, 1 and 2
                    // each retry after one second. The fourth call proceeds.
                    Handler().postDelayed(SplashTask(activity, 1), 1000)
                } else {
                    // The sentinel means no email is stored. The account is loaded only when a
                    // real one exists, and initialize runs in both cases.
                    if (AppUtils2.getZentalioString(
                            activity,
                            "email"
                        ) != "No_Data_Assigned"
                    ) {
                        activity.authViewModel.initialize()
                        activity.authViewModel.loadAccount()
                    } else {
                        activity.authViewModel.initialize()
                    }
                    FontFileUtils.applyFonts(activity)
                    Handler().postDelayed(activity.delayedTask, activity.timeoutMillis)
                }
                // The increment runs after either branch, so the counter keeps rising even once
                // the proceed branch has been taken.
                activity.launchState = activity.launchState + 1
            }
        }
    }
}
