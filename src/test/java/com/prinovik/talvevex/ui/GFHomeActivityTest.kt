package com.prinovik.talvevex.ui

import com.prinovik.talvevex.models.MenuObj
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.LoggedIn

/** J14: the home screen's drawer signs the user out. */
@RunWith(RobolectricTestRunner::class)
class GFHomeActivityTest {
    @Test
    fun logOutEntryEndsTheSession() {
        val home = LoggedIn.home()
        val icons = { home.menuItems.map { (it as MenuObj).id } }
        assertTrue(R.drawable.login1 in icons())

        LoggedIn.menu(home, R.drawable.login1)

        assertEquals(null, LoggedIn.prefs().getString("email", null))
        assertEquals(null, LoggedIn.prefs().getString("access_token", null))
        // The drawer is rebuilt signed out: log in instead of log out, no wallet list.
        assertTrue(R.drawable.login in icons())
        assertFalse(R.drawable.login1 in icons() || R.drawable.trip_planning in icons())
    }
}
