package result

/**
 * Success branch of ApiResult. data may be null or of any type.
 */
data class SuccessResult<out T>(val data: T): ApiResult<T> {

    override fun toString(): String = "Success(data=$data)"
}
