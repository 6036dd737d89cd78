/*
 * Adapts the ResponseObserver callbacks to the optional lambdas held in a ListenerBuilder,
 * skipping any lambda that was never set.
 */
package app.response

class ListenerObserver<T>(
    private val builder: ResponseLiveData<T>.ListenerBuilder
) : ResponseObserver<T>() {
    override fun onSuccess(data: T) {
        builder.onSuccess?.invoke(data)
    }

    override fun onEmpty() {
        builder.onEmpty?.invoke()
    }
    override fun onFailed(code: Int?, msg: String?) {
        builder.onFailed?.invoke(code,msg)
    }

    override fun onError(throwable: Throwable) {
        builder.onError?.invoke(throwable)
    }
    /**
     * onFinish maps to onComplete, so it runs after every outcome.
     */
    override fun onFinish() {
        builder.onComplete?.invoke()
    }
}
