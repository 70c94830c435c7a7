package app.fare

/** Keys of the fare screens' intent extras. */
object App {
    /** The [FareCappedHubResponse] handed to [CappedFaresActivity]. */
    const val KEY_FARE_CAP_DATA = "KEY_FARE_CAP_DATA"
}
