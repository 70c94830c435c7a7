package app.fare

import java.io.Serializable

/**
 * The fare-capping hub of the customer's wallet, as the passes wallet screen shows it: the hub's
 * title and name, its icon, and the capped fares with the balance toward each cap. It travels to
 * [CappedFaresActivity] as an intent extra.
 */
data class FareCappedHubResponse(
    var title: String? = null,
    var subtitle: String? = null,
    var hubIcon: ByteArray? = null,
    var cappedFares: List<CappedFare>? = null
) : Serializable {

    /** One capped fare: its fare text ("Free", "0" or an amount) and the balance toward the cap. */
    data class CappedFare(
        var description: String? = null,
        var fare: String? = null,
        var balance: String? = null
    ) : Serializable
}
