package util

/**
 * The loyalty rules in force, set from the tenant's bonus-ride configuration: how many bonus rides
 * a product allows (bonusrideLimit), the wait between two bonus rides and between two capped rides
 * (bonusrideDelayTime, cappedrideRetryCount, in ms). All start at 0 (no limit, no wait) until the
 * configuration is read.
 */
object AppUtility {
    @JvmField
    var bonusrideLimit: Int = 0

    @JvmField
    var bonusrideDelayTime: Int = 0

    @JvmField
    var cappedrideRetryCount: Long = 0
}
