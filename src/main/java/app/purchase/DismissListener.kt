/*
 * Handles a dialog button click by dismissing the dialog. With mode 0 it then clears the
 * fragment's amount field, and with any other mode it finishes the fragment's activity.
 */
package app.purchase

import android.content.DialogInterface

class DismissListener(val fragment: PurchaseFragment, val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                dialog!!.dismiss()
                fragment.binding!!.amountEditText.text = null
            }
            1 -> {
                dialog!!.dismiss()
                fragment.requireActivity().finish()
            }
            else -> {
                dialog!!.dismiss()
                fragment.requireActivity().finish()
            }
        }
    }
}
