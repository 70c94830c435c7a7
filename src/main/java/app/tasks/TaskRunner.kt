package app.tasks

import android.content.Context
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import util.AppUtility

/**
 * Loads a loyalty rule of the app config into the values the ticket screens read. The app config
 * stores each rule as JSON (AppConfigViewModel: "capped_ride_json", "bonus_ride_json") with
 * TicketId, FareCode, Threshold (rides) and Delay (seconds).
 *
 * bonus false: the capped-ride rule, to the preferences capped_ticket_id / capped_farecode, its
 * Threshold to WalletUtils.retryCount and its Delay, in ms, to WalletUtils.expiryMillis and
 * AppUtility.cappedrideRetryCount (the window after a capped ride).
 * bonus true: the bonus-ride rule, to bonus_ticket_id / bonus_farecode, its Threshold to
 * WalletUtils.cachedCount and AppUtility.bonusrideLimit and its Delay, in ms, to
 * WalletUtils.lastUpdateMillis and AppUtility.bonusrideDelayTime.
 *
 * kind is the shrinker's merge id of this task (3: rule loading), kept as the callers pass it. A
 * rule that isn't stored leaves the values as they are; missing keys give "" and 0, as the inlined
 * bonus blocks of the ticket adapters read them.
 */
class TaskRunner(private val context: Context, val kind: Int, private val bonus: Boolean) : Runnable {

    override fun run() {
        val rule = AppHelper.getJsonPref(context, if (bonus) "bonus_ride_json" else "capped_ride_json") ?: return
        val ticketId = rule.optString("TicketId")
        val fareCode = rule.optString("FareCode")
        val threshold = rule.optInt("Threshold", 0)
        val delayMillis = rule.optInt("Delay", 0) * 1000L
        if (bonus) {
            AppUtils2.saveZentalioString(context, "bonus_ticket_id", ticketId)
            AppUtils2.saveZentalioString(context, "bonus_farecode", fareCode)
            WalletUtils.cachedCount = threshold
            WalletUtils.lastUpdateMillis = delayMillis
            AppUtility.bonusrideLimit = threshold
            AppUtility.bonusrideDelayTime = delayMillis.toInt()
        } else {
            AppUtils2.saveZentalioString(context, "capped_ticket_id", ticketId)
            AppUtils2.saveZentalioString(context, "capped_farecode", fareCode)
            WalletUtils.retryCount = threshold
            WalletUtils.expiryMillis = delayMillis
            AppUtility.cappedrideRetryCount = delayMillis
        }
    }

    /** The callers' other names for run(): the rule is read at once, on the calling thread. */
    fun start() = run()

    fun execute() = run()
}
