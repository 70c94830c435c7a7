/*
 * Observes WorkManager results and acts on the state of only the last WorkInfo in each list. Kind
 * 0 clears ZentalioApp.isRefreshing, and on a loggable success checks the stored tickets. With
 * tickets and a network it syncs transfer events. With no tickets it either logs out or refreshes
 * the tickets fragment, depending on reloadFlag. Other kinds either sync transfer events or
 * dismiss progress and sync charge events. Both flags are passed through to those syncs unchanged.
 */
package app.base

import androidx.work.WorkInfo
import app.database.AppDatabaseProvider
import app.tickets.TicketFragment
import app.util2.AppUtils2
import app.work.WorkUtils
import com.prinovik.base.ZentalioApp
import com.prinovik.talvevex.ui.GFHomeActivity

class TicketStatusCallback(
    private val host: BaseActivity,
    private val reloadFlag: Boolean,
    private val forceFlag: Boolean,
    private val kind: Int
) : (List<WorkInfo>) -> Unit {

    override fun invoke(resultEvents: List<WorkInfo>) {
        // An empty list returns at once, and earlier entries are ignored.
        val resultEvent = resultEvents.lastOrNull() ?: return
        // The state's position counted from 1: 3 succeeded, 4 failed, 6 cancelled (finished).
        val status = resultEvent.state.ordinal + 1
        val isLogging = WorkUtils.isLoggablePriority(status)
        val isSuccess = resultEvent.state == WorkInfo.State.SUCCEEDED

        when (kind) {
            0 -> {
                if (isLogging && isSuccess) {
                    ZentalioApp.isRefreshing = false
                    val dao = AppDatabaseProvider.getDatabase(host).ticketDao()
                    // The ticket table is queried on the thread that delivers this callback.
                    val isEmpty = dao.getAllTickets().isEmpty()
                    if (!isEmpty) {
                        if (AppUtils2.isNetworkAvailable(host)) {
                            host.syncTransferEvents(reloadFlag, forceFlag)
                        }
                    } else if (reloadFlag) {
                        // This cast throws ClassCastException if the host is not a GFHomeActivity.
                        val homeActivity = host as GFHomeActivity
                        homeActivity.handleLogout()
                        host.dismissProgress(false)
                    } else {
                        val manager = host.supportFragmentManager
                        val fragment = manager.findFragmentByTag("AccountTicketsMainFragment")
                        if (fragment != null && fragment is TicketFragment) {
                            // The fragment's onResume is called directly, and only when the
                            // fragment tagged "AccountTicketsMainFragment" is a TicketFragment.
                            fragment.onResume()
                        }
                        if (forceFlag) {
                            host.dismissProgress(false)
                        }
                    }
                } else if (isLogging && !isSuccess) {
                    ZentalioApp.isRefreshing = false
                    host.dismissProgress(false)
                }

                // These checks apply whatever isLogging says. For example, SUCCEEDED has ordinal
                // 2, giving status 3, which clears the flag. RUNNING has ordinal 1, giving status
                // 2, which leaves it as it was.
                if (status == 3) {
                    ZentalioApp.isRefreshing = false
                } else if (status == 4) {
                    ZentalioApp.isRefreshing = false
                }
            }
            else -> {
                if (isLogging && isSuccess) {
                    host.syncTransferEvents(reloadFlag, forceFlag)
                } else if (isLogging && !isSuccess) {
                    host.dismissProgress(false)
                    val db = AppDatabaseProvider.getDatabase(host)
                    host.syncChargeEvents(db, forceFlag, reloadFlag)
                }
            }
        }
    }
}
