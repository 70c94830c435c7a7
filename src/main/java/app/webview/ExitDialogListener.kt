/*
 * Dismisses the dialog and finishes the settings activity; every type except 2 first asks the view
 * model to reload the subscriptions.
 */
package app.webview

import android.content.DialogInterface
import com.prinovik.R
import com.prinovik.autobuy.GFAutoBuySettingActivity

class ExitDialogListener constructor(
    val type: Int,
    val activity: GFAutoBuySettingActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        var DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
        dialog.dismiss()
        if (type == 2) {
            activity.finish()
        } else {
            activity.viewModel.loadSubscriptions(activity.getString(R.string.banking))
            activity.finish()
        }
    }
}
