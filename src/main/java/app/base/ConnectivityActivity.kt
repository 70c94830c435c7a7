/*
 * Supplies defaults for BaseActivity's two abstract members, the runtime class's simple name and
 * no initial fragment, plus a network gate. ensureConnected returns true when online; otherwise it
 * shows the no-connection error through showErrorDialog and returns false, so callers stop their
 * work on false.
 */
package app.base

import com.zentalio.bellevile.R
import app.dialog.AlertDialogBuilder

import app.alertcontroller.AlertParams

import app.util2.AppUtils2

import app.wallet2.DialogClickListener

abstract class ConnectivityActivity : BaseActivity() {
    override fun getActivityName(): String = javaClass.simpleName

    override fun createInitialFragment(): BaseFragment? {
        return null
    }

    fun showErrorDialog(title: String?, message: String) {
        val builder = AlertDialogBuilder(
            this
        )
        // The builder's params are cast to AlertParams to set title and message before the single
        // OK button is added.
        val params = builder.params as AlertParams
        params.title = title
        params.message = message
        builder.setButton(
            resources.getString(R.string.btn_ok),
            DialogClickListener(3),
        )
        builder.show()
    }

    fun ensureConnected(): Boolean {
        return if (AppUtils2.isNetworkAvailable(this
            )
        ) true
        else {
            val title = resources.getString(R.string.nc_sdk_error_title_no_connection)
            val message = resources.getString(R.string.nc_sdk_error_message_no_connection)
            showErrorDialog(title, message)
            false
        }
    }
}
