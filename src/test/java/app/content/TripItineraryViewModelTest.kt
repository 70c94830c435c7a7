/*
 * Drives one TripItineraryViewModel, built by AppViewModelFactory, through two fetchHelpText calls
 * and reads the results from its LiveData. A TripViewModel made by the same factory refreshes the
 * app config between the two calls. The test then reads the help-text version that the config left
 * in the "RTC" preferences and passes it to the second call.
 */
package app.content

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.TripViewModel
import app.util2.AppViewModelFactory
import com.prinovik.R
import com.prinovik.base.model.HelpTextResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.waitFor

/**
 * fetchHelpText: before an app config names the help texts' URL the call fails (errorData, loading
 * cleared); once the config is loaded, the agency's help texts arrive in the language asked for
 * (successData).
 */
@RunWith(RobolectricTestRunner::class)
class TripItineraryViewModelTest {

    /**
     * Polls through AppRun's shared helper.
     */
    private fun waitFor(done: () -> Boolean) = AppRun.waitFor(done)

    @Test
    fun fetchHelpTextPublishesTheConfiguredHelpTextsOrTheError() {
        // Prepares the app before the application context and factory are used.
        AppRun.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val factory = AppViewModelFactory(app, app.getString(R.string.groupName))
        val viewModel = factory.create(TripItineraryViewModel::class.java)

        // Setting loading to true first makes the following wait meaningful. If loading were
        // already false, the wait would pass before the call had finished.
        viewModel.loading.value = true
        viewModel.fetchHelpText("0", "fr")
        waitFor { viewModel.loading.value == false }
        // No config has been loaded yet, so the call fails with the generic error and publishes no
        // data.
        assertEquals(app.getString(R.string.error_generic), viewModel.errorData.value)
        assertNull(viewModel.successData.value)

        // runBlocking waits until the config is stored, so the "RTC" read on the next line sees
        // it.
        runBlocking { factory.create(TripViewModel::class.java).refreshConfig() }
        val rtc = app.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        viewModel.loading.value = true
        // The version comes from the refreshed config. The "" default would apply only if the
        // refresh had stored none.
        viewModel.fetchHelpText(rtc.getString("HELP_TEXT_LAST_MODIFIED", "")!!, "fr")
        waitFor { viewModel.loading.value == false }
        val help = viewModel.successData.value as HelpTextResponse
        assertEquals("555-0100", help.tenantPhone)
        // Help texts are looked up by screen name.
        assertEquals("Planifiez un trajet, achetez des titres ou voyez vos laissez-passer.", help.getHelpTextName("GFHomeActivity"))
        assertEquals("Tap a ticket to activate it before boarding.", help.getHelpTextName("BarcodeFragment"))
    }
}
