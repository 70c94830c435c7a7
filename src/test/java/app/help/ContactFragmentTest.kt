/*
 * Opens the logged-in home screen after the help texts have loaded, moves to the contact screen
 * through the menu, and checks the address and phone shown. It then clicks the phone and looks for
 * the dial intent it starts.
 */
package app.help

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.LoggedIn

/** J22: the contact screen shows the agency's help texts (loaded after the config names them); its phone opens the dialer. */
@RunWith(RobolectricTestRunner::class)
class ContactFragmentTest {
    @Test
    fun contactScreenShowsAgencyAndDialsItsPhone() {
        val home = LoggedIn.homeWithHelpTexts()
        // Opens the menu entry picked by this drawable.
        LoggedIn.menu(home, R.drawable.wallet)

        // A hidden no-data text shows that the help texts were there when the screen was built.
        assertEquals(View.GONE, home.findViewById<View>(R.id.contact_no_data_text).visibility)
        assertEquals("1 Central Station, Bellevile", home.findViewById<TextView>(R.id.contact_address_text).text.toString())
        val phone = home.findViewById<TextView>(R.id.contact_phone_text)
        assertEquals("555-0100", phone.text.toString())
        phone.performClick()
        var dial: Intent? = null
        // Drains the started activities until it finds a dial intent. If none is found, dial is
        // left null and the next line fails.
        while (true) { dial = shadowOf(home).nextStartedActivity ?: break; if (dial.action == Intent.ACTION_DIAL) break }
        // The phone number goes into the intent as a tel: URI.
        assertEquals("tel:555-0100", dial!!.data.toString())
    }
}
