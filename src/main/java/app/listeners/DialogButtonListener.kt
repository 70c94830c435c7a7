package app.listeners

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.prinovik.brt.ScanActivity
import com.prinovik.talvevex.ui.GFHomeActivity

/**
 * Buttons of ScanActivity's camera-permission dialog. Mode 0 (positive) asks for the camera
 * again with the request code ScanActivity matches (110); any other mode (negative) leaves the
 * scanner for the home screen, as ScanActivity does when there is nothing to scan.
 */
class DialogButtonListener(private val activity: ScanActivity, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (mode) {
            0 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 110)
            else -> {
                activity.startActivity(Intent(activity, GFHomeActivity::class.java))
                activity.finish()
            }
        }
    }
}
