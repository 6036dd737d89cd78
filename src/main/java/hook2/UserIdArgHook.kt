/*
 * Replaces the Int user id at argIndex with MethodHook.currentUserId(), but only when it matches
 * the host's user id or the one taken from the client config.
 */
package hook2

import hook.method.MethodHook
import ipc.VClientHolder
import java.lang.reflect.Method

internal class UserIdArgHook(originName: String?, val argIndex: Int) :
    NamedHook(originName) {
    override fun rewriteArgs(
        who: Any?,
        method: Method?,
        vararg args: Any?
    ): Boolean {
        // The cast throws if that argument is null or not an Int.
        val userId = args[argIndex] as Int
        // 当前客户端的 vuid 按每用户 100000 的区间取模；无客户端信息时按 0 处理
        if (userId != android.os.Process.myUid() / 100000 &&
            userId != (VClientHolder.getInstance().config?.let { it.vuid % 100000 } ?: 0)
        ) {
            // Any other user id passes through unchanged.
            return true
        }
        @Suppress("UNCHECKED_CAST")
        (args as Array<Any?>)[argIndex] = MethodHook.currentUserId()
        return true
    }
}
