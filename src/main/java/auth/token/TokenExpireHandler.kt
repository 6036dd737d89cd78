package auth.token

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Token过期处理器
 *
 * 用于管理Token过期事件的触发和处理逻辑。
 * 采用单例模式设计，确保在整个应用生命周期中只有一个实例。
 *
 * @param onTokenExpire Token过期时的回调函数
 */
class TokenExpireHandler private constructor(private val onTokenExpire: () -> Unit) {
    // 标记是否正在处理Token过期事件
    private val handling = AtomicBoolean(false)

    /**
     * 触发Token过期事件
     *
     * 当检测到Token过期时调用此方法。
     * 如果已经在处理过期事件，则忽略重复触发。
     */
    fun trigger() {
        // 如果已经在处理Token过期事件，则直接返回
        // 同时原子地标记为正在处理过期事件
        if (!handling.compareAndSet(false, true)) return

        // 调用过期处理回调
        onTokenExpire.invoke()
    }

    /**
     * 重置处理状态
     *
     * 用于在Token过期处理完成后重置状态，准备接收下一次过期事件。
     */
    fun reset() {
        // Until reset is called, every trigger after the first is ignored. The owner must reset
        // after handling an expiry, or no later expiry runs the callback.
        handling.set(false)
    }

    companion object {
        // 单例实例
        private var instance: TokenExpireHandler? = null

        /**
         * 获取或创建单例实例
         *
         * 如果实例已存在则返回现有实例，否则创建新实例。
         * 使用双重检查锁定模式确保线程安全。
         *
         * @param onTokenExpire Token过期时的回调函数
         * @return TokenExpireHandler实例
         */
        @JvmStatic
        fun getOrCreate(onTokenExpire: () -> Unit): TokenExpireHandler {
            // Only the first call's onTokenExpire is kept. Later calls return the same instance
            // and their callbacks are ignored.
            var localInstance = instance
            // 第一次检查，避免不必要的同步
            if (localInstance == null) {
                // 同步块确保线程安全
                synchronized(TokenExpireHandler::class.java) {
                    localInstance = instance
                    // 第二次检查，确保在同步块内实例仍然为空
                    if (localInstance == null) {
                        localInstance = TokenExpireHandler(onTokenExpire)
                        instance = localInstance
                    }
                }
            }
            return localInstance!!
        }
    }
}
