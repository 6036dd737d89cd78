/*
 * Sorts each ApiResponse that LiveData emits into one of four abstract outcome callbacks by its
 * subtype, then calls onFinish. Subclasses supply the handling for each outcome.
 */
package app.response

import androidx.lifecycle.Observer
import com.ld.network.entity.ApiEmptyResponse
import com.ld.network.entity.ApiErrorResponse
import com.ld.network.entity.ApiFailedResponse
import com.ld.network.entity.ApiResponse
import com.ld.network.entity.ApiSuccessResponse

abstract class ResponseObserver<T> : Observer<ApiResponse<T>> {
    override fun onChanged(apiResponse: ApiResponse<T>) {
        when (apiResponse) {
            is ApiSuccessResponse -> {
                // The cast to T is unchecked at runtime because of type erasure.
                onSuccess(apiResponse.response as T)
            }
            is ApiEmptyResponse -> {
                onEmpty()
            }
            is ApiFailedResponse -> {
                onFailed(apiResponse.code, apiResponse.msg)
            }
            is ApiErrorResponse -> {
                onError(apiResponse.throwable)
            }
        }
        // Runs after whichever branch matched, and also when the response matches none of the four
        // subtypes.
        onFinish()
    }

    /** 当请求成功并且服务器返回数据时回调  */
    abstract fun onSuccess(data: T)

    /** 当请求成功但服务器返回数据为空时回调  */
    abstract fun onEmpty()

    /** 当请求成功但服务器返回错误码时回调  */
    abstract fun onFailed(code: Int?, msg: String?)

    /** 当请求异常时回调  */
    abstract fun onError(throwable: Throwable)
    /** 最终必定回调此方法  */
    abstract fun onFinish()
}
