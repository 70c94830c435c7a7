package app.splash

import android.content.DialogInterface
import com.zentalio.bellevile.Splash

/** The launcher's no-network dialog: kind 0 (Retry) tries the start again, kind 1 (Exit) closes the app. */
class SplashDialogClickListener(private val activity: Splash, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (kind) {
            0 -> activity.viewModel.authenticate()
            else -> activity.finish()
        }
    }
}
