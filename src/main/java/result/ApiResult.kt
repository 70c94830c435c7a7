package result

/**
 * The outcome of a backend call: a SuccessResult with the reply, or an ErrorResult with what
 * failed.
 */
sealed interface ApiResult
