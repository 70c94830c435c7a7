/*
 * Tests SafeApiCaller through a real Retrofit DataApiService whose OkHttp client carries an
 * interceptor that answers every request itself. Each test builds its own caller, calls
 * fetchRoutes, and checks the kind of result it gets: the data on success, the exception on an
 * HTTP error or I/O failure. The last test checks that cancelling the caller's coroutine mid-call
 * raises CancellationException rather than returning a result.
 */
package app.api

import app.network.DataApiService
import com.prinovik.alerts.model.Alert
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.ErrorResult
import result.SuccessResult
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** SafeApiCaller's mapping of an API call's outcome: each path once, over an answering interceptor. */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallerTest {

    /**
     * The interceptor answers or throws without calling chain.proceed, so nothing ever connects to
     * the base URL.
     */
    private fun caller(answer: Interceptor): SafeApiCaller {
        val api = Retrofit.Builder()
            .baseUrl("https://localhost:8443/")
            .client(OkHttpClient.Builder().addInterceptor(answer).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DataApiService::class.java)
        return SafeApiCaller(api, "bellevile")
    }

    /**
     * Builds a response with the given status code and a JSON body. Retrofit turns a non-2xx code
     * into an HttpException.
     */
    private fun answering(code: Int, json: String) = Interceptor { chain ->
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("status $code")
            .body(json.toResponseBody("application/json".toMediaType())).build()
    }

    @Test
    fun aBodyBecomesASuccessResult() = runBlocking {
        // The test expects the body's alertHeaderText to come out as the alert's header.
        val result = caller(answering(200, """[{"id":"a1","alertHeaderText":"Detour"}]""")).fetchRoutes()
        @Suppress("UNCHECKED_CAST")
        val alerts = (result as SuccessResult).data as List<Alert>
        assertEquals(listOf("Detour"), alerts.map { it.header })
    }

    @Test
    fun anHttpErrorBecomesAnErrorResult() = runBlocking {
        val result = caller(answering(500, "{}")).fetchRoutes()
        // The HttpException keeps the status, so 500 can be read back with code().
        assertEquals(500, ((result as ErrorResult).exception as HttpException).code())
    }

    @Test
    fun aNetworkFailureBecomesAnErrorResult() = runBlocking {
        // OkHttp passes an IOException thrown by an interceptor straight to the caller, just like
        // a failed connection.
        val result = caller { throw IOException("no route to host") }.fetchRoutes()
        assertTrue((result as ErrorResult).exception is IOException)
    }

    @Test
    fun aCancellationIsRethrown() {
        // started tells the test the request has reached the interceptor. hold keeps the call
        // blocked there for up to 5 s, so the cancel lands while the call is in flight.
        val started = CountDownLatch(1)
        val hold = CountDownLatch(1)
        val caller = caller { chain ->
            started.countDown()
            hold.await(5, TimeUnit.SECONDS)
            answering(200, "[]").intercept(chain)
        }
        var outcome = "not run"
        runBlocking {
            // Runs on the IO pool so the blocked interceptor does not hold runBlocking's thread,
            // which has to issue the cancel.
            val job = launch(Dispatchers.IO) {
                outcome = try {
                    caller.fetchRoutes()
                    "returned"
                } catch (e: CancellationException) {
                    "rethrown"
                }
            }
            started.await(5, TimeUnit.SECONDS)
            job.cancel()
            // join waits until outcome has been assigned before runBlocking returns.
            job.join()
        }
        // Frees the interceptor thread, which would otherwise stay blocked until its 5 s timeout.
        hold.countDown()
        // "rethrown" means the cancellation reached the coroutine as CancellationException instead
        // of being turned into an ErrorResult or a return.
        assertEquals("rethrown", outcome)
    }
}
