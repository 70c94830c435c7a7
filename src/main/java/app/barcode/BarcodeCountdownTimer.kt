/*
 * Runs the on-screen barcode countdown for a BarcodeFragment, ticking once per second. Each tick
 * writes the remaining time into the timer text and recolours it by how much of the timeout is
 * left. When the count reaches zero, it triggers the activity's back navigation. The millisecond
 * length sets how long the count runs, while timeoutSeconds only sets the colour thresholds.
 */
package app.barcode

import com.prinovik.R

import android.os.CountDownTimer
import android.widget.TextView
import app.base.BaseActivity
import app.util2.TimeUtils
import androidx.core.content.ContextCompat

/**
 * The second constructor argument fixes the tick interval at 1000 ms, so onTick fires about once
 * per remaining second.
 */
class BarcodeCountdownTimer(millisInFuture: Long, private val fragment: BarcodeFragment, private val timeoutSeconds: Int) :
    CountDownTimer((millisInFuture), 1000) {



    /**
     * Back navigation happens only while the fragment still has an activity; for a detached
     * fragment, finishing does nothing.
     */
    override fun onFinish() {
        if (fragment.activity != null){
            (fragment.activity as BaseActivity).onBackPressed()
        }
    }
    override fun onTick(millisUntilFinished: Long) {
        try {
            (fragment.binding!!.timerText as TextView).text = TimeUtils.formatDuration((millisUntilFinished / 1000).toInt())
            if (fragment.activity != null) {
                // Thresholds use the whole seconds left, truncated. With timeoutSeconds 60, 37 to
                // 60 s uses background_color, 13 to 36 s uses warning_color, and 12 s or less uses
                // error_color.
                if ((millisUntilFinished / 1000).toInt() > (timeoutSeconds * 0.8)) {
                    (fragment.binding!!.timerText as TextView).setTextColor(
                        ContextCompat.getColor(fragment.context!!, R.color.background_color)
                    )
                } else  if ((millisUntilFinished / 1000).toInt() > (timeoutSeconds * 0.6)) {
                    (fragment.binding!!.timerText as TextView).setTextColor(
                        ContextCompat.getColor(fragment.context!!, R.color.background_color)
                    )
                } else if ((millisUntilFinished / 1000).toInt() > (timeoutSeconds * 0.2)) {
                    (fragment.binding!!.timerText as TextView).setTextColor(
                        ContextCompat.getColor(fragment.context!!, R.color.warning_color)
                    )
                } else {
                    (fragment.binding!!.timerText as TextView).setTextColor(
                        ContextCompat.getColor(fragment.context!!, R.color.error_color)
                    )
                }
            }
        } catch (e: Exception) {}

    }
}
