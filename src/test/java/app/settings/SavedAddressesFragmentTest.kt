/*
 * Takes a signed-in user's settings screen through three flows: filling and clearing a saved-place
 * slot, deleting the account, and turning on biometric sign-in. LoggedIn opens the session and
 * screens. Robolectric shadows drive the dialogs, the dropdown and the system services. Each check
 * reads the result back where it is kept: the Room saved stops, the shared preferences, or the
 * dialog on screen.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.database.AppDatabaseProvider
import com.prinovik.talvevex.ui.PlacesActivity
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import testsupport.LoggedIn

/** The settings screen: J17 saved places, J19 delete my account, J21 biometric login switch. */
@RunWith(RobolectricTestRunner::class)
class SavedAddressesFragmentTest {
    @Test
    fun savedPlaceSlotOpensPickerAndClearRemovesThePlace() {
        val home = LoggedIn.settings()
        // Tapping the first slot's text starts PlacesActivity with ADDRESS_ID 1. The picker is
        // then built from that same intent, so it knows which slot to fill.
        home.findViewById<View>(R.id.first_address_text).performClick()
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(PlacesActivity::class.java.name, picker.component!!.className)
        assertEquals(1, picker.getIntExtra("ADDRESS_ID", 0))

        // Typed into the picker, the place's suggestion (Places, stood in) is chosen and stored as the slot's stop.
        val places = Robolectric.buildActivity(PlacesActivity::class.java, picker).setup().get()
        places.autoCompleteTextView.setText("harbour")
        // Suggestions load asynchronously. Waiting until exactly one matches "harbour" ensures the
        // tap below picks that one.
        LoggedIn.waitFor { places.autoCompleteTextView.adapter.count == 1 }
        // Its dropdown (shown by the widget on a focused window), tapped.
        places.autoCompleteTextView.showDropDown()
        val dropdown = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        LoggedIn.waitFor { dropdown.childCount == 1 }
        // Choosing the only suggestion finishes the picker.
        shadowOf(dropdown).performItemClick(0)
        LoggedIn.waitFor { places.isFinishing }
        // The stored latitude is compared to within 1e-9, so the suggestion's coordinates must
        // reach the saved stop unchanged.
        assertEquals(45.5009, AppDatabaseProvider.getInstance(home).stopDao().getAllSavedStops().single().lat, 1e-9)
        // The settings entry is opened again through the menu before the slot's text and clear
        // button are checked.
        LoggedIn.menu(home, R.drawable.contactus)
        assertEquals("Harbour Market, 12 Harbour Rd, Bellevile", home.findViewById<TextView>(R.id.first_address_text).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.first_clear_button).visibility)

        home.findViewById<View>(R.id.first_clear_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the clear dialog leaves work on the main looper. idle() runs it before the
        // slot text and the table are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals("", home.findViewById<TextView>(R.id.first_address_text).text.toString())
        assertTrue(AppDatabaseProvider.getInstance(home).stopDao().getAllSavedStops().isEmpty())
    }

    @Test
    fun deleteAccountWithPasswordRemovesItOnTheServer() {
        val home = LoggedIn.settings()
        // add_button starts the deletion here. The first dialog takes the account password.
        home.findViewById<View>(R.id.add_button).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.findViewById<EditText>(R.id.edit).setText("Ride2Work!")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for a new, showing dialog, different from the password one, which carries the
        // server's answer.
        LoggedIn.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != ask && it?.isShowing == true } }

        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.deleteSuccess), shadowOf(done).title.toString())

        // OK signs the deleted account out on this device; offline by then, the safe-logout alert shows.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        // Looper work is idled before the checks, so the sign-out has run by then.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The stored email is gone, which shows the deleted account was signed out on this device.
        assertEquals(null, LoggedIn.prefs().getString("email", null))
        val offline = ShadowDialog.getLatestDialog()
        assertTrue(offline.isShowing)
        assertEquals(home.getString(R.string.safe_logout_message), offline.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun biometricSwitchStoresTheChoice() {
        // Signs in without opening the settings screen, so the biometric support can be set before
        // the home activity is built.
        LoggedIn.as_()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        // The device has a fingerprint enrolled; the tenant's config (loaded at login) offers biometric sign-in.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // The config key appears in the RTC preferences once login has loaded the tenant's config.
        // The home activity is built only after that, so the switch can reflect it.
        LoggedIn.waitFor { app.getSharedPreferences("RTC", Context.MODE_PRIVATE).contains("ENABLE_DISABLE_BIO_AUTH_APP_CONFIG") }
        val home = org.robolectric.Robolectric.buildActivity(com.prinovik.talvevex.ui.GFHomeActivity::class.java).setup().get()
        LoggedIn.menu(home, R.drawable.contactus)
        val switch = home.findViewById<SwitchCompat>(R.id.talve_vex_switch)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.main_content).visibility)
        // Nothing is stored yet, so the switch starts unchecked.
        assertEquals(false, switch.isChecked)

        switch.performClick()

        // The user's choice is kept under ENABLE_DISABLE_BIO_AUTH in LoggedIn's preferences.
        assertTrue(LoggedIn.prefs().getBoolean("ENABLE_DISABLE_BIO_AUTH", false))
    }
}
