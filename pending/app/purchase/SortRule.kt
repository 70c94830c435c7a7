package app.purchase

import com.prinovik.ticketing.models.WalletContents

/**
 * The sort steps of the wallet contents list on the tickets screen (WalletObserver case 2).
 * The list is sorted several times with a stable sort, so the last step is the primary order and
 * each earlier one only breaks the ties the later ones leave:
 * - 10: by description, alphabetically;
 * - 11: newest purchase first;
 * - 9: a key (used with compareBy): the ticket type, so passes and rides stand in groups;
 * - 12: active tickets first, then those waiting for activation, then the rest;
 * - 13: the display order: the most recently activated ticket first, never-activated ones after.
 */
class SortRule(private val mode: Int) : Comparator<WalletContents>, (WalletContents) -> Comparable<*>? {

    override fun invoke(contents: WalletContents): Comparable<*>? {
        return when (mode) {
            9 -> contents.type
            else -> contents.description
        }
    }

    override fun compare(a: WalletContents, b: WalletContents): Int {
        return when (mode) {
            10 -> compareValues(a.description, b.description)
            11 -> compareValues(b.purchasedDate, a.purchasedDate)
            12 -> compareValues(statusRank(a), statusRank(b))
            13 -> compareValues(b.lastActivationTime, a.lastActivationTime)
            else -> compareValues(invoke(a) as Comparable<Any>?, invoke(b) as Comparable<Any>?)
        }
    }

    private fun statusRank(contents: WalletContents): Int {
        return when {
            WalletContents.ACTIVE_STATUS.equals(contents.status, ignoreCase = true) -> 0
            "pending_activation".equals(contents.status, ignoreCase = true) -> 1
            else -> 2
        }
    }
}
