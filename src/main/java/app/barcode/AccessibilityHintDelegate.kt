/*
 * Supplies accessibility node details for a view of a BarcodeFragment, with the mode choosing how
 * the view is announced. Mode 0 presents it as a plain View with a show-ticket hint and click
 * label. Any other mode presents it as a Button with an emptied content description and a click
 * label from clear_ticket_desc.
 */
package app.barcode

import com.prinovik.R

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

@Suppress("KotlinVersion")
class  AccessibilityHintDelegate(private val fragment: BarcodeFragment,  private val mode: Int): AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        when (mode) {
            0 -> {
                val thiss = fragment
                // The superclass fills in the default node info first, so the class name, hint and
                // action set below replace or extend those defaults.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info!!.setHintText(thiss.getString(R.string.show_ticket_message))
                info.setClassName("android.view.View")
                info.addAction(AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.id,thiss.getString(R.string.show_ticket_action)))
            }
            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                println(info)
                info!!.setContentDescription("")
                info.setClassName("android.widget.Button")
                info.addAction(AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.id, this.fragment.getString(R.string.clear_ticket_desc)))
            }
        }
    }
}
