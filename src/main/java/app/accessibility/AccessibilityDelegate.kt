package app.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Gives a view the text that TalkBack reads for it. kind 1 (the only one used) announces text as
 * the view's content description.
 */
class AccessibilityDelegate(private val text: String?, private val kind: Int) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (kind == 1) {
            info.contentDescription = text
        }
    }
}
