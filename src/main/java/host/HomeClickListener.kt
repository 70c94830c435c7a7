package host

import android.view.View
import com.prinovik.talvevex.ui.GFHomeActivity

/**
 * The home title bar's buttons: kind 0 (sync label) syncs the offline rides now, with progress;
 * kind 1 (help button) shows the help popup of the current screen.
 */
class HomeClickListener(private val activity: GFHomeActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.syncTransferEvents(true, true)
            else -> activity.popup?.show(activity.helpTextName)
        }
    }
}
