package listeners

import android.app.AlertDialog
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R
import kotlin.jvm.internal.Ref

/**
 * The home screen's pass events: a message is shown in one dialog (kept in [dialogRef], so a new
 * message replaces the open one); a null event closes it.
 */
class PassEventHandler(
    private val kind: Int,
    private val dialogRef: Ref.ObjectRef<Any?>,
    private val activity: GFHomeActivity
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        (dialogRef.element as AlertDialog?)?.dismiss()
        dialogRef.element = null
        val message = event as String? ?: return
        if (activity.isFinishing) return
        dialogRef.element = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
