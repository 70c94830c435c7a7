package result

/**
 * Failure branch of ApiResult. toString shows only the exception's own toString.
 */
data class ErrorResult<out T>(val exception: Exception) : ApiResult<T> {

    override fun toString(): String = "Error(exception=$exception)"
}
