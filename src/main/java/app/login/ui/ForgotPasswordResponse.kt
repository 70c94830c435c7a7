package app.login.ui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the forgot-password call.
 */
@Keep
data class ForgotPasswordResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
