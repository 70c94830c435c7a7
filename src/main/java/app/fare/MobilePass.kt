package app.fare

/** A bonus mobile pass of the wallet, listed on the passes wallet screen. */
data class MobilePass(
    var id: String? = null,
    var description: String? = null
)
