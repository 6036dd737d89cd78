/*
 * Extends LiveData of ApiResponse with a small builder syntax. observeWith fills a ListenerBuilder
 * from the caller's block, then registers a ListenerObserver that sends each emitted response to
 * the matching lambda.
 */
package app.response

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ld.network.entity.ApiResponse

class ResponseLiveData<T> : MutableLiveData<ApiResponse<T>>() {
    fun observeWith(owner: LifecycleOwner, listenerBuilder: ListenerBuilder.() -> Unit) {
        // apply runs the caller's block first, so every handler is assigned before the observer is
        // registered.
        val builder = ListenerBuilder().apply(listenerBuilder)
        super.observe(owner, ListenerObserver(builder))
    }
    /**
     * Declared inner so its lambdas share the outer T. Any handler left null is skipped at
     * dispatch.
     */
    inner class ListenerBuilder {
        var onSuccess: ((data: T) -> Unit)? = null
        var onEmpty: (() -> Unit)? = null
        var onFailed: ((code: Int?, msg: String?) -> Unit)? = null
        var onError: ((throwable: Throwable) -> Unit)? = null
        var onComplete: (() -> Unit)? = null
        fun onSuccess(action: (data: T) -> Unit) {
            onSuccess = action
        }

        fun onEmpty(action: () -> Unit) {
            onEmpty = action
        }
        fun onFailed(action: (code: Int?, msg: String?) -> Unit) {
            onFailed = action
        }
        fun onError(action: (throwable: Throwable) -> Unit) {
            onError = action
        }
        fun onComplete(action: () -> Unit) {
            onComplete = action
        }
    }
}
