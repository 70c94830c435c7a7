/*
 * Sends the tickets and transfer code to the products backend and records the outcome on the view
 * model. On success the returned data goes into syncResult. On error the current wallet is stored
 * locally as a ticket entry, and ticketEntries is set to an error entry. In both cases loading is
 * cleared at the end.
 */
package app.barcode2

import app.util2.AppHelper
import com.prinovik.ticketing.models.WalletContents
import result.ErrorResult
import result.SuccessResult

/**
 * Syncs tickets list with backend and handles success/failure.
 */
class SyncTicketsAction(
    private val viewModel: TicketViewModel,
    private val tickets: ArrayList<WalletContents>,
    private val transferCode: String
) {
    suspend operator fun invoke() {
        when (val result = viewModel.products.syncTickets(tickets, transferCode)) {
            is SuccessResult -> {
                viewModel.syncResult.value = result.data
            }
            is ErrorResult -> {

                // A null wallet or type makes equals return false. The wallet!! below still
                // requires the wallet to be non-null.
                val isStopped = viewModel.wallet?.type.equals("stored_ride", ignoreCase = true) ||
                        viewModel.wallet?.type.equals("period_pass", ignoreCase = true)

                // Case does not matter: "STORED_RIDE" or "Period_Pass" also marks the entry as a
                // pass.
                viewModel.insertTicket(
                    AppHelper.toTicketEntry(
                        walletContents = viewModel.wallet!!,
                        isPass = isStopped,
                        timestamp = viewModel.nowMillis
                    )
                )

                viewModel.ticketEntries.value = viewModel.errorEntry(result.exception)
            }
        }
        // This runs after either branch, so loading is cleared on success and on failure.
        viewModel.loading.value = false
    }
}
