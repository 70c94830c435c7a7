/*
 * Requests a user token with an email and password and turns every failure except coroutine
 * cancellation into null.
 */
package app.network

import app.core.NetworkApiHolder
import com.prinovik.base.model.FirstAuthResponse
import java.util.concurrent.CancellationException

class PasswordTokenRequest(val retrofitHolder: NetworkApiHolder, val email: String, val password: String) {
    // Any failure, including an uninitialized authRetrofit, yields null; cancellation is rethrown
    suspend fun run(): FirstAuthResponse? {
        return try {
            retrofitHolder.authRetrofit.get()
                .loginWithCredentials(email, password)
        } catch (exception: Exception) {
            // The coroutine CancellationException is this same type, so rethrowing it keeps a
            // cancelled caller cancelled instead of returning null.
            if (exception is CancellationException)
                throw exception
            null
        }
    }
}
