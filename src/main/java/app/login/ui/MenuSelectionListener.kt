package app.login.ui

import android.content.Intent
import android.view.View
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.authentication.login.GLoginActivity

/**
 * "Log into another account" on the biometric login screen: opens the e-mail and password login
 * for the same menu entry and closes this screen.
 */
class MenuSelectionListener(
    private val activity: GBiometricLoginActivity,
    private val menuName: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, GLoginActivity::class.java).putExtra("SELECT_MENU", menuName))
        activity.finish()
    }
}
