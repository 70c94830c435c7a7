package util

import app.wallet4.WalletViewModel

/** When the wallet screens refresh their data. */
object PreferenceUtils {
    /** A full refresh is due while the ticket store has never been synced. */
    fun shouldRefresh(viewModel: WalletViewModel): Boolean = viewModel.ticketStore.getSyncTime() == 0L
}
