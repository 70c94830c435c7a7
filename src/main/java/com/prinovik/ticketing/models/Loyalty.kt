package com.prinovik.ticketing.models

import androidx.annotation.Keep

/**
 * One bonus / capped ride use of a product, kept locally to decide the next bonus or cap:
 * activated_time is epoch ms; bonus and capped are 1 or 0.
 */
@Keep
class Loyalty {
    var key_id: Int = 0
    var id: Int = 0
    var product_id: String? = null
    var ticketiId: String? = null
    var activated_time: Long = 0
    var bonus: Int = 0
    var capped: Int = 0
}
