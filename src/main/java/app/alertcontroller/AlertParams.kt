package app.alertcontroller

import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * What an [app.dialog.AlertDialogBuilder] puts into its dialog. Callers may write these fields
 * directly instead of going through the builder's setters; the builder reads them when it creates
 * the dialog.
 */
class AlertParams(@JvmField val context: Context) {
    @JvmField var title: CharSequence? = null
    @JvmField var message: CharSequence? = null
    @JvmField var cancelable: Boolean = true
    @JvmField var view: View? = null
    @JvmField var positiveButtonText: CharSequence? = null
    @JvmField var positiveButtonListener: DialogInterface.OnClickListener? = null
    @JvmField var negativeButtonText: CharSequence? = null
    @JvmField var negativeButtonListener: DialogInterface.OnClickListener? = null
    @JvmField var neutralButtonText: CharSequence? = null
    @JvmField var neutralButtonListener: DialogInterface.OnClickListener? = null
    @JvmField var onCancelListener: DialogInterface.OnCancelListener? = null
}
