/*
 * Finds the current process's name. In the main process it searches the ActivityManager's
 * running-process list by pid; in any other process it calls ActivityThread through reflection.
 * Exceptions inside the try become the fixed name "unknown[crash]:", and a null name from
 * reflection becomes "ref-failed".
 */
package app.virtual

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import mirror.android.app.ActivityThread

object ProcessNameUtil {

    @JvmStatic
    fun getProcessName(base: Context): String {
        val pid = Process.myPid()
        // This check sits outside the try, so a missing ActivityManager throws to the caller
        // instead of falling back to one of the fixed names.
        val am = base.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: throw RuntimeException("ActivityManager obtain null")

        var o: Any? = null
        try {
            val isHost = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isMainProcess
            if (isHost) {
                // If no entry has this pid, o stays null. The throw below is then caught, so the
                // host path returns "unknown[crash]:" rather than "ref-failed".
                for (process in am.runningAppProcesses) {
                    // 获取到当前进程对应进程名
                    if (process.pid == pid) {
                        o = process.processName
                        break
                    }
                }
                if (o == null) {
                    throw RuntimeException("process name is null")
                }
                return o as String
            } else {
                // Any reflection failure leaves the name null and falls back to "ref-failed"
                val processName = runCatching {
                    ActivityThread.getProcessName.call(ActivityThread.currentActivityThread.call()) as String?
                }.getOrNull()
                o = processName
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The diagnostic line looks up ServiceLocator again. Because this runs inside the
            // catch block, any exception it throws goes to the caller.
            println(
                "fix fuck crash, isHost:" + (ServiceLocator.get(
                    ApplicationProvider::class.java
                ) as VirtualCore).isMainProcess
                        + ", isX:" + (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                    .isServer()
                        + ", isClient:" + (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                    .isPluginProcess
            )

            o = "unknown[crash]:"
        }
        if (o == null) {
            o = "ref-failed"
        }
        return o as String
    }
}
