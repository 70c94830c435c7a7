package app.util2

import app.ticketing.ActivityDetails

/** Orders activity rows by time, oldest first (the order the charge call expects them in). */
class SortComparator : Comparator<ActivityDetails> {
    override fun compare(first: ActivityDetails, second: ActivityDetails): Int =
        first.timestamp.compareTo(second.timestamp)
}
