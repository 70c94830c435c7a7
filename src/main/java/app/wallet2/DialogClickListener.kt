package app.wallet2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/**
 * The dialogs' button listener. Kind 8 (with an activity and a package name) opens the package's
 * store page so the user can install it; every other kind closes the dialog.
 */
class DialogClickListener(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?
) : DialogInterface.OnClickListener {

    constructor(kind: Int) : this(kind, null, null)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            8 -> {
                val activity = target as Activity
                val packageName = argument as String
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: Exception) {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    )
                }
                dialog?.dismiss()
            }
            else -> dialog?.dismiss()
        }
    }
}
