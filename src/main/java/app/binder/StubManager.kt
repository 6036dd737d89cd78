/*
 * Creates this process's hook sets on the first injectAll call. On that call and every later one,
 * it reinstalls each enabled set that reports a changed binder. The list is filled only while it
 * is empty, so later calls reuse the same set objects. If every constructor threw, the list stays
 * empty and the next call tries them all again. All of this runs under the list's lock, so
 * concurrent callers take turns.
 */
package app.binder

import account.hook.AccountManagerHook
import android.util.Log
import app.search.SearchManagerHook
import prirobex.BatteryStatsHook
import hook.UsageStatsManagerHook
import hook.locale.LocaleManagerHook
import hook.serial.DeviceIdentifiersHook
import inject.Injectable
import job.hook.JobSchedulerHook
import me.kang.virtual.hook.proxies.am.ActivityManagerProxy
import me.kang.virtual.hook.proxies.am.ActivityTaskManagerProxy
import me.kang.virtual.hook.proxies.am.HandlerCallbackProxy
import me.kang.virtual.hook.proxies.appops.AppOpsManagerProxy
import mediasession.hook.SessionManagerHook
import net.valvatec.ConnectivityHook
import servicehook.ServiceManagerHook
import uri.hook.UriGrantsManagerHook

/**
 * The hook registrar of a virtual app's process: injectAll creates the hook sets once and installs
 * each enabled set whose target does not hold it (again) yet.
 */
class StubManager {
    private val modules = ArrayList<Injectable>()

    fun injectAll() {
        synchronized(modules) {
            if (modules.isEmpty()) {
                // A set whose service this platform lacks fails alone; the others still go in.
                add { ServiceManagerHook() }
                add { JobSchedulerHook() }
                add { ConnectivityHook() }
                add { LocaleManagerHook() }
                add { BatteryStatsHook() }
                add { SearchManagerHook() }
                add { SessionManagerHook() }
                add { UriGrantsManagerHook() }
                add { AccountManagerHook() }
                add { HandlerCallbackProxy() }
                add { ActivityManagerProxy() }
                add { ActivityTaskManagerProxy() }
                add { AppOpsManagerProxy() }
                add { UsageStatsManagerHook() }
                add { DeviceIdentifiersHook() }
            }
            // This runs on every call, not just the first, so a set goes in again whenever
            // isBinderChanged returns true.
            for (module in modules) {
                if (module.isEnabled() && module.isBinderChanged()) {
                    module.reinstall()
                }
            }
        }
    }

    /**
     * create runs inside the try, so a constructor that throws only loses its own set.
     */
    private fun add(create: () -> Injectable) {
        try {
            modules.add(create())
        } catch (e: Throwable) {
            Log.w("StubManager", "hook set not created", e)
        }
    }

    companion object {
        @JvmField
        var instance: StubManager? = null

        /**
         * Once instance is set, the unlocked read skips the lock. A value assigned to instance
         * directly is returned as it is.
         */
        @JvmStatic
        fun get(): StubManager = instance ?: synchronized(StubManager::class.java) {
            instance ?: StubManager().also { instance = it }
        }
    }
}
