/*
 * Routes login-screen clicks by the constructor's kind: back, opening the forgot-password screen,
 * a credential login, or, for any other kind, a confirmation dialog. The forgot-password and login
 * kinds both clear the guest flag on the shared AppSession before acting.
 */
package app.login.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.auth.LoginErrorHandler
import app.auth.loginSuspend
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener
import app.util2.AppHelper as AppSession
import com.prinovik.authentication.login.GForgotPasswordActivity
import com.prinovik.authentication.login.GLoginActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LoginClickListener(
    private val activity: GLoginActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = activity
        when (kind) {
            0 -> { // back
                host.onBackPressed()
            }
            1 -> { // forgot password
                AppSession.isGuestUser = false
                host.startActivity(Intent(host, GForgotPasswordActivity::class.java))
            }
            2 -> { // login with the entered credentials
                AppSession.isGuestUser = false
                val viewModel = host.viewModel
                // Both fields are read at click time and passed on unchanged; nothing here checks
                // them for emptiness.
                val email = (host.binding.usernameEditText as EditText).text.toString()
                val password = (host.binding.passwordEditText as EditText).text.toString()
                // Running in viewModelScope lets the login survive a configuration change, and any
                // uncaught failure goes to LoginErrorHandler.
                viewModel.viewModelScope.launch(
                    LoginErrorHandler(CoroutineExceptionHandler.Key),
                    block = { loginSuspend(this, viewModel, email, password) }
                )
            }
            else -> { // confirmation dialog
                // The strings are resolved on each click, and each click builds and shows a new
                // dialog.
                val title = host.resources.getString(2131886894)
                val message = host.resources.getString(2131886895)
                // The positive button hands off to ActionClickListener with kind 3, and the
                // negative button to DialogDismissListener with kind 4.
                AlertDialog.Builder(host)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(host.resources.getString(2131886300), ActionClickListener(host, 3))
                    .setNegativeButton(host.resources.getString(2131886230), DialogDismissListener(4))
                    .create()
                    .show()
            }
        }
    }
}
