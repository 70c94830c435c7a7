package app.login.ui

import com.prinovik.authentication.login.GBiometricLoginActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Follows LoginViewModel's guest flag on GBiometricLoginActivity (ActivationChoiceListener kind 0);
 * its alerts are collected by BiometricResultLauncher.
 */
class ErrorCollector(private val activity: GBiometricLoginActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.loadingStateFlow.collect(ActivationChoiceListener(activity, 0))
    }
}
