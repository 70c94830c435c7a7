package alerts

import android.content.DialogInterface
import com.prinovik.talvevex.ui.GFHomeActivity

/** Cancelling the home screen's alerts prompt counts as its "not now" answer (topics as before). */
class DialogCancelListener(private val activity: GFHomeActivity, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        activity.subscribeToNotificationTopics()
    }
}
