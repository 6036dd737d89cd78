package me.kang.virtual.hook.proxies.am

import android.annotation.TargetApi
import android.os.Build
import android.os.IInterface
import binder.BaseServiceProxy
import binder.ServiceInstaller
import locator.ServiceLocator
import app.log.LogService
import app.log.LogUtils
import me.kang.virtual.hook.anno.Inject
import mirror.android.app.ActivityTaskManager
import mirror.android.app.IActivityTaskManager
import mirror.android.util.Singleton
import proxy.MethodHook
import util.VersionUtils

/**
 * @debug android.app.ActivityTaskManager
 * @desc : Android Q
 */
@Inject(MethodProxies::class)
@TargetApi(Build.VERSION_CODES.Q)
class ActivityTaskManagerProxy : BaseServiceProxy(IActivityTaskManager.Stub.asInterface, "activity_task") {

    @JvmField
    val tag = "ActivityTaskManagerProxy"

    override fun addMethodProxies() {
        stub.addMethodProxy(ProxyChain.chain(stub, MethodHook("getAppTasks"), "moveTaskToFront"))
        stub.addMethodProxy(MethodProxies.NavigateUpTo())

        // GetActivityClientController is added only when VersionUtils.isS() holds.
        if (VersionUtils.isS()) {
            stub.addMethodProxy(MethodProxies.GetActivityClientController())
        }
    }

    override fun injectService() {
        // The base injection always runs; the early return below skips only the singleton swap and
        // the installer.
        super.injectService()
        // When getService yields null, the singleton keeps its instance and nothing is registered.
        if (ActivityTaskManager.getService.call() == null) {
            LogUtils.log(ServiceLocator.get<LogService>(LogService::class.java), tag, "am-task getService is null")
            return
        }
        Singleton.mInstance.set(ActivityTaskManager.IActivityTaskManagerSingleton.get(), stub.proxyInterface)
        ServiceInstaller(stub.baseInterface as IInterface).let {
            it.install(stub)
            // This is the same service name passed to the base constructor.
            it.register("activity_task")
        }
    }
}
