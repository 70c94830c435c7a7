package app.util2

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's headers with the token stored for the given kind to every request of the public
 * data-api service. "FIRST_OAUTH_TOKEN" is the client token of the first authentication
 * ("first_auth_token"); while none is stored the basic client credentials are sent.
 */
class AuthInterceptor(private val context: Context, private val tokenKind: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val key = if (tokenKind == "FIRST_OAUTH_TOKEN") "first_auth_token" else "access_token"
        val token = AppUtils2.getZentalioString(context, key)
        val headers = AppHelper.buildRequestHeaders(context, if (token == "No_Data_Assigned") null else token)
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
