package store

import android.os.SystemClock

/**
 * The time the ride rules measure their delays with. sync() takes the wall clock as reference;
 * now() then runs on from it with the device's monotonic clock, so setting the device's clock back
 * or forth after a sync does not shorten a bonus or capped ride delay.
 */
class Clock {

    private var wallAtSync = 0L
    private var elapsedAtSync = -1L

    fun sync() {
        wallAtSync = System.currentTimeMillis()
        elapsedAtSync = SystemClock.elapsedRealtime()
    }

    /** The current time (ms since the epoch); the wall clock until the first sync. */
    fun now(): Long =
        if (elapsedAtSync < 0) System.currentTimeMillis() else wallAtSync + (SystemClock.elapsedRealtime() - elapsedAtSync)
}
