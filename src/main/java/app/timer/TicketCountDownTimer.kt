package app.timer

import android.os.CountDownTimer
import android.view.View
import app.util2.TimeUtils
import com.prinovik.brt.TicketBRTPassActivity

/**
 * Counts down what is left of a scanned BRT ticket in 1000 ms ticks. totalMillis is the ticket's
 * whole validity (brtTimer seconds in milliseconds), remainingMillis what is left of it. Each tick
 * shows the remaining time; when it runs out the blinking timer stops and the pass screen closes.
 */
class TicketCountDownTimer(
    private val activity: TicketBRTPassActivity,
    private val totalMillis: Int,
    remainingMillis: Long
) : CountDownTimer(remainingMillis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.binding.timerText.text = TimeUtils.formatDuration((millisUntilFinished / 1000).toInt())
    }

    override fun onFinish() {
        activity.binding.timerText.text = TimeUtils.formatDuration(0)
        activity.binding.timerLayout.clearAnimation()
        activity.binding.timerLayout.visibility = View.GONE
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
