/*
 * Checks TimeUtils' helpers. One splits seconds into a rounded-up count of minutes or hours, one
 * formats a count-down, and one works out a pass's expiry from its WalletContents and a start time
 * given as a millisecond string. The expiry cases need Robolectric because computeExpirationMillis
 * takes a Context.
 */
package app.util2

import androidx.test.core.app.ApplicationProvider
import com.prinovik.ticketing.models.WalletContents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {

    @Test
    fun splitsADurationIntoMinutesOrHoursRoundingUp() {
        // 600 s is exactly 10 minutes; 1 s rounds up to 1 minute; 5400 s is 1.5 hours and rounds
        // up to 2.
        assertEquals(Pair(10L, TimeUtils.DurationUnit.MINUTES), TimeUtils.splitDuration(600))
        assertEquals(Pair(1L, TimeUtils.DurationUnit.MINUTES), TimeUtils.splitDuration(1))
        assertEquals(Pair(2L, TimeUtils.DurationUnit.HOURS), TimeUtils.splitDuration(5400))
    }

    @Test
    fun formatsACountDown() {
        // 65 s gives minutes and seconds; 3605 s adds an hour field that is not zero-padded.
        assertEquals("01:05", TimeUtils.formatDuration(65))
        assertEquals("1:00:05", TimeUtils.formatDuration(3605))
    }

    @Test
    fun aPassExpiresAfterItsSecondsOrAtTheEndOfItsLastDay() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val bySeconds = WalletContents(expirationType = 0, expirationTime = 7200)
        // Type 0 adds expirationTime seconds to the start: 1,000,000 ms plus 7200 × 1000 ms gives
        // 8,200,000.
        assertEquals("" + (1_000_000L + 7_200_000L), TimeUtils.computeExpirationMillis(context, bySeconds, "1000000"))

        val start = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 3, 15, 30, 0) }.timeInMillis
        val byDays = WalletContents(expirationType = TimeUtils.EXPIRATION_TYPE_DAYS, expirationTime = 2)
        // Two days from 15:30 on the 3rd end at 23:59 on the 4th, so the start day counts as day
        // one.
        val end = Calendar.getInstance().apply { timeInMillis = TimeUtils.computeExpirationMillis(context, byDays, "$start").toLong() }
        assertEquals(4, end.get(Calendar.DAY_OF_MONTH))
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY))
        assertEquals(59, end.get(Calendar.MINUTE))

        // With expirationTime 0 the stored ticketExpiryDate is returned unchanged, whatever the
        // start time.
        val none = WalletContents(expirationTime = 0, ticketExpiryDate = 42L)
        assertEquals("42", TimeUtils.computeExpirationMillis(context, none, "$start"))
    }
}
