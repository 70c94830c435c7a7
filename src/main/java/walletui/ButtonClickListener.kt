package walletui

import android.content.Intent
import android.view.View
import com.prinovik.welsario.RetrieveWalletListActivity
import com.prinovik.welsario.WelsaRioActivity

/**
 * The buttons of RetrieveWalletListActivity: mode 0 (the header's action) leaves for home, any
 * other mode (the action button, shown while the account may add a wallet) opens wallet creation.
 */
class ButtonClickListener(
    private val activity: RetrieveWalletListActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.navigateToHome()
            else -> activity.startActivity(Intent(activity, WelsaRioActivity::class.java).putExtra("create_type", "1"))
        }
    }
}
