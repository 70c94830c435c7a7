package app.util2

import result.ApiResult
import result.ErrorResult
import result.SuccessResult
import java.util.concurrent.CancellationException

/**
 * Runs one backend call for a repository: its reply as SuccessResult, a failure as ErrorResult.
 * Cancellation is rethrown, so the calling coroutine still sees it.
 */
suspend fun apiResult(call: suspend () -> Any?): ApiResult {
    return try {
        SuccessResult(call())
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ErrorResult(e)
    }
}
