/*
 * Requests a transfer of the tickets with the given code and then saves the contents on the view
 * model. On success, the first identifier in the TransferResponse result is written into contents
 * before saving. On error, the tickets are first inserted into the wallet table in one Room
 * transaction through the DAO's insertion adapter, and then contents is saved. In both cases
 * loading is cleared when the request finishes.
 */
package app.barcode2

import androidx.room.EntityInsertionAdapter
import com.prinovik.barcode.model.TransferResponse
import com.prinovik.base.data.local.AppDatabase_Impl
import com.prinovik.ticketing.models.WalletContents
import result.ErrorResult
import result.SuccessResult

/**
 * Handles transferIdentifier update on wallet.
 */
class TransferIdentifierUpdater(
    private val viewModel: TicketViewModel,
    private val tickets: ArrayList<WalletContents>,
    private val transferCode: String,
    private val contents: WalletContents
) {
    suspend operator fun invoke() {
        when (val result = viewModel.products.requestTransfer(tickets, transferCode)) {
            is SuccessResult -> {

                val transferResponse = result.data as TransferResponse
                // A null result list leaves identifier null. An empty list makes get(0) throw.
                contents.identifier = transferResponse.result?.get(0)

                viewModel.saveWallet(contents)
            }

            is ErrorResult -> {
                // Store the tickets locally in a single transaction
                val dao = viewModel.products.database.walletInfoDao()
                val db = dao.db as AppDatabase_Impl
                // Room throws here if a suspending transaction is already open, so the blocking
                // begin/end pair below is not nested inside one.
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                // The finally block ends the transaction even if the insert or setTransactionSuccessful throws.
                try {
                    (dao.insertionAdapter as EntityInsertionAdapter<WalletContents>).insert(tickets)
                    // Marking success before endTransaction commits all the inserted tickets
                    // together. If the insert throws, nothing is committed.
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                viewModel.saveWallet(contents)
            }
        }
        // Reached after either branch, so loading is cleared whether the transfer succeeded or
        // not.
        viewModel.loading.value = false
    }

}
