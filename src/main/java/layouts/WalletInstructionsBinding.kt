package layouts

import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import headers.ListHeaderBinding

/** View binding of the wallet setup host screen (layout activity_welsa_rio): its header bar. */
class WalletInstructionsBinding(
    private val rootView: RelativeLayout,
    @JvmField val header: ListHeaderBinding
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
