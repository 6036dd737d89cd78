package me.kang.virtual.hook.proxies.appops

import binder.hook.BinderServiceHook
import me.kang.virtual.hook.anno.Inject
import mirror.com.android.internal.app.IAppOpsService

/** The app-ops service ("appops"): a hosted app's calls carry the host's package and uid (MethodProxies). */
@Inject(MethodProxies::class)
class AppOpsManagerProxy : BinderServiceHook(IAppOpsService.Stub.asInterface, "appops")
