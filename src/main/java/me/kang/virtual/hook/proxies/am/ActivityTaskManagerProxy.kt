/*
 * Hooks the activity task service, which the TargetApi marks for Android Q. Hooks are added in
 * onHooksReady. reinstall runs the base reinstall first. It then writes the proxy into the task
 * manager singleton and registers it under "activity_task", but only when getService returns a
 * value.
 */
package me.kang.virtual.hook.proxies.am

import android.annotation.TargetApi
import android.os.Build
import binder.hook.BinderServiceHook
import binder.hook.BinderStub
import hook2.NamedHook
import locator.ServiceLocator
import app.log.LogService
import app.log.LogUtils
import me.kang.virtual.hook.anno.Inject
import mirror.android.app.ActivityTaskManager
import mirror.android.app.IActivityTaskManager
import mirror.android.util.Singleton
import version.VersionUtils

/**
 * @debug android.app.ActivityTaskManager
 * @desc : Android Q
 */
@Inject(MethodProxies::class)
@TargetApi(Build.VERSION_CODES.Q)
class ActivityTaskManagerProxy : BinderServiceHook(IActivityTaskManager.Stub.asInterface, "activity_task") {

    @JvmField
    val tag = "ActivityTaskManagerProxy"

    override fun onHooksReady() {
        // moveTaskToFront is chained onto the getAppTasks hook, and both go in as one entry.
        registry.addHook(ProxyChain.chain(registry, NamedHook("getAppTasks"), "moveTaskToFront"))
        registry.addHook(MethodProxies.NavigateUpTo())

        // GetActivityClientController is added only when the S check passes.
        if (VersionUtils.isS()) {
            registry.addHook(MethodProxies.GetActivityClientController())
        }
    }

    override fun reinstall() {
        // The base reinstall runs before the null check, so it still happens when the early return
        // below skips the singleton write.
        super.reinstall()
        // A null service is logged, and the singleton and the service registration are left
        // unchanged.
        if (ActivityTaskManager.getService.call() == null) {
            LogUtils.log(ServiceLocator.get<LogService>(LogService::class.java), tag, "am-task getService is null")
            return
        }
        Singleton.mInstance.set(ActivityTaskManager.IActivityTaskManagerSingleton.get(), registry.proxy)
        (registry as BinderStub).replaceService("activity_task")
    }
}
