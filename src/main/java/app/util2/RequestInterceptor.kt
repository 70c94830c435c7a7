package app.util2

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's headers to every data-api request. Type "2" sends the signed-in user's token
 * (AppHelper.buildAuthHeaders); any other type ("LOGIN", ...) sends the client token of the first
 * authentication, or the basic client credentials while there is none
 * (AppHelper.buildRequestHeaders).
 */
class RequestInterceptor(private val context: Context, private val type: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val headers: Map<String, String>? = if (type == "2") {
            AppHelper.buildAuthHeaders(context)
        } else {
            val token = AppUtils2.getZentalioString(context, "first_auth_token")
            AppHelper.buildRequestHeaders(context, if (token == "No_Data_Assigned") null else token)
        }
        val builder = chain.request().newBuilder()
        headers?.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
