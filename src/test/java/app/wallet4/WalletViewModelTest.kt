/*
 * Checks WalletViewModel.loadTransactions against an in-memory database and a Retrofit client that
 * has no sign-in. With a stored walletId the fetch is refused with 401: the error is published,
 * contents stay null, the bonus rule is not applied and loading ends as false. With no walletId
 * nothing is fetched: the stored row is published and the rule's ticket id is saved. The same view
 * model serves both calls, so the second runs after the first's failure.
 */
package app.wallet4

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.network.DataApiService
import app.util2.AppUtils2
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.WalletContents
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.WalletRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import store.Clock
import store.Store
import testsupport.AppRun

@RunWith(RobolectricTestRunner::class)
class WalletViewModelTest {

    @Test
    fun ticketsArePublishedAndTheBonusRuleLoadedOnlyAfterASuccessfulFetch() = runBlocking {
        AppRun.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        // No sign-in, so the backend refuses the wallet's items (401).
        val api = Retrofit.Builder().baseUrl("https://localhost:8443/").addConverterFactory(GsonConverterFactory.create())
            .build().create(DataApiService::class.java)
        // Both stores share the app, api and database; only the name tells settings from tickets.
        fun store(name: String) = Store(app, name, api, db, "bellevile")
        val viewModel = WalletViewModel(app, WalletRepository(api, db, app, "bellevile"), store(Store.SETTINGS), Clock(), store(Store.TICKETS), db)
        db.walletInfoDao().insertAll(listOf(WalletContents(identifier = "T1", type = WalletContents.PERIOD_PASS)))
        // The bonus rule is saved before either call, so whether bonus_ticket_id takes its
        // TicketId "7" depends only on the fetch outcome.
        AppUtils2.saveZentalioString(app, "bonus_ride_json", """{"TicketId":"7","FareCode":"1","Threshold":0,"Delay":0}""")

        AppUtils2.saveZentalioString(app, "walletId", "42")
        viewModel.loadTransactions()
        assertTrue(viewModel.errorData.value!!.startsWith("HTTP 401"))
        assertNull(viewModel.contents.value)
        // After the failed fetch the preference still reads "No_Data_Assigned", so the rule's id
        // was not copied.
        assertEquals("No_Data_Assigned", AppUtils2.getZentalioString(app, "bonus_ticket_id"))
        assertEquals(false, viewModel.loadingState.value)

        // Without a stored wallet nothing is fetched: the stored items are published.
        AppUtils2.saveZentalioString(app, "walletId", null)
        viewModel.loadTransactions()
        assertEquals(listOf("T1"), (viewModel.contents.value as List<*>).map { (it as WalletContents).identifier })
        assertEquals("7", AppUtils2.getZentalioString(app, "bonus_ticket_id"))
        // Closed by hand because this class has no @After.
        db.close()
    }
}
