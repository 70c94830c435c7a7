package app.settings

import android.app.AlertDialog
import android.widget.EditText
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.LoggedIn

/** The settings screen: J19 delete my account. */
@RunWith(RobolectricTestRunner::class)
class SavedAddressesFragmentTest {
    private fun settings() = LoggedIn.home().also { LoggedIn.menu(it, R.drawable.contactus) }

    @Test
    fun deleteAccountWithPasswordRemovesItOnTheServer() {
        val home = settings()
        home.findViewById<android.view.View>(R.id.add_button).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.findViewById<EditText>(R.id.edit).setText("Ride2Work!")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        LoggedIn.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != ask && it?.isShowing == true } }

        assertEquals(home.getString(R.string.deleteSuccess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
