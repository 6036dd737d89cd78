package shortcut

import android.util.Log
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay

/**
 * 快捷方式辅助工具 - 负责快捷方式创建的结果检测
 */
object ShortcutHelper {
    
    /**
     * 异步检查快捷方式是否添加成功
     * 
     * 通过以下策略判断：
     * 1. 检查 Activity 状态（可能已打开快捷方式页面，视为成功）
     * 2. 查询 ShortcutManager 中已固定的快捷方式列表
     * 
     * @param activity Activity 实例
     * @param shortcutId 快捷方式 ID
     * @return 是否添加成功
     */
    @JvmStatic
    suspend fun checkAddResultAsync(activity: FragmentActivity, shortcutId: String): Boolean {
        //延迟 100 ms
        delay(100)
        // Losing the resumed state after the first wait is taken as the system shortcut page
        // covering the activity, so success is assumed without querying.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            //如果不在前台，视为已打开快捷方式页面，创建成功
            Log.i("ShortcutHelper", "checkAddResultAsync: createShortcut success, The shortcut page was opened.")
            return true
        }
        //延迟 100 ms
        delay(100)
        //判断是否真的加入到快捷方式
        val shortcuts = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        // Only pinned shortcuts count; an empty list yields false.
        val result = shortcuts.firstOrNull { it.id == shortcutId } != null
        Log.i("ShortcutHelper", "checkAddResultAsync: added=$result, shortcuts=[${shortcuts.joinToString { it.id }}]")
        return result
    }
    
}
