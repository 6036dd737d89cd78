/*
 * Holds per-process state for the virtual engine and decides what role the current process plays.
 * init must run on the main thread. It records the context and config, works out whether this
 * package is the extended engine and which packages serve 64-bit and 32-bit code, and classifies
 * the process into a MODE_ constant from its name and a remote query. It then unseals hidden APIs,
 * calls StubManager.injectAll and marks itself initialized. getContext3, getPackageManager and the
 * lateinit fields throw until init has set them, and get() lazily creates a shared instance.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Looper
import android.os.Process
import app.bridge.ActivityManagerBridge
import app.compat.IntentWhitelist
import app.hook.AppHostHolder
import app.hook.HostHandler
import app.hook.NotificationUiCallback
import app.binder.StubManager
import app.install.PackageResolver
import app.ipc.AppManager
import app.shortcut.HandlerHolder
import errors.ExceptionMapper
import locator.ServiceLocator
import me.kang.vm.core.SettingConfig
import me.kang.vm.exp.VmRuntimeException
import me.kang.vm.interfaces.IClientLifecycle
import me.kang.vm.interfaces.IUICallback
import me.weishu.reflection.Reflection
import mirror.HiddenApiReflection
import mirror.android.app.ActivityThread
import mirror.android.content.res.AssetManager
import version.CheckPermitVersionService

    class VirtualCore : AppHostHolder {

        lateinit var pkgName32: String
        lateinit var pkgName64: String
        /**
         * Set in init from the package name and whether this is the main process; it decides both
         * the ABI package names and the package prefix.
         */
        var isExtEngine: Boolean = false
            private set
        var context: Context? = null
        private set
        var initialized: Boolean = false
            private set
        var reflectionLoaded: Boolean = false
            private set
        var isMainProcess: Boolean = false
            private set
        var activityThread: Any? = null
            private set
        private var packageManager: PackageManager? = null
        var packageInfo: PackageInfo? = null
            private set
        var clientLifecycle: IClientLifecycle? = null
            private set
        /**
         * isHostProcess, isXProcess and isClientProcess compare this field with the literals 1, 2
         * and 4, which equal MODE_HOST, MODE_X and MODE_CLIENT.
         */
        var mode: Int = 5 //默认当做客户端进程，防止NPE
            private set(value) {
                field = value
            }
        val uid: Int = Process.myUid()
        var hostHandler: HostHandler? = null
        private lateinit var config: SettingConfig
        var uiCallback: IUICallback = NotificationUiCallback()

        fun isHostProcess(): Boolean {
            return mode == 1
        }

        fun isXProcess(): Boolean {
            return mode == 2
        }

        fun isClientProcess(): Boolean {
            return mode == 4
        }

        /**
         * Given how init assigns isExtEngine, isDifferentMode(isMainProcess) is true exactly when
         * the app's package is the ext engine package. For that package isExtEngine equals
         * !isMainProcess, and for the main package it equals isMainProcess.
         */
        override fun isDifferentMode(mainProcess: Boolean): Boolean {
            return mainProcess != isExtEngine
        }

        fun getPackageManager(): PackageManager {
            val pm = packageManager
            return if (pm == null) {
                throw VmRuntimeException("call vms init first, pls!")
            } else pm
        }

        fun getConfig(): SettingConfig {
            return this.config
        }

        fun hasXProcessRunning(): Boolean {
            // The ext engine package counts as running an X process at once; otherwise running
            // processes are scanned for a name containing ":x".
            if (isDifferentMode(isMainProcess)) {
                return true
            }
            val systemService = getContext3().getSystemService(Context.ACTIVITY_SERVICE)
            val manager = systemService as? ActivityManager ?: return false
            if (StubPackages.instance == null) {
                synchronized(StubPackages::class.java) {
                    if (StubPackages.instance == null) {
                        StubPackages.instance = StubPackages()
                    }
                }
            }
            for (info in manager.runningAppProcesses) {
                val processName = info.processName!!
                if (processName.contains(":x")) {
                    return true
                }
            }
            return false
        }

        /**
         * Fails with VmRuntimeException until init has stored a context, just as getPackageManager
         * fails until a package manager is stored.
         */
        fun getContext3(): Context {
            val ctx = context
            return if (ctx == null) {
                throw VmRuntimeException("context is null, call init first, pls!")
            } else ctx
        }


        /**
         * Returns null for whitelisted components and actions; otherwise resolves the activity.
         */
        fun resolveActivity(intent: Intent, userId: Int): ActivityInfo? {
            var info: ActivityInfo? = null
            if (!IntentWhitelist.components.contains(intent.component) && (intent.action == null || !IntentWhitelist.actions.contains(intent.action))) {
                // An implicit intent is resolved and then rewritten in place to the chosen class,
                // so callers that reuse the intent get an explicit component. When nothing
                // resolves, info stays null and the intent is left unchanged.
                if (intent.component == null) {
                    val resolveInfo = PackageResolver.resolveActivity(intent, intent.type, 0, userId)
                    if (resolveInfo?.activityInfo !== null) {
                        info = resolveInfo.activityInfo
                        intent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name
                        )
                    }
                } else {
                    // An explicit component is looked up directly, and the intent is not changed.
                    info = intent.component?.let { PackageResolver.getActivityInfo(it, 0, userId) }
                }
                return info
            }
            return null
        }

        fun getPluginResources(packageName: String): Resources {
            val info = AppManager.getInstalledAppInfo(packageName)
                ?: // not installed
                throw Resources.NotFoundException(packageName)
            // A new AssetManager loaded only with the installed APK, paired with the host's
            // display metrics and configuration, gives Resources for that package alone; an
            // uninstalled package fails above with NotFoundException.
            val assect = AssetManager.ctor.newInstance()
            AssetManager.addAssetPath.call(assect, info.apkPath)
            val resources = getContext3().resources
            return Resources(assect as android.content.res.AssetManager, resources.displayMetrics, resources.configuration)
        }

        fun getPackagePrefix(is64: Boolean): String {
            // Trace: with isExtEngine false, is64 true gives the ext engine package and is64 false
            // keeps the literal default. With isExtEngine true the outcomes swap, so is64 false
            // gives the ext engine package.
            var extEnginePackage = "com.ld.spaceapp.prefix"
            if (isExtEngine) {
                if (!is64) {
                    extEnginePackage = getExtEnginePackage()
                }
            } else if (is64) {
                extEnginePackage = getExtEnginePackage()
            }
            return extEnginePackage
        }

        fun onStateChanged(state: Int) {
            // StubManager is created lazily under its class lock, and then the state is passed to
            // checkEnvInject.
            if (StubManager.instance == null) {
                synchronized(StubManager::class.java) {
                    if (StubManager.instance == null) {
                        StubManager.instance = StubManager()
                    }
                }
            }
            StubManager.instance?.checkEnvInject(state)
        }

        /**
         * must call in main-thread
         */
        @Throws(Exception::class)
        fun init(
            context: Context,
            clientLifecycle: IClientLifecycle,
            config: SettingConfig
        ) {
            // After a successful init, further calls do nothing. After a failure in the try block,
            // initialized stays false, so init can run again.
            if (initialized) {
                return
            }
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw VmRuntimeException("vms must be call in main thread!");
            }
            this.config = config
            this.context = context
            // A null external files directory throws here, before the try block below.
            val pathFile = context.getExternalFilesDir("")
            if (!pathFile!!.exists()) {
                pathFile.mkdirs()
            }
            val applicationInfo = context.applicationInfo
            if (applicationInfo == null) {
                throw VmRuntimeException("virtual-box not support run on other virtual-app")
            }

            // processName1 is the app's default process name and processName2 is this process's
            // actual name; when the two are equal, the process is the host.
            val processName1 = applicationInfo.processName
            val pid = Process.myPid()
            val objActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE)

            val activityManager = objActivityManager as? ActivityManager
                ?: throw RuntimeException("ActivityManager obtain null");
            val processName2: String = try {
                // The host path finds this pid among the running processes. The other path reads
                // the name from ActivityThread by reflection and falls back to "ref-failed". Any
                // Exception, including the null-name one, prints diagnostics and yields
                // "unknown[crash]:".
                if ((ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).isHostProcess()) {
                    var name: String? = null
                    for (info in activityManager.runningAppProcesses) {
                        if (info.pid == pid) {
                            name = info.processName
                            break
                        }
                    }
                    name ?: throw RuntimeException("process name is null")
                } else {
                    var processName: String? = null
                    try {
                        processName =
                            ActivityThread.getProcessName.call(ActivityThread.currentActivityThread.call()) as String
                    } catch (throwable: Throwable) {
                        //ignore
                    }
                    processName ?: "ref-failed"
                }
            } catch (e : Exception) {
                e.printStackTrace()
                val msg = StringBuilder()
                        .append("fix fuck crash, ")
                        .append("isHost:").append((ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).isHostProcess()).append(", ")
                        .append("isX:").append((ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).isXProcess()).append(", ")
                        .append("isClient:").append((ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).isClientProcess())

                println(msg)

                "unknown[crash]:"
            }

            isMainProcess = HandlerHolder.isMainProcess()
            // Example: for config.mainPackageName in the main process, isExtEngine is true, so
            // pkgName64 is the main package and pkgName32 the ext engine package. In the ext
            // engine package's main process, both names swap. Any other package aborts init.
            isExtEngine = when (applicationInfo.packageName) {
                config.mainPackageName -> {
                    isMainProcess
                }
                config.extEnginePackageName -> {
                    !isMainProcess
                }
                else -> {
                    throw Exception("unexpected packageName: " + applicationInfo.packageName)
                }
            }
            pkgName64 = if (isExtEngine)
                config.mainPackageName
            else
                config.extEnginePackageName

            pkgName32 = if (isExtEngine)
                config.extEnginePackageName
            else
                config.mainPackageName

            // The checks run in order. The name tests for host and ":x" come before the remote
            // isClientProcess query, and ":z" is tested only when that query answers false. A name
            // that matches none of them becomes MODE_DEAD.
            mode = when {
                processName1 == processName2 ->
                    MODE_HOST
                ":x" in processName2 ->
                    MODE_X
                // Remote failures are rethrown as mapped exceptions
                runCatching { ActivityManagerBridge.instance.getService().isClientProcess(processName2) }
                    .getOrElse { throw ExceptionMapper.wrap(it) } ->
                    MODE_CLIENT
                ":z" in processName2 ->
                    MODE_Z
                else ->
                    MODE_DEAD
            }

            // Everything from here on sits inside one catch-all. A failure is printed and leaves
            // initialized false, while the config, context, mode and package names set above stay
            // as they are.
            try {
                // Initial context
                this.clientLifecycle = clientLifecycle
                packageManager = context.packageManager
                packageInfo = context.packageManager.getPackageInfo(getContext3().packageName, PackageManager.GET_GIDS)

                // Initial reflection
                reflectionLoaded = Reflection.unseal(context) == 0
                // Hidden-API mirrors load only when Reflection.unseal returned 0, which
                // reflectionLoaded records.
                if (reflectionLoaded) {
                    HiddenApiReflection.load()
                }

                // Called by client or X process
                if (isXProcess() || isClientProcess()) {
                    // Only X and client processes keep a reference to their ActivityThread.
                    val currentActivityThread = ActivityThread.currentActivityThread.call()
                    activityThread = currentActivityThread
                }

                // A death link to the AppManager binder is registered only for client processes of
                // the ext engine package.
                if ((ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).isDifferentMode(isMainProcess) && isClientProcess()) {
                    AppManager.getAppManager().asBinder().linkToDeath(ProcessDeathHandler(), 0)
                }

                if (StubManager.instance == null) {
                    synchronized(StubManager::class.java) {
                        if (StubManager.instance == null) {
                            StubManager.instance = StubManager()
                        }
                    }
                }
                // injectAll runs before the version check starts, and initialized becomes true
                // only when both return normally.
                StubManager.instance!!.injectAll()
                
                CheckPermitVersionService.start(getContext3())
                
                initialized = true
            } catch (e: Throwable) {
                initialized = false
                e.printStackTrace()
            }
        }

        fun resolveService(intent: Intent?, userId: Int): ServiceInfo? {
            var resolveInfo: ResolveInfo? = null
            if (intent != null) {
                // Unlike resolveActivity, whitelisted intents are refused before resolution and
                // the intent is never rewritten. A null intent or no match also gives null.
                if (IntentWhitelist.components.contains(intent.component) || (intent.action != null && IntentWhitelist.actions.contains(intent.action))) {
                    return null
                }
                resolveInfo = PackageResolver.resolveService(intent, intent.type, 0, userId)
            }
            if (resolveInfo != null) {
                return resolveInfo.serviceInfo
            }
            return null
        }

        /**
         * Reads the lateinit config, so it throws if init has not yet stored one.
         */
        fun getExtEnginePackage(): String {
            return config.extEnginePackageName
        }

        companion object {
            @JvmField
            var instance: VirtualCore? = null

            const val MODE_HOST = 1
            const val MODE_X = 2
            const val MODE_CLIENT = 4
            const val MODE_Z = 3
            /**
             * Values are only compared for equality, and MODE_DEAD equals the value mode has
             * before init assigns it.
             */
            const val MODE_DEAD = 5

            // Lazily creates the shared instance
            @JvmStatic
            fun get(): VirtualCore {
                // Double-checked creation: an unlocked read first, then a second read under the
                // class lock before a new instance is built and stored.
                var core = instance
                if (core == null) {
                    synchronized(VirtualCore::class.java) {
                        core = instance
                        if (core == null) {
                            core = VirtualCore()
                            instance = core
                        }
                    }
                }
                return core!!
            }
        }
    }
