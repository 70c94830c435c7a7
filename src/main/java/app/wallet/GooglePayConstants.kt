package app.wallet

/** Fixed parts of the Google Pay request JSON. */
object GooglePayConstants {
    /** The request format's major version ("apiVersion"). */
    const val API_VERSION = 2

    /** Card networks offered when the config names none ("supported_cards" unset). */
    @JvmField
    val SUPPORTED_NETWORKS: List<String> = listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA")

    /** Card authentication methods accepted: card number, or a device token with 3-D Secure cryptogram. */
    @JvmField
    val SUPPORTED_METHODS: List<String> = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")
}
