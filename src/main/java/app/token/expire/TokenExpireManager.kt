/*
 * Runs the expiry callback once per cycle: the compare-and-set in fireExpire lets only the first
 * caller through until reset re-arms it.
 */
package app.token.expire

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Token 过期管理器：避免重复处理，触发一次后续忽略直到被外部重置。
 */
class TokenExpireManager private constructor(private val onTokenExpire: () -> Unit) {
    private val handling = AtomicBoolean(false)

    fun fireExpire() {
        if (!handling.compareAndSet(false, true)) return
        onTokenExpire()
    }

    fun reset() { handling.set(false) }

    companion object {
        private var instance: TokenExpireManager? = null

        @JvmStatic
        fun obtain(onTokenExpire: () -> Unit): TokenExpireManager {
            // The first obtain call's callback is kept; later callers get the same instance, and
            // their callbacks are ignored.
            return instance ?: synchronized(TokenExpireManager::class.java) {
                instance ?: TokenExpireManager(onTokenExpire).also { instance = it }
            }
        }
    }
}
