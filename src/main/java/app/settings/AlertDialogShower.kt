/*
 * Shows the delete-account outcome in an alert dialog, with the title picked from the success flag
 * and the message shown as given.
 */
package app.settings

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.prinovik.R

suspend fun AlertDialogShower(_data: Pair<Boolean, String,>, fragment: Fragment) {
    val success = _data.first
    val message: String = _data.second
    val builder = AlertDialog.Builder(fragment.activity)

    builder.setTitle(if (success) R.string.deleteSuccess else R.string.deleteFailed)
    builder.setMessage(message)

    // Listener type 0 casts the fragment to SavedAddressesFragment and, when success is true,
    // signs the user out.
    builder
        .setPositiveButton(R.string.ok, DialogButtonListener(0, fragment, success))
        .show()

}
