/*
 * Describes one virtual app process: its ApplicationInfo, ids, package set and client binders, and
 * how to end it. kill first unbinds the held service connection and then ends the process. It uses
 * a plugin request or Process.killProcess, depending on VirtualCore.isFalse(is64bit). Equality
 * uses only processName.
 */
package app.bridge

import android.content.pm.ApplicationInfo
import android.os.Binder
import android.os.ConditionVariable
import android.os.IInterface
import android.os.Process
import aidl.service.AppManagerHelper
import android.os.IBinder
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import me.kang.virtual.x.addon.PluginHelper
import me.kang.virtual.remote.ClientConfig
import java.util.Collections
import java.util.HashSet

class ProcessRecord(
  val info: ApplicationInfo,
  val processName: String,
  val vuid: Int,
  val vpid: Int,
  val callingVUid: Int,
  val is64bit: Boolean,
) : Binder() {

  /**
   * Wrapped with Collections.synchronizedSet so single adds and contains calls are synchronized;
   * killPackage tests membership through contains.
   */
  val pkgList: MutableSet<String> = Collections.synchronizedSet(HashSet())

  var client: IBinder? = null
  var appThread: IInterface? = null
  var pid = 0
  var remote: ClientConfig? = null
  /**
   * Integer division of the virtual uid, e.g. vuid 1010123 gives userId 10 and vuid 10057 gives 0.
   */
  val userId: Int = vuid / 100000
  var initLock = ConditionVariable()

  val conn: EmptyServiceConnection = EmptyServiceConnection()

  fun kill() {
    try {
      (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.unbindService(conn)
    } catch (ignored: Exception) {
     ignored.printStackTrace()
    }
    checkProcessState()
    if ((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isFalse(is64bit)) {
      val pluginAction = PluginHelper.names
      // The plugin request, carrying pid under "target" with mode 1, is sent only when the plugin
      // package is installed on the host.
      if (AppManagerHelper.isHostAppInstalled(PluginHelper.PLUGIN_PACKAGE)) {
        val builder = PluginHelper.builder()
        builder.eventName = pluginAction[3]
        val request = builder.put("target", pid)
        request.mode = 1
        request.execute()
      }
    } else {
      try {
        // Exceptions from killProcess are printed and ignored, like the unbind failures above.
        Process.killProcess(pid)
      } catch (ignored: Throwable) {
        ignored.printStackTrace()
      }
    }

  }

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }
    if (obj == null || ProcessRecord::class.java != obj.javaClass) {
      return false
    }
    val other: ProcessRecord = obj as ProcessRecord
    return processName == other.processName
  }

  override fun toString(): String {
    return "ProcessRecord{" +
      "info=" + info +
      ", processName='" + processName + '\'' +
      ", pkgList=" + pkgList +
      ", client=" + client +
      ", appThread=" + appThread +
      ", pid=" + pid +
      ", vuid=" + vuid +
      ", vpid=" + vpid +
      ", is64bit=" + is64bit +
      ", callingVUid=" + callingVUid +
      ", userId=" + userId +
      ", initLock=" + initLock +
      ", conn=" + conn +
      '}'
  }
}
