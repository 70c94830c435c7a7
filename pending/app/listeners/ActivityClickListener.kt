package app.listeners

import android.view.View
import com.prinovik.brt.TicketBRTPassActivity

/**
 * Click listener of the BRT pass screen's header button (mode 12): it leaves the pass screen,
 * as the close button of the barcode ticket screen does.
 */
class ActivityClickListener(private val activity: TicketBRTPassActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            12 -> activity.onBackPressedDispatcher.onBackPressed()
            else -> activity.finish()
        }
    }
}
