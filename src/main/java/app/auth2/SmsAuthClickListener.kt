/*
 * Handles clicks on the SMS auth screen, and mode picks the action: 0 goes back, and any other
 * value opens an SMS draft with a prepared message. The message body and the recipient are built
 * from stored strings and the device id. If the first intent cannot start, a plain-text send
 * intent is tried instead. If that also fails, an error message is posted to the view model.
 */
package app.auth2

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.util.Base64
import android.util.Log
import android.view.View
import com.prinovik.authentication.morpc.SmsAuthActivity
import app.util2.AppHelper
import app.util2.AppUtils2
import app.text.StringUtils

class SmsAuthClickListener(
    private val activity: SmsAuthActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                val viewModel = activity.getViewModel()
                val context = viewModel.context
                // SMS body is "AUTH " followed by Base64 of "email|deviceId"
                val smsBody = "AUTH ".plus(
                    String(
                        Base64.encode(
                            StringUtils.join(
                                AppUtils2.getStoredString(context, "email"),
                                "|",
                                AppHelper.getDeviceId(context),
                            ).toByteArray(Charsets.UTF_8),
                            0,
                        ),
                        Charsets.UTF_8,
                    )
                )
                val recipient = AppUtils2.getStoredString(context, "AgencyContactNumber")
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("smsto:")
                    type = "vnd.android-dir/mms-sms"
                    putExtra("address", recipient)
                    putExtra("sms_body", smsBody)
                }
                try {
                    // The flag is set before the launch, so it is already true even when
                    // startActivity throws and the fallback runs.
                    viewModel.smsLaunched = true
                    context.startActivity(intent)
                    Log.d("Finished sending SMS...", "")
                } catch (exception: Exception) {
                    // Fall back to a plain text share aimed at the default SMS app
                    val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context)
                    val fallback = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra("address", recipient)
                        putExtra(Intent.EXTRA_TEXT, smsBody)
                        // With no default SMS app the package stays unset, and the system chooses
                        // which app handles the text.
                        if (defaultSmsPackage != null) {
                            setPackage(defaultSmsPackage)
                        }
                        // NEW_TASK allows the fallback to start from a context that is not an
                        // activity, such as the one the view model holds.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    try {
                        context.startActivity(fallback)
                    } catch (fallbackException: Exception) {
                        viewModel.errorLiveData.postValue("Failed to send SMS")
                    }
                }
            }
        }
    }
}
