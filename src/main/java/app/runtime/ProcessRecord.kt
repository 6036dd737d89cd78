/*
 * Describes one hosted process: its identity as process name and uid, the packages it carries, its
 * client links, the real pid and a user id derived from the uid. kill first unbinds its connection
 * from the engine context. It then either sends a plugin request with the pid or calls
 * Process.killProcess, chosen by VirtualCore.isFalse for its bitness. Two records are equal when
 * process name and uid match, whatever their pid.
 */
package app.runtime

import aidl.service.PluginBridge
import android.content.pm.ApplicationInfo
import android.os.Binder
import android.os.ConditionVariable
import android.os.IInterface
import android.os.Process
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import ipc.IpcClient
import java.util.Collections
import java.util.HashSet
import me.kang.virtual.os.UserHandleHelper
import me.kang.virtual.remote.ClientConfig
import me.kang.virtual.x.addon.PluginHelper
import services.ServiceLocator

class ProcessRecord(val appInfo: ApplicationInfo?, val processName: String?, val uid: Int, val vpid: Int, val callingUid: Int, is64bit: Boolean) : Binder() {
    val pkgList: MutableSet<String?>
    var client: IpcClient? = null
    var appThread: IInterface? = null
    var initLock: ConditionVariable?
    val connection: ProcessConnection = ProcessConnection()
    val is64bit: Boolean = is64bit
    var pid: Int = 0
    var remoteRef: ClientConfig? = null
    val userId: Int

    init {
        // A synchronized set, so adds and killPackage's contains check synchronize on the set
        // itself.
        pkgList = Collections.synchronizedSet(HashSet())
        // userId is fixed at construction from uid through UserHandleHelper.
        this.userId = UserHandleHelper.getUserId(uid)
        // A new ConditionVariable starts closed, so a block on it waits until something opens it.
        this.initLock = ConditionVariable()
    }

    override fun toString(): String {
        return "ProcessRecord{" +
                "info=" + this.appInfo +
                ", processName='" + this.processName + '\'' +
                ", pkgList=" + this.pkgList +
                ", client=" + this.client +
                ", appThread=" + this.appThread +
                ", pid=" + this.pid +
                ", vuid=" + this.uid +
                ", vpid=" + this.vpid +
                ", is64bit=" + this.is64bit +
                ", callingVUid=" + this.callingUid +
                ", userId=" + this.userId +
                ", initLock=" + this.initLock +
                ", conn=" + this.connection +
                '}'
    }

    fun kill() {
        // An unbind failure is only printed, so the process is still ended below.
        try {
            (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                .context.unbindService(this.connection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        RuntimeUtils.ensureReady()
        val provider = ServiceLocator.get(ApplicationProvider::class.java)
        // isFalse on the bitness picks the route. A true result uses the plugin request, and false
        // kills the pid directly from this process.
        if ((provider as VirtualCore).isFalse(this.is64bit)) {
            val targetPid = pid
            val actions = PluginHelper.ACTIONS
            // the process is ended through a plugin request carrying its pid
            if (PluginBridge.isAvailable()) {
                val request = PluginHelper.newRequest()
                request.action = actions[3]
                val targetRequest = request.putExtra("target", targetPid)
                targetRequest.mode = 1
                targetRequest.send()
            }
        } else {
            try {
                Process.killProcess(this.pid)
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other != null && ProcessRecord::class.java == other.javaClass) {
            val record = other as ProcessRecord
            // pid, vpid and pkgList play no part in equality.
            return this.processName == record.processName && this.uid == record.uid
        }
        return false
    }
}
