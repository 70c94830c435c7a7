/*
 * Fetches every item from the API into the repository's observable list state.
 */
package async

import result.ErrorResult
import result.SuccessResult

suspend fun SearchRepository.loadListSuspend() {
    when (val result = api.fetchAll()) {
        is SuccessResult -> {
            items.value = result.data
        }
        is ErrorResult -> {
            errorState.value = mapError(result.exception)
            // The list is emptied on failure so earlier results are not left showing beside the
            // error.
            items.value = emptyList<Any>()
        }
    }
}
