/*
 * Holds a lazily built function that fetches the ActivityManager from VirtualCore's context2 on
 * each call, giving null when the service is not an ActivityManager.
 */
package me.kang.virtual.x.server.am

import android.app.ActivityManager
import android.content.Context
import app.client.core.VirtualCore
import locator.ServiceLocator
import app.log.ApplicationProvider

object ActivityManagerProvider {
    private val instance by lazy<() -> ActivityManager?> {
        {
            (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.getSystemService(
                Context.ACTIVITY_SERVICE) as? ActivityManager
        }
    }
}
