/*
 * Checks that DateParser.parseDate reads zone-less backend text as UTC and reports null or other
 * layouts as JSONException.
 */
package json.parsing

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateParserTest {

    @Test
    fun parsesTheBackendDateTimeInUtc() {
        // That instant in UTC is exactly 1,700,000,000 seconds after the epoch; any other zone
        // would shift it by whole hours.
        assertEquals(1_700_000_000_000L, DateParser.parseDate("2023-11-14T22:13:20").time)
    }

    @Test
    fun rejectsNullAndUnparsableTextAsJsonException() {
        assertEquals("date cannot be null", assertThrows(JSONException::class.java) { DateParser.parseDate(null) }.message)
        assertThrows(JSONException::class.java) { DateParser.parseDate("14/11/2023") }
    }
}
