/*
 * Holds the engine state of the current process and, during init, sorts that process into one of
 * five kinds: main, ':x' server, plugin (as the remote activity manager reports it), ':z'
 * shortcut, or unknown. init must run first, on the main thread, because packageManager, context2,
 * the lateinit config and package names, and the resolve helpers all read what it stores. In
 * server and plugin processes init also captures the ActivityThread, and plugin processes get
 * hooks injected. Activity and service resolution drops an intent whose component or action is in
 * BlockedComponents, then asks PackageManagerClient under the given userId.
 */
package app.client.core

import app.binder.StubManager
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Looper
import android.os.Process
import android.util.ArrayMap
import androidx.lifecycle.LifecycleOwner
import app.common.BlockedComponents
import app.daemon.DaemonManager
import app.error.ExceptionWrapper
import locator.ServiceLocator
import app.log.ApplicationProvider
import app.hook.NotificationUiCallback as DefaultUICallback
import app.log.HostCallback
import app.runtime.ActivityManagerCaller
import app.shortcut.AppGlobals
import app.virtual.ProcessNameUtil
import aidl.service.AppManagerHelper
import compat.ContextCompat2
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.vm.VMServiceLifecycleObserver
import me.kang.vm.core.SettingConfig
import me.kang.vm.exp.VmMisuseException
import me.kang.vm.interfaces.IClientLifecycle
import me.kang.vm.interfaces.IUICallback
import me.weishu.reflection.Reflection
import mirror.HiddenApiReflection
import mirror.android.app.ActivityThread
import virtual.pm.PackageManagerClient
import util.ServiceDeathRecipient
import java.io.File

/**
 * VirtualCore - 虚拟核心类
 * 功能：管理虚拟引擎的核心功能和配置
 */
class VirtualCore : ApplicationProvider {

    companion object {
        /**
         * The JVM getter is renamed peekInstance because its default name, getInstance, would
         * clash with the function below. peekInstance returns null until an instance exists.
         */
        @JvmStatic
        @get:JvmName("peekInstance")
        var instance: VirtualCore? = null

        /** The process's one VirtualCore, created on first use. */
        @JvmStatic
        fun getInstance(): VirtualCore {
            // Double-checked creation: the unlocked read is the fast path, and the second read
            // under the class lock stops two racing threads from each building a core. A core
            // built here has not run init, so it has no context or package names yet.
            return instance ?: synchronized(VirtualCore::class.java) {
                instance ?: VirtualCore().also { instance = it }
            }
        }

    }

    // 虚拟进程类型常量
    private val VPT_MAIN = 1           // 主进程
    private val VPT_SERVER = 2         // 服务器进程 :x
    private val VPT_SHORTCUT = 3       // 辅助进程 :z
    private val VPT_PLUGIN = 4         // 插件进程
    private val VPT_UNKOWN = 5         // 未知类型

    // 核心组件
    private var context: Context? = null                    // 应用上下文
    /**
     * Set by init only in server or plugin processes; it stays null in every other kind of
     * process.
     */
    var activityThread: Any? = null                 // 系统ActivityThread实例
    /**
     * Backs packageManager. It is assigned inside init's try block, so a failure before that point
     * leaves packageManager throwing.
     */
    private var hostPackageManager: PackageManager? = null      // 包管理器
     var packageInfo: PackageInfo? = null         // 包信息
     var lifecycle: IClientLifecycle? = null      // 生命周期管理器
     var hostCallback: HostCallback? = null       // 主机回调

    // 配置和状态
    lateinit var config: SettingConfig // 设置配置
    /**
     * Stays VPT_UNKOWN until init runs, so isMainProcess, isServer and isPluginProcess all report
     * false before then.
     */
    private var processType: Int = VPT_UNKOWN       // 进程类型
    /**
     * True when Reflection.unseal(context) returns 0 in init.
     */
    private var isPrivileged: Boolean = false       // 是否为特权模式
    /**
     * Copied from AppGlobals in init. While it is false, isServerProcessRunning answers true
     * without looking at any processes.
     */
    var isVirtualRuntime: Boolean = false   // 是否为虚拟运行环境
    /**
     * Becomes true only as the last step of init's try block. It is the guard that makes a second
     * init return at once.
     */
    var initialized: Boolean = false         // 是否已初始化
        private set
    /** Hidden-API reflection was loaded by init (the process is privileged). */
    val reflectionLoaded: Boolean get() = isPrivileged

    // 包名信息
    lateinit var pkgName64: String     // 主包名
    /**
     * Reading this or pkgName64 before init throws UninitializedPropertyAccessException. Both are
     * taken from the config passed to init.
     */
    lateinit var pkgName32: String     // 扩展内核包名

    val uid: Int = Process.myUid()  // 进程UID

    var uiCallback: IUICallback = DefaultUICallback()
    /**
     * Listener lists grouped per LifecycleOwner; ArrayMap does no locking of its own.
     */
    val cache: ArrayMap<LifecycleOwner, MutableList<VirtualBoxCore.IAppListChangeListener>> = ArrayMap()
    val lifecycleObserver: VMServiceLifecycleObserver = VMServiceLifecycleObserver(this)

    /**
     * 检查是否是主进程
     * @return true表示是主进程
     */
    val isMainProcess: Boolean get() = processType == VPT_MAIN

    /**
     * 检查是否是服务器进程
     * @return true表示是服务器进程:x
     */
    fun isServer(): Boolean = processType == VPT_SERVER

    /**
     * 检查是否是插件进程
     * @return true表示是插件进程
     */
    val isPluginProcess: Boolean get() = processType == VPT_PLUGIN

    /**
     * 获取包管理器
     * @return PackageManager实例
     * @throws VmMisuseException 如果未初始化则抛出异常
     */
    override val packageManager: PackageManager
        get() = hostPackageManager ?: throw VmMisuseException("call vms init first, pls!")

    /**
     * 获取配置对象
     * @return SettingConfig实例
     */

    /**
     * 返回参数的取反值
     * @param value 待取反的值
     * @return value 为 false 时返回 true
     */
    override fun isFalse(value: Boolean): Boolean = !value

    /**
     * 检查服务器进程是否运行
     * @return true表示服务器进程正在运行
     */
    fun isServerProcessRunning(): Boolean {
        // 如果不是虚拟运行环境，直接返回true
        if (isFalse(isVirtualRuntime)) {
            return true
        }
        // A missing service, or one that is not an ActivityManager, answers false.
        val manager = context2.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        if (VirtualPaths.instance == null) {
            synchronized(VirtualPaths::class.java) {
                if (VirtualPaths.instance == null) {
                    VirtualPaths.instance = VirtualPaths()
                }
            }
        }

        // 获取运行中的进程列表
        val runningAppProcesses = manager.runningAppProcesses
        // 遍历进程，查找服务器进程
        for (runningAppProcess in runningAppProcesses) {
            // Any running process whose name ends in ':x' counts, the same suffix init maps to
            // VPT_SERVER. For example, 'pkg:x' returns true, while 'pkg:z' or 'pkg' keeps the loop
            // going.
            val processName = runningAppProcess.processName
            if (processName.endsWith(":x")) {
                return true
            }
        }
        return false
    }

    /**
     * 获取应用上下文
     * @return Context实例
     * @throws VmMisuseException 如果上下文未初始化则抛出异常
     */
    val context2: Context
        get() = context ?: throw VmMisuseException("context is null, call init first, pls!")

    /**
     * 解析Activity信息
     * @param intent 意图
     * @param userId 用户ID
     * @return ActivityInfo 或 null
     */
    fun resolveActivity(intent: Intent, userId: Int): ActivityInfo? {
        // 检查是否是被屏蔽的组件或动作
        val component = intent.component
        // Either a blocked component or a blocked action on its own is enough to return null
        // before any lookup.
        val action = intent.action
        if ((component != null && BlockedComponents.components.contains(component)) ||
            (action != null && BlockedComponents.actions.contains(action))) {
            return null
        }
        // 解析意图获取组件信息
        var activityInfo: ActivityInfo? = null
        // For an implicit intent that resolves to an activity, the caller's intent is rewritten in
        // place to that explicit class, so later uses of the same Intent target it directly.
        if (intent.component == null) {
            val resolveInfo = PackageManagerClient.resolveIntent(intent, intent.type, 0L, userId)
            if (resolveInfo?.activityInfo != null) {
                activityInfo = resolveInfo.activityInfo
                intent.setClassName(activityInfo!!.packageName, activityInfo!!.name)
            }
        } else {
            // For an explicit intent the activity is looked up directly and the intent is not
            // changed.
            val component1 = intent.component
            if (component1 != null) {
                activityInfo = PackageManagerClient.getActivityInfo(component1, 0L, userId)  // 获取指定Activity信息
            }
        }

        // Null when the intent was blocked, nothing resolved, or the named activity is unknown to
        // PackageManagerClient.
        return activityInfo
    }

    /**
     * 获取指定包的资源对象
     * @param packageName 包名
     * @return Resources实例
     * @throws Resources.NotFoundException 如果包不存在
     */
    fun getResources2(packageName: String): Resources {
        // 获取应用安装信息
        val installedAppInfo = AppManagerHelper.getInstalledAppInfo(packageName, 0)
        // 如果应用未安装，抛出异常
        if (installedAppInfo == null) {
            // Only packages known to AppManagerHelper are served; the exception message is the
            // requested package name.
            throw Resources.NotFoundException(packageName)
        }

        // 创建资源管理器
        val assets = mirror.android.content.res.AssetManager.ctor.newInstance()
        // The APK is loaded into a fresh AssetManager through the mirror wrappers. Display metrics
        // and configuration come from the host context, so the result follows the host's current
        // density and locale.
        mirror.android.content.res.AssetManager.addAssetPath.call(assets, installedAppInfo!!.apkPath)

        // 获取当前应用的资源
        val r = context2.resources
        // 按当前配置创建资源对象
        return Resources(assets, r.displayMetrics, r.configuration)
    }

    /**
     * 获取内核包名
     * @param ext 是否为扩展内核
     * @return 内核包名
     */
    fun getEnginePackageName(ext: Boolean): String {
        // true yields the fixed prefix string; false yields config.extEnginePackageName, which
        // needs init to have set config.
        return if (ext) {
            // 返回扩展内核的固定包名
            "com.ld.spaceapp.prefix"
        } else {
            // 返回配置中的内核包名
            config.extEnginePackageName
        }
    }

    /**
     * 通知进程状态变化
     * @param state 进程状态
     */
    fun notifyProcessState(state: Int) {
        // Lazily creates the shared DaemonManager with the same double-checked locking that init
        // uses.
        var instance = DaemonManager.instance
        if (instance == null) {
            synchronized(DaemonManager::class.java) {
                instance = DaemonManager.instance
                if (instance == null) {
                    instance = DaemonManager()
                    DaemonManager.instance = instance
                }
            }
        }

        instance!!.notifyProcessState(state)
    }

    /**
     * 初始化虚拟引擎
     * @param context 应用上下文
     * @param clientLifecycle 生命周期管理器
     * @param config 配置对象
     */
    fun init(context: Context, clientLifecycle: IClientLifecycle, config: SettingConfig) {
        // 如果已经初始化，直接返回
        if (initialized) {
            // A repeat call keeps the first call's context, config and lifecycle, and ignores the
            // new arguments.
            return
        }

        // 检查是否在主线程调用
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Checked before any field is written, so a call from the wrong thread leaves the core
            // untouched.
            throw VmMisuseException("vms must be call in main thread!")
        }

        // config and context are set outside the try block, so they stay set even when a later
        // step fails and initialized remains false.
        this.config = config
        this.context = context

        // Also outside the try block: a null external files dir throws NullPointerException here
        // without being wrapped.
        val externalFilesDir: File = context.getExternalFilesDir("")!!
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs()
        }
        // 检查是否被虚拟容器运行（不支持双层虚拟）
        val info = context.applicationInfo
            ?: throw VmMisuseException("virtual-box not support run on other virtual-app")

        // A process running under its declared name is the main process. For example, declared
        // 'pkg' running as 'pkg:x' gives VPT_SERVER.
        val declaredName = info.processName  // 应用声明的进程名
        val realProcName = ProcessNameUtil.getProcessName(context)  // 当前进程名

        // 检查是否是虚拟运行环境
        isVirtualRuntime = AppGlobals.isVirtualRuntime()
        // 设置包名信息
        pkgName64 = this.config.mainPackageName
        pkgName32 = this.config.extEnginePackageName

        // 确定进程类型
        processType = when {
            // 主进程
            declaredName == realProcName -> VPT_MAIN
            // 服务器进程
            realProcName.endsWith(":x") -> VPT_SERVER
            // 插件进程
            run {
                // Branch order matters. Main and ':x' processes are decided before this remote
                // query, so they never make it. A ':z' process that the service reports as a
                // virtual app becomes VPT_PLUGIN, not VPT_SHORTCUT. A failed query is rethrown
                // wrapped from outside the try, so initialized stays false; a null answer counts
                // as not a virtual app.
                val result = runCatching {
                    ActivityManagerCaller.getService().isVirtualAppProcess(realProcName)
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    throw ExceptionWrapper.wrap(error)
                }
                result.getOrNull() ?: false
            } -> VPT_PLUGIN
            // 辅助进程
            realProcName.endsWith(":z") -> VPT_SHORTCUT

            else -> VPT_UNKOWN
        }

        // Any failure in this block is printed and rethrown wrapped, with initialized false;
        // fields assigned earlier in the block stay set.
        try {
            // 保存生命周期管理器
            this.lifecycle = clientLifecycle
            // 获取包管理器
            hostPackageManager = context.packageManager

            // 获取包信息
            packageInfo =
                context.packageManager
                    .getPackageInfo(
                        context2.packageName,
                        PackageManager.GET_GIDS)

            // 检测是否需要特权模式
            isPrivileged = Reflection.unseal(context) == 0
            // 如果是特权模式，初始化隐藏API反射
            if (isPrivileged) {
                HiddenApiReflection.load()
            }

            // 如果是服务器或插件进程，获取ActivityThread实例
            if (isServer() || isPluginProcess) {
                activityThread = ActivityThread.currentActivityThread.call()
            }

            // A virtual app's process has its system services' calls redirected to the engine's
            // services by the hook sets, installed once the framework objects above are in place.
            if (isPluginProcess) {
                StubManager.get().injectAll()
            }

            // 如果不是虚拟运行环境且为插件进程
            if ((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isFalse(isVirtualRuntime) &&
                isPluginProcess
            ) {
                // 链接死亡通知
                AppManagerHelper.getService().asBinder().let { it.linkToDeath(ServiceDeathRecipient(it), 0) }
            }

            // The shared DaemonManager is created if needed and started whatever kind this process
            // is.
            var instance = DaemonManager.instance
            if (instance == null) {
                synchronized(DaemonManager::class.java) {
                    instance = DaemonManager.instance
                    if (instance == null) {
                        instance = DaemonManager()
                        DaemonManager.instance = instance
                    }
                }
            }

            instance!!.start()


            // fixContext runs before initialized is set, so a failure here still leaves init
            // counted as failed.
            ContextCompat2.fixContext(this.context2)
            initialized = true

        } catch (th: Throwable) {
            initialized = false
            th.printStackTrace()
            throw ExceptionWrapper.wrap(th)
        }
    }

    /**
     * 获取配置的扩展内核包名
     * @return 扩展内核包名
     */
    val extEnginePackageName: String
        get() = config.extEnginePackageName

    /**
     * 解析Service信息
     * @param intent 意图
     * @param userId 用户ID
     * @return ServiceInfo 或 null
     */
    fun resolveService(intent: Intent?, userId: Int): ServiceInfo? {
        var serviceInfo: ServiceInfo? = null

        // 检查意图是否有效
        if (intent != null) {
            // 检查是否是被屏蔽的组件或动作
            val component = intent.component
            val action = intent.action
            // The same block test as resolveActivity, written in negated form. Unlike
            // resolveActivity, the intent is never rewritten to an explicit class.
            if ((component == null || !BlockedComponents.components.contains(component)) &&
                (action == null || !BlockedComponents.actions.contains(action))) {

                // 解析服务组件
                val resolveInfo = PackageManagerClient
                    .resolveService(intent, intent.type, 0L, userId)

                if (resolveInfo != null) {
                    serviceInfo = resolveInfo.serviceInfo
                }
            }
        }
        return serviceInfo
    }

}
