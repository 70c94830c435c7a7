package app.settings

import kotlinx.coroutines.CoroutineScope

/** Deletes the signed-in user's account; the outcome is reported on the view model's loadingFlow. */
class SaveResultCollector(private val viewModel: SettingsViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.deleteAccount()
    }
}
