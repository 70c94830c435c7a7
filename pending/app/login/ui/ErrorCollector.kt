package app.login.ui

import com.prinovik.authentication.login.GBiometricLoginActivity
import kotlinx.coroutines.CoroutineScope

/** Shows each alert LoginViewModel sends (account not found, no wallet to retrieve) on GBiometricLoginActivity. */
class ErrorCollector(private val activity: GBiometricLoginActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.errorEventFlow.collect { alert ->
            activity.showAlert(alert.title, alert.message, false)
        }
    }
}
