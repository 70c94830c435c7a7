/*
 * Wraps any nullable payload as an ApiResult, printed as Success(data=...).
 */
package result

data class SuccessResult(val data: Any?): ApiResult {

    override fun toString(): String = "Success(data=$data)"
}
