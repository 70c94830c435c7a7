/*
 * Acts as a one-argument callback whose mode decides what the argument is. In mode 0 it receives a
 * barcode bitmap and works out how much of the pass's barcode window is left. It then starts a
 * BarcodeCountdownTimer for that time and shows the barcode with its animated layout. Finally it
 * marks the wallet pass active, records activation and expiration, and saves and publishes the
 * pass through the view model. A null bitmap only dismisses the progress dialog and shows the
 * activate button again. In any other mode the argument is a product list handed to the fragment's
 * loadProductImage.
 */
package app.barcode

import com.prinovik.R

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.lifecycle.MutableLiveData
import app.base.BaseActivity
import app.purchase.ClickHandler
import app.util2.AppHelper
import app.util2.TimeUtils
import com.prinovik.purchase.models.Products
import java.util.Locale
import androidx.core.view.ViewCompat

@Suppress("KotlinVersion")
class PassActivationHandler(private val fragment: BarcodeFragment, private val mode: Int) :
    (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val thiss = fragment
                val barcodeBitmap = arg as Bitmap?
                if (barcodeBitmap != null) {
                    // The progress dialog is dismissed while holding the fragment's monitor, so
                    // this cannot interleave with other code synchronized on the same fragment.
                    synchronized(thiss) {
                        (thiss.activity as BaseActivity).dismissProgress(false)
                    }
                    var duration = 0L
                    val tempPass = thiss.viewModel.walletContents
                    // walletContents and its barcodeTimer must be non-null here or the !! throws.
                    // barcodeTimer is treated as seconds, and lastActivationTime and currentTime
                    // as milliseconds.
                    val barcodeTimeout: Int = tempPass?.barcodeTimer!!
                    val lastActivationTime: Long = tempPass!!.lastActivationTime
                    // A lastActivationTime of 0 counts as never activated, so the full window is
                    // used.
                    if (lastActivationTime != 0L) {
                        if (thiss.viewModel.currentTime - lastActivationTime <= barcodeTimeout * 1000) {
                            // Remaining time is the window minus elapsed time. With a 60 s timer
                            // and 20,000 ms elapsed, duration is 60,000 - 20,000 = 40,000 ms.
                            duration = if (thiss.viewModel.currentTime - lastActivationTime <= barcodeTimeout * 1000) {
                                barcodeTimeout * 1000 - thiss.viewModel.currentTime + lastActivationTime
                            } else {
                                if (thiss.viewModel.currentTime >= lastActivationTime + barcodeTimeout) {
                                    if (tempPass.type!!.contentEquals("payAsYouGo")) {
                                        Toast.makeText(
                                            thiss.activity,
                                            "Your Pay As You Go ticket was Expired",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                0L
                            }
                        } else {
                            // Once the previous window has fully passed, a fresh full window
                            // starts.
                            duration = (barcodeTimeout * 1000).toLong()
                        }
                    } else {
                        duration = (barcodeTimeout * 1000).toLong()
                    }
                    // This caps the duration at one window, which matters only when
                    // lastActivationTime lies after currentTime. For example, -5,000 ms elapsed
                    // gives 65,000 ms, which is cut to 60,000.
                    if (duration > tempPass.barcodeTimer!! * 1000) {
                        duration = (tempPass.barcodeTimer!! * 1000).toLong()
                    }
                    // The timer is stored on the view model and started at once, receiving the
                    // timeout in seconds for its colour thresholds.
                    thiss.viewModel.countDownTimer =
                        BarcodeCountdownTimer(duration, thiss, barcodeTimeout)
                    thiss.viewModel.countDownTimer!!.start()
                    // Mode 0 of AccessibilityHintDelegate gives the barcode image a show-ticket
                    // hint and click label.
                    ViewCompat.setAccessibilityDelegate(
                        thiss.binding!!.barcodeImage as ImageView,
                        AccessibilityHintDelegate(thiss, 0)
                    )
                    (thiss.binding!!.barcodeImage as ImageView).setImageBitmap(barcodeBitmap)
                    (thiss.binding!!.barcodeExpiryText as TextView).visibility = View.VISIBLE
                    (thiss.binding!!.barcodeLayout as LinearLayout).visibility = View.VISIBLE
                    (thiss.binding!!.barcodeLayout as LinearLayout).contentDescription =
                        thiss.getString(R.string.show_ticket_desc)
                    (thiss.binding!!.passBackgroundLayout as LinearLayout).background = null
                    (thiss.binding!!.animatedLayout as RelativeLayout).startAnimation(thiss.animation)
                    (thiss.binding!!.barcodeCard as CardView).visibility = View.VISIBLE
                    (thiss.binding!!.barcodeImage as ImageView).visibility = View.VISIBLE
                    (thiss.binding!!.barcodeImage as ImageView).setOnClickListener(
                        ClickHandler(11, thiss, barcodeBitmap)
                    )
                    // From here the pass is edited, then saved and published, so observers of
                    // walletContentsLiveData see it as active.
                    val activeTempPass = thiss.viewModel.walletContents!!
                    activeTempPass.visibleStatus = "Active"
                    // Activation is recorded afresh when the last window has expired, the pass was
                    // never activated, or it was activated exactly at currentTime. Otherwise the
                    // earlier activation time stays.
                    if (thiss.viewModel.currentTime - activeTempPass.lastActivationTime > activeTempPass.barcodeTimer!! * 1000 || activeTempPass.lastActivationTime == 0L || activeTempPass.lastActivationTime == thiss.viewModel.currentTime) {
                        activeTempPass.lastActivationTime = thiss.viewModel.currentTime
                        // A missing activation date, or one equal to the literal compared here,
                        // becomes the new activation time as a string.
                        if (activeTempPass.activationDate == null || "946684800" == activeTempPass.activationDate) {
                            activeTempPass.activationDate =
                                "" + activeTempPass.lastActivationTime
                        }
                        // Each fresh activation appends "$" and the current time to track, adding
                        // one entry per activation.
                        activeTempPass.track =
                            activeTempPass.track + "$" + thiss.viewModel.currentTime
                        // Types other than stored_ride and period_pass get an expiration one
                        // window after activation, but only when none is set or it is 0.
                        // Activation at 1,000,000 ms with a 60 s timer gives 1,060,000.
                        if (!"stored_ride".equals(activeTempPass.type)
                            && !"period_pass".equals(activeTempPass.type)
                        ) {
                            if (activeTempPass.expirationDate == null || activeTempPass.expirationDate!!
                                    .toLong() == 0L
                            ) activeTempPass.expirationDate =
                                "" + (activeTempPass.lastActivationTime + activeTempPass.barcodeTimer!! * 1000)
                        }
                        // Unlike the exact comparisons above, this type check ignores case.
                        if ("period_pass".equals(
                                activeTempPass.type,
                                ignoreCase = true
                            )
                        ) {

                            // An existing expiration other than "0" is kept; otherwise
                            // TimeUtils.computeExpirationMillis derives one from the activity and
                            // the pass.
                            if (thiss.viewModel.walletContents?.expirationDate != null && thiss.viewModel.walletContents!!.expirationDate != "0") {
                                activeTempPass.expirationDate =
                                    thiss.viewModel.walletContents?.expirationDate
                            } else {
                                activeTempPass.expirationDate =
                                    TimeUtils.computeExpirationMillis(
                                        thiss.requireActivity(),
                                        activeTempPass,
                                        null
                                    )
                            }
                        }
                    } else {
                        activeTempPass.lastActivationTime = activeTempPass.lastActivationTime
                    }
                    // Fresh or not, every activation rewrites timeout from barcodeTimer and sets
                    // status to Active.
                    activeTempPass.timeout = activeTempPass.barcodeTimer!!.toLong()
                    activeTempPass.status = "Active"
                    // The pass is saved and put back on the view model. When the LiveData is
                    // mutable, it is pushed to observers with setValue, which must run on the main
                    // thread.
                    thiss.viewModel.saveWalletContents(activeTempPass)
                    thiss.viewModel.walletContents = activeTempPass
                    (thiss.viewModel.walletContentsLiveData as? MutableLiveData<Any?>)?.setValue(activeTempPass)
                    (thiss.binding!!.passStatusText as TextView).text = "This is your pass \n-ACTIVE-"
                    // Only period_pass and stored_ride show an expiry line, built from the
                    // activation date and the time one window later, uppercased with the root
                    // locale.
                    if (activeTempPass.type!!.contentEquals("period_pass")
                        || activeTempPass.type!!.contentEquals("stored_ride")
                    ) {
                        (thiss.binding!!.barcodeExpiryText as TextView).visibility = View.VISIBLE
                        (thiss.binding!!.barcodeExpiryText as TextView).text =
                            "Barcode Expires " +
                                    AppHelper.formatDate(activeTempPass.lastActivationTime.toString()) +
                                    " " +
                                    AppHelper.formatTime(activeTempPass.lastActivationTime + activeTempPass.barcodeTimer!! * 1000)
                                        .uppercase(Locale.ROOT)
                    }

                    // The BRT button shows only when isBRTEnabled is set; otherwise GONE removes
                    // it from the layout.
                    if (activeTempPass.isBRTEnabled) {
                        (thiss.binding!!.brtButton as Button).visibility = View.VISIBLE
                    } else {
                        (thiss.binding!!.brtButton as Button).visibility = View.GONE
                    }
                } else {
                    // No barcode could be built: the progress dialog goes and the activate button shows again.
                    (fragment.activity as BaseActivity).dismissProgress(false)
                    fragment.binding!!.activateButton.visibility = View.VISIBLE
                }
            }

            else-> {
                // The argument must be an ArrayList or the cast throws; its element type is not
                // checked here.
                val results = arg as ArrayList<Products>
                fragment.loadProductImage(results);
            }
        }
    }
}
