/*
 * Drives the settings screen to the digital ID card. Tapping its row must start
 * UserIdCardActivity, and by then two stored preference values must differ from the fallback
 * string. The card screen built from that intent must hold exactly one TemplateFragment, whose
 * image view ends up with a bitmap background.
 */
package com.prinovik.settings.idcard

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import template.TemplateFragment
import testsupport.LoggedIn

/** J20: settings → digital ID card (its row's words tapped) loads the card's template and picture from the backend and draws the card. */
@RunWith(RobolectricTestRunner::class)
class UserIdCardActivityTest {
    @Test
    fun idCardIsLoadedAndDrawn() {
        val home = LoggedIn.settings()
        LoggedIn.tap(home, "Digital ID card")
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the last non-null
        // one is kept in next while the wait runs until one targets UserIdCardActivity.
        LoggedIn.waitFor { next = shadowOf(home).nextStartedActivity ?: next; next?.component?.className == UserIdCardActivity::class.java.name }
        assertEquals(UserIdCardActivity::class.java.name, next?.component?.className)
        assertNotEquals("No_Data_Assigned", LoggedIn.prefs().getString("BackGroundData", "No_Data_Assigned"))
        assertNotEquals("No_Data_Assigned", LoggedIn.prefs().getString("userTemplateData", "No_Data_Assigned"))

        // Built from the captured intent, so the card screen gets the same extras the settings
        // screen sent.
        val card = Robolectric.buildActivity(UserIdCardActivity::class.java, next).setup().get()
        val template = card.supportFragmentManager.fragments.filterIsInstance<TemplateFragment>().single()
        LoggedIn.waitFor { (template.binding!!.imageView2.background as? BitmapDrawable)?.bitmap != null }
        assertNotNull((template.binding!!.imageView2.background as BitmapDrawable).bitmap)
    }
}
