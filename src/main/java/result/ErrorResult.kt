/*
 * Wraps an exception as an ApiResult, printed as Error(exception=...).
 */
package result

data class ErrorResult(val exception: Exception) : ApiResult {

    override fun toString(): String = "Error(exception=$exception)"
}
