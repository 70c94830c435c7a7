/*
 * Exercises the Room DAOs against a new in-memory AppDatabase for each test. open builds the
 * database before every test and close drops it afterwards, so no rows carry over. The tests
 * insert WalletContents rows, including nested attributes and a transfer ticket, read them back,
 * look one up by ticket identifier and delete rows by identifier or all at once. The last test
 * shows that walletDao, ticketDao and walletInfoDao all read and clear the same table.
 */
package app.wallet3

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.ticketing.AttributeBundle
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.TransferTicket
import com.prinovik.ticketing.models.Attribute
import com.prinovik.ticketing.models.WalletContents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletInfoDaoTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // allowMainThreadQueries is needed because the tests call the DAOs directly on the test
        // thread; without it Room throws IllegalStateException on those calls.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun storesAnItemWithItsAttributesAndTransferTicketAndReadsItBack() {
        val dao = db.walletInfoDao()
        val transfer = TransferTicket().apply { ticketId = 5; price = 0.5f; fareCode = "T1" }
        // The nested AttributeBundle and TransferTicket must survive a round trip through the
        // table's column conversion, along with a null fare.
        dao.insertionAdapter.insert(WalletContents(identifier = "A1", type = WalletContents.PERIOD_PASS, fare = null, history = true,
            attributes = AttributeBundle(listOf(Attribute("zone", "2"))), transferTicket = transfer))

        val read = dao.getAllTickets().single { it.identifier == "A1" }
        // key_id is generated on insert, so a positive value shows the row was given a key.
        assertTrue(read.key_id > 0)
        assertEquals(WalletContents.PERIOD_PASS, read.type)
        assertNull(read.fare)
        assertEquals(true, read.history)
        assertEquals("2", read.attributes!!.attributes!![0]!!.value)
        assertEquals(0.5f, read.transferTicket!!.price)
        assertEquals("T1", read.transferTicket!!.fareCode)
    }

    @Test
    fun deletesByIdentifierAndAll() {
        val dao = db.walletInfoDao()
        // Three rows go in with one call; only B2 carries a ticket identifier, so a lookup of an
        // unknown one must give null.
        dao.insertionAdapter.insert(listOf(WalletContents(identifier = "A1"), WalletContents(identifier = "B2", ticketIdentifier = "t-2"), WalletContents(identifier = "C3")))

        assertEquals("B2", dao.getWalletByTicketIdentifier("t-2")?.identifier)
        assertEquals(null, dao.getWalletByTicketIdentifier("t-9"))
        dao.deleteByIdentifier("B2")
        // The remaining rows come back in insertion order once B2 is gone.
        assertEquals(listOf("A1", "C3"), dao.getAllTickets().map { it.identifier })

        dao.deleteAll()
        assertTrue(dao.getAllTickets().isEmpty())
    }

    @Test
    fun theWalletNameStoresAListAndClearsTheSameTable() {
        // Rows written through walletDao must be visible through ticketDao and gone from
        // walletInfoDao after clear.
        db.walletDao().insertAll(listOf(WalletContents(identifier = "A1"), WalletContents(identifier = "B2")))
        assertEquals(listOf("A1", "B2"), db.ticketDao().getAll().map { it.identifier })
        db.walletDao().clear()
        assertTrue(db.walletInfoDao().getAllTickets().isEmpty())
    }
}
