package app.purchase

import com.prinovik.ticketing.models.WalletContents

/**
 * The sort steps of the wallet contents list on the tickets screen (WalletObserver case 2), the
 * same orders as [LegFilter]'s for the wallet's ticket list (9-12 here are LegFilter's 14-17).
 * The list is sorted several times with a stable sort, so the last step is the primary order and
 * each earlier one only breaks the ties the later ones leave:
 * - 10: the most recently purchased first;
 * - 11: the soonest expiration first (no or unreadable expiration last);
 * - 9: a key (used with compareBy): the ticket type, so the same kinds stay together;
 * - 12: the most recently activated ticket first (never activated ones last);
 * - 13: the displayed order: active tickets first, then those waiting for activation, then the
 *   rest, each group keeping the order above.
 */
class SortRule(@JvmField val kind: Int) : Comparator<WalletContents>, (WalletContents) -> Comparable<*>? {

    /** Kind 9's sort key. */
    override fun invoke(contents: WalletContents): Comparable<*>? = contents.type

    override fun compare(a: WalletContents, b: WalletContents): Int = when (kind) {
        11 -> expiration(a).compareTo(expiration(b))
        12 -> b.lastActivationTime.compareTo(a.lastActivationTime)
        13 -> statusRank(a).compareTo(statusRank(b))
        else -> b.purchasedDate.compareTo(a.purchasedDate)
    }

    private fun expiration(contents: WalletContents): Long {
        val millis = contents.expirationDate?.toLongOrNull() ?: 0L
        return if (millis > 0L) millis else Long.MAX_VALUE
    }

    private fun statusRank(contents: WalletContents): Int = when {
        WalletContents.ACTIVE_STATUS.equals(contents.status, ignoreCase = true) -> 0
        "pending_activation".equals(contents.status, ignoreCase = true) -> 1
        else -> 2
    }
}
