/*
 * Gson reads and writes each property under its SerializedName key, and @Keep stops shrinking from
 * renaming these classes and fields. Every field has a default, so a missing key leaves 0 or null.
 * The nested classes hold the payment method, its card details and its token.
 */
package app.payment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The Google Pay PaymentData JSON, sent on to the 3-D Secure call: the API version and the
 * chosen payment method with its token.
 */
@Keep
data class PaymentPayload(
    @SerializedName("apiVersion")
    var apiVersion: Int = 0,
    @SerializedName("apiVersionMinor")
    var apiVersionMinor: Int = 0,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("paymentMethodData")
    var paymentMethodData: PaymentMethodData? = null
) {
    @Keep
    data class PaymentMethodData(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("info")
        var info: Info? = null,
        @SerializedName("tokenizationData")
        var tokenizationData: TokenizationData? = null
    )

    @Keep
    data class Info(
        @SerializedName("cardNetwork")
        var cardNetwork: String? = null,
        @SerializedName("cardDetails")
        var cardDetails: String? = null
    )

    /**
     * Both fields stay null when tokenizationData has no such keys.
     */
    @Keep
    data class TokenizationData(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("token")
        var token: String? = null
    )
}
