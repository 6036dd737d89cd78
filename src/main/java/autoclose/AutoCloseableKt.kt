@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package autoclose

import kotlin.internal.InlineOnly

@SinceKotlin("2.0")
fun noOp() {
}

@InlineOnly
@SinceKotlin("1.2")
inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {

        // Closes even when block throws; a close failure then becomes a suppressed exception
        // instead of being thrown.
        this.closeFinally(exception)
    }
}

@PublishedApi
@SinceKotlin("1.2")
internal fun AutoCloseable?.closeFinally(cause: Throwable?): Unit = when {
    // A null receiver is skipped, so nullable resources need no check.
    this == null -> {
    }
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}

@InlineOnly
@SinceKotlin("2.0")
inline fun autoCloseable(crossinline closeAction: () -> Unit): AutoCloseable {
    return object : AutoCloseable {
        override fun close() = closeAction()
    }
}
