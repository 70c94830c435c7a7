package app.purchase

import com.prinovik.ticketing.models.WalletContents

/**
 * Orders of the wallet's ticket list (WalletUiLambda kind 8 sorts with kinds 15, 16, 14 and 17 in
 * turn, so 17 is the primary order):
 * - 17: the most recently activated ticket first (never activated ones last);
 * - 14 (a sort key, used with compareBy): the ticket type, so the same kinds stay together;
 * - 16: the soonest expiration first (no or unreadable expiration last);
 * - 15 and any other kind: the most recently purchased first.
 */
class LegFilter(@JvmField val kind: Int) : Comparator<WalletContents>, (WalletContents) -> Comparable<*>? {

    /** Kind 14's sort key. */
    override fun invoke(contents: WalletContents): Comparable<*>? = contents.type

    override fun compare(a: WalletContents, b: WalletContents): Int = when (kind) {
        17 -> b.lastActivationTime.compareTo(a.lastActivationTime)
        16 -> expiration(a).compareTo(expiration(b))
        else -> b.purchasedDate.compareTo(a.purchasedDate)
    }

    private fun expiration(contents: WalletContents): Long {
        val millis = contents.expirationDate?.toLongOrNull() ?: 0L
        return if (millis > 0L) millis else Long.MAX_VALUE
    }
}
