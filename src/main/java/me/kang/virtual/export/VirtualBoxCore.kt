/*
 * Serves as the static entry point a host application calls to set up and drive the virtual app
 * environment. Setup runs in two ordered steps: doAttachBaseContext registers the log,
 * application, path and process providers in ServiceLocator and initialises VirtualCore, and
 * doOnCreate then attaches a plugin installer in virtual processes and starts process monitoring.
 * Most other members read the VirtualCore back out of ServiceLocator by casting the
 * ApplicationProvider entry, so they depend on doAttachBaseContext having run first in the
 * process. Install, uninstall, launch and query calls go to AppManagerHelper, PackageManagerHelper
 * and ActivityManagerCaller, and their failures are either wrapped, rethrown as LogTag, or turned
 * into false.
 */
package me.kang.virtual.export

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.ArrayMap
import android.util.Log

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import app.abi.Arm64Checker
import app.runtime.ActivityManagerCaller
import aidl.service.AppManagerHelper
import virtual.pm.PackageManagerClient
import app.client.core.Logger2
import client.LoggerFactory
import client.ProcessProviderImpl
import app.client.core.VirtualCore
import client.VirtualPathsFactory
import app.error.ExceptionWrapper
import ipc.ProviderCaller
import locator.ServiceLocator
import monitor.ProcessMonitor
import packagemanager.PackageManagerHelper
import permission.VirtualPermissions
import app.log.ApplicationProvider
import app.log.LogService
import app.log.PathProvider
import services.ProcessProvider
import user.bridge.UserInfoAccess
import util.FileUtils
import app.virtual.PluginInstaller
import app.virtual.VmClientLifecycle

import java.io.File

import me.kang.virtual.component.addon.PluginHelper
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.shortcut.CreateShortcutLambda
import me.kang.virtual.stub.PreShadowActivity
import me.kang.vm.core.SettingConfig
import me.kang.vm.exp.LogTag
import me.kang.vm.exp.VmException
import me.kang.vm.interfaces.IClientLifecycle
import me.kang.vm.interfaces.IUICallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Keep
object VirtualBoxCore {
    const val TAG = "VMS-CORE"
    /**
     * Default lifecycle handed to VirtualCore.init when doAttachBaseContext is called without its
     * own IClientLifecycle.
     */
    private val clientLifecycle = VmClientLifecycle()

    // Lazily created process-wide VirtualCore singleton
    private fun core(): VirtualCore {
        // Double-checked creation: the first read skips the lock once an instance exists, and the
        // second read inside the lock keeps two racing threads from each building and storing a
        // separate VirtualCore.
        return VirtualCore.instance ?: synchronized(VirtualCore::class.java) {
            VirtualCore.instance ?: VirtualCore().also { VirtualCore.instance = it }
        }
    }

    @JvmStatic
    fun isVirtualProcess(): Boolean {
        // doOnCreate uses this flag to decide whether the core gets a PluginInstaller as its host
        // callback.
        return core().isPluginProcess
    }

    @JvmStatic
    @MainThread
    fun doAttachBaseContext(base: Context?, clientLifecycle: IClientLifecycle? = null, config: SettingConfig) {
        Log.i(TAG, "doAttachBaseContext call")
        // A null base context fails fast with VmException code 2, before any service is registered
        // in ServiceLocator.
        if (base == null) {
            throw VmException(2, "doAttachBaseContext context is null")
        }
        val log: Logger2 = LoggerFactory.getInstance()
        // ServiceLocator.services is keyed by the interface class, so calling this method again
        // replaces the earlier entries rather than adding to them.
        ServiceLocator.services[LogService::class.java] = log
        val application = VirtualCore.getInstance()
        ServiceLocator.services[ApplicationProvider::class.java] = application
        val paths = VirtualPathsFactory.getInstance()
        ServiceLocator.services[PathProvider::class.java] = paths
        // Same double-checked pattern as core(), so one ProcessProviderImpl is shared by every
        // later call in the process.
        val processProvider = ProcessProviderImpl.instance ?: synchronized(ProcessProviderImpl::class.java) {
            ProcessProviderImpl.instance ?: ProcessProviderImpl().also { ProcessProviderImpl.instance = it }
        }
        ServiceLocator.services[ProcessProvider::class.java] = processProvider
        (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
            .init(base, clientLifecycle ?: VirtualBoxCore.clientLifecycle, config)
    }

    @JvmStatic
    @MainThread
    fun doOnCreate(application: Application) {
        // Only a virtual process gets a PluginInstaller as hostCallback; this lookup needs
        // doAttachBaseContext to have registered the VirtualCore first.
        if (isVirtualProcess()) {
            val core = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
            core.hostCallback = PluginInstaller()
        }
        // The monitor is created once per process, but startMonitoring runs on every doOnCreate
        // call.
        val monitor = ProcessMonitor.instance ?: synchronized(ProcessMonitor::class.java) {
            ProcessMonitor.instance ?: ProcessMonitor().also { ProcessMonitor.instance = it }
        }
        monitor.startMonitoring()
    }

    @Keep
    interface IAppListChangeListener {
        fun onAppChanged()
    }

    @JvmStatic
    fun addAppListChangedListener(lifecycleOwner: LifecycleOwner, listener: IAppListChangeListener) {
        // Listeners are grouped per LifecycleOwner inside the core's cache map; the unchecked cast
        // assumes that cache holds exactly this map type.
        val application = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
        @Suppress("UNCHECKED_CAST")
        val cacheMap = application.cache as ArrayMap<LifecycleOwner, MutableList<IAppListChangeListener?>>
        // Locking on the map stops two threads from each creating a list for the same owner and
        // losing one thread's listener. The list permits duplicates, so adding one listener twice
        // stores it twice.
        synchronized(cacheMap) {
            var listeners: MutableList<IAppListChangeListener?>? = cacheMap[lifecycleOwner]
            if (listeners == null) {
                listeners = ArrayList()
                cacheMap[lifecycleOwner] = listeners
            }
            listeners.add(listener)
        }
        // The same core observer is registered on each call; AndroidX LifecycleRegistry ignores an
        // observer it already holds, so repeated calls for one owner do not stack observers.
        lifecycleOwner.lifecycle.addObserver(application.lifecycleObserver)
    }

    val extPackage: String
        @JvmStatic get() {
            // Read from the core on each access, not cached in this object.
            return core().extEnginePackageName
        }

    @JvmStatic
    val isMainPackage: Boolean
        get() {
            return !isExtPackage
        }

    /**
     * Result of VirtualCore.isFalse on isVirtualRuntime. isMainPackage is always its negation.
     */
    val isExtPackage: Boolean
        @JvmStatic get() {
            return VirtualCore.getInstance().isFalse(VirtualCore.getInstance().isVirtualRuntime)
        }


    @JvmStatic
    @Throws(RemoteException::class)
    fun setMaxUser(maxUser: Int) {
        // Zero or a negative count throws IllegalStateException before the user manager is
        // reached; for example setMaxUser(0) throws and setMaxUser(1) is passed through.
        if (maxUser <= 0) {
            throw java.lang.IllegalStateException("invalid count, greater then 0 is expected")
        }
        val manager = UserInfoAccess.getUserManager()
        manager.setMaxUserCount(maxUser)
    }

    @JvmStatic
    @Throws(RemoteException::class)
    fun getMaxUser(): Int {
        // The RemoteException declared here reaches the caller unwrapped, unlike setAppAlias.
        return UserInfoAccess.getUserManager().maxUserCount
    }

    @JvmStatic
    fun isServerProcess(): Boolean {
        return core().isServer()
    }

    @JvmStatic
    fun isHostProcess(): Boolean {
        return core().isMainProcess
    }


    @JvmStatic
    fun is32Bit(pi: PackageInfo): Boolean {
        // True whenever Arm64Checker does not report the application as arm64, so an app it
        // rejects counts as 32-bit.
        return !Arm64Checker.isArm64(pi.applicationInfo)
    }

    @JvmStatic
    suspend fun createShortcut(
        context: FragmentActivity,
        label: String,
        packageName: String,
        userId: Int
    ): Boolean {
        // Main.immediate runs the shortcut lambda on the main thread, and skips a re-dispatch when
        // the caller is already there; the lambda receives this coroutine scope.
        return withContext(Dispatchers.Main.immediate) { CreateShortcutLambda(label, packageName, userId, context).invoke(this) }
    }


    @JvmStatic
    fun setAppAlias(packageName: String, userId: Int, appAlias: String?): Boolean {
        return try {
            AppManagerHelper.getService().setAppAlias(packageName, userId, appAlias)
        } catch (e: RemoteException) {
            // Callers receive the mapped exception from ExceptionWrapper.wrap, not the
            // RemoteException.
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun setUICallback(callback: IUICallback) {
        val vc = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
        // Replaces any earlier callback; only one UI callback is held at a time.
        vc.uiCallback = callback
    }

    @get:JvmStatic
    val virtualPermission: Array<String>
        /**
         * 获取虚拟支持的权限列表
         */
        get() {
            // Branches are checked from the highest API level down; on API 33 the first test fails
            // and the second matches, giving PERMISSIONS_33, while anything below 33 gets
            // BASE_PERMISSIONS.
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> VirtualPermissions.PERMISSIONS_34
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> VirtualPermissions.PERMISSIONS_33
                else -> VirtualPermissions.BASE_PERMISSIONS
            }
        }


    @JvmStatic
    fun registerPackageBroadcast() {
        val ctx = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
        val paths = ServiceLocator.get(PathProvider::class.java)
        val bundle = Bundle()
        try {
            // Calls the named provider with a method key and an empty bundle. Only
            // IllegalAccessException is caught and printed, so that failure is silent to the
            // caller while other exceptions propagate.
            ProviderCaller.call("com.ld.spaceapp.prefix.virtual.service.XBinderProvider", ctx.context2, "_VA_INI_RISK_", bundle, 5)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun unregisterPackageBroadcast() {
        val ctx = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
        val paths = ServiceLocator.get(PathProvider::class.java)
        val bundle = Bundle()
        try {
            // Mirror of registerPackageBroadcast with a different method key and the same error
            // handling.
            ProviderCaller.call("com.ld.spaceapp.prefix.virtual.service.XBinderProvider", ctx.context2, "_VA_DE_INI_RISK_", bundle, 5)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(message = "使用内置apk的方式安装")
    fun checkAndInstallGApps(userId: Int): Boolean {
        // If the first package is absent on the host, nothing is installed and false is returned.
        val isInstalledGms: Boolean = AppManagerHelper.isHostAppInstalled("com.google.android.gms")
        if (isInstalledGms) {
            val gmsApps: MutableSet<String> = HashSet()
            gmsApps.add("com.google.android.gms")
            gmsApps.add("com.google.android.gsf")
            gmsApps.add("com.android.vending")
            // HashSet iteration order is unspecified, so the three packages may be handled in any
            // order.
            for (pkg in gmsApps) {
                // Packages already active in the virtual environment are skipped.
                val boxActive = AppManagerHelper.isPackageActive(pkg)
                if (boxActive) {
                    continue
                }
                val appInfo: ApplicationInfo
                try {
                    // The source APK comes from the host package manager; a package missing on the
                    // host is skipped, not treated as an error.
                    appInfo = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                        .packageManager.getApplicationInfo(pkg, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    continue
                }
                // User 0 installs from the host APK path with FORCE_UPDATE; any other user
                // installs by package name, with exceptions swallowed by runCatching. A failed
                // install for user 0 just moves on to the next package.
                if (userId == 0) {
                    val options = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)
                    val installResult = AppManagerHelper.installPackage(Uri.fromFile(File(appInfo.sourceDir)), options)
                    if (installResult.isSuccess) {
                        continue
                    }
                    // 安装失败
                } else {
                    kotlin.runCatching {
                        AppManagerHelper.getService().installPackageAsUser(userId, pkg)
                    }
                }
            }
        }
        // Reports only whether the host has the first package, not whether any install succeeded.
        return isInstalledGms
    }

    @JvmStatic
    fun uninstallGApps(userId: Int) {
        AppManagerHelper.isAppInstalled("com.google.android.gms")
        AppManagerHelper.isAppInstalled("com.google.android.gsf")
        AppManagerHelper.isAppInstalled("com.android.vending")
    }

    @JvmStatic
    fun isGmsInstalled(): Boolean {
        return AppManagerHelper.isPackageActive("com.google.android.gms")
    }

    @JvmStatic
    fun isAppInstalledAsUser(userId: Int, packageName: String): Boolean {
        // A thrown exception becomes null through getOrNull and then false, so callers cannot tell
        // a failure apart from not installed.
        return kotlin.runCatching {
            AppManagerHelper.getService().isAppInstalledAsUser(userId, packageName)
        }.getOrNull() ?: false
    }

    fun isPackageLaunchAble(packageName: String?): Boolean {
        // Returns false when no info comes back or the package has no installed users; otherwise
        // only the first installed user is checked.
        val installedAppInfo = AppManagerHelper.getService().getInstalledAppInfo(packageName, 0, 0)
        if (installedAppInfo == null || installedAppInfo.installedUsers.isEmpty()) {
            return false
        }
        val launchIntent = getLaunchIntent(packageName, installedAppInfo.installedUsers[0].userId)
        return launchIntent != null
    }

    fun getLaunchIntent(packageName: String?, userId: Int): Intent? {
        val context = core().context2
        val packageManager: PackageManagerClient = PackageManagerHelper.getPackageManager()

        // Tries CATEGORY_INFO first, then falls back to CATEGORY_LAUNCHER. For example, a package
        // with only a launcher activity gets an empty first query and is matched by the second.
        val intentToResolve = Intent(Intent.ACTION_MAIN)
        intentToResolve.addCategory(Intent.CATEGORY_INFO)
        intentToResolve.setPackage(packageName)
        var ris: List<ResolveInfo> = packageManager.queryIntentActivities(
            intentToResolve, intentToResolve.resolveType(context),
            0L, userId
        )
        if (ris.size <= 0) {
            intentToResolve.removeCategory(Intent.CATEGORY_INFO)
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER)
            intentToResolve.setPackage(packageName)
            ris = packageManager.queryIntentActivities(
                intentToResolve, intentToResolve.resolveType(context),
                0L, userId
            )
            if (ris.size <= 0) {
                return null
            }
        }
        // The copy keeps the action, category and package of the query that matched, and adds an
        // explicit component from the first result.
        val intent = Intent(intentToResolve)
        intent.setClassName(ris[0].activityInfo.packageName, ris[0].activityInfo.name)
        return intent
    }

    /**
     * 需在SettingConfig设置了ShowGMSApps为true时才能返回GMSApp
     */
    @JvmStatic
    suspend fun getAllInstallApps(isIncludeGms: Boolean = core().config.isShowGmsApps): List<InstalledAppInfo> {
        // The default argument is read from the core config at call time; the query runs on the
        // Default dispatcher.
        return withContext(Dispatchers.Default) {
            InstallAppsTask(isIncludeGms).invoke()
        }
    }

    fun launchApp(
        packageName: String, userId: Int, preview: Boolean,
        onShowSettingGuide: () -> Unit, onShowPermissionGuide: () -> Unit
    ): Boolean {
        Log.i(TAG, "launchApp: packageName=$packageName, userId=$userId")
        val isOnWhite: Boolean
        try {
            // Any failure in isRun64 is rethrown as LogTag carrying the original message and
            // cause.
            isOnWhite = AppManagerHelper.getService().isRun64(packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            throw LogTag("isRun64 crash. case:" + e.message, e)
        }
        if (isOnWhite) {
            LoggerFactory.getInstance().warnModule(TAG, "app:[$packageName] run on plugin")
            // When isRun64 is true, the launch needs three things in turn: the ext engine package
            // installed and enabled, PluginHelper permissions, and for allowed packages the
            // plugin's allGranted flag.
            if (!checkAppInstallUserScope((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).extEnginePackageName)) {
                LoggerFactory.getInstance().infoModule(TAG, "not install plugin")
                FileUtils.onPluginNotInstalled((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2)
                return false
            }
            if (!PluginHelper.hasPermissions()) {
                LoggerFactory.getInstance().infoModule(TAG, "not permission to start plugin")
                onShowSettingGuide.invoke()
                return false
            }
            // A null bundle is logged as "Null" and does not block the launch; only an explicit
            // allGranted of false stops it and shows the permission guide.
            if (AppManagerHelper.isSpacePluginInstalled()) {
                if (VirtualPermissions.ALLOWED_PACKAGES.contains(packageName)) {
                    val args = PluginHelper.getPluginArgs()
                    args.bundleKey = PluginHelper.keys[8]
                    val bundle = args.bundle
                    (ServiceLocator.get(LogService::class.java) as Logger2).infoFormatted(
                        "PluginHelper", "hasLaunchPermissions allGranted=%s",
                        if (bundle == null) "Null" else bundle.getBoolean("allGranted")
                    )
                    if (bundle != null && !bundle.getBoolean("allGranted")) {
                        (ServiceLocator.get(LogService::class.java) as Logger2)
                            .warnFormatted(TAG, "The necessary permissions for the plugin are missing")
                        onShowPermissionGuide.invoke()
                        return false
                    }
                }
            }
        }
        val context = core().context2
        val intentToResolve = Intent(Intent.ACTION_MAIN)
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER)
        intentToResolve.setPackage(packageName)
        // Resolves the launcher activity for the given virtual user; a null or empty result ends
        // the launch with false.
        val ris = PackageManagerHelper.queryIntentActivities(
            intentToResolve, intentToResolve.resolveType(context),
            0L, userId
        )
        if (ris == null || ris.isEmpty()) {
            LoggerFactory.getInstance().warnModule(TAG, "launchApp resolve info list is null or empty")
            return false
        }
        val resolveInfo = ris.first()
        val activityInfo = resolveInfo.activityInfo
        // Preview only changes the flow when the app is not already running: it then opens
        // PreShadowActivity with the user id, package and class name as extras. A running app is
        // always started directly.
        if (preview) {
            val runningApp =
                ActivityManagerCaller.isAppRunning(activityInfo.packageName, userId, true)
            if (!runningApp) {
                val intent = Intent(context, PreShadowActivity::class.java)
                intent.putExtra("_VBOX_|_user_id_", userId)
                intent.putExtra(
                    "launch_pkg",
                    packageName
                )
                intent.putExtra(
                    "class_name",
                    activityInfo.name
                )
                // NEW_TASK is needed because the host context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
        }
        val intent = Intent()
        // setFlags replaces every flag, leaving NEW_TASK as the only one on the direct start
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClassName(activityInfo.packageName, activityInfo.name)
        ActivityManagerCaller.startActivityForUser(intent, userId)
        return true
    }

    val isPluginEngineInstall: Boolean
        @JvmStatic get() {
            val application = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
            val paths = ServiceLocator.get(PathProvider::class.java)
            val manager = application.packageManager
            return try {
                // True only when the fixed package is on the host and enabled; a missing package
                // gives false.
                manager.getApplicationInfo("com.ld.space.plugin", 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

    @JvmStatic
    fun killVApp(packageName: String, userId: Int) {
        Log.i(TAG, "killVApp: packageName=$packageName, userId=$userId")
        ActivityManagerCaller.forceStopPackage(packageName, userId)
    }

    fun uninstallApp(packageName: String, userId: Int = -1): Boolean {
        Log.i(TAG, "uninstallApp: packageName=$packageName, userId=$userId")
        // With -1, the package is uninstalled for every user. Any other id uninstalls for that
        // user. An exception counts as false. Pinned shortcuts are disabled in both cases.
        val isInstalled: Boolean = if (userId == -1) {
            kotlin.runCatching {
                AppManagerHelper.getService().deletePackage(packageName)
            }.getOrNull() ?: false
        } else {
            kotlin.runCatching {
                AppManagerHelper.getService().uninstallPackageAsUser(userId, packageName)
            }.getOrNull() ?: false
        }

        val ctx = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
        // The id part joins the package name hash and the user id, so a negative hashCode brings
        // its minus sign into the id.
        val shortcutIdPart = "shortcut." + packageName.hashCode() + "." + userId
        // Regex.escape makes the dots literal, and the negative lookahead stops a longer user id
        // from matching: for user 1, "shortcut.123.1" matches but "shortcut.123.10" does not.
        val shortcutIdRegex = Regex(Regex.escape(shortcutIdPart) + "(?!\\d)")
        val ids = ShortcutManagerCompat.getShortcuts(ctx, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            .filter { shortcutIdRegex.containsMatchIn(it.id) }
            .map { it.id }
        Log.i("ShortcutHelper", "disableShortcuts: ids=$ids")
        // Disabled shortcuts stay pinned but show the given message; the return value is the
        // uninstall result alone.
        ShortcutManagerCompat.disableShortcuts(ctx, ids, "无法使用快捷方式")
        return isInstalled
    }

    /**
     * 查询可安装的APP
     */
    @JvmStatic
    suspend fun queryCanInstallAppList(isIncludeSystemApp: Boolean = true): List<InstalledAppInfo.ToInstallAppInfo> {
        // The query runs on the Default dispatcher, off the caller's thread.
        return withContext(Dispatchers.Default) {
            InstallableAppsQuery(isIncludeSystemApp).invoke()
        }

    }

    fun getInstallApp(packageName: String, userId: Int = 0): InstalledAppInfo? {
        try {
            // A null result is returned as is; any exception is rethrown as LogTag with the
            // original message.
            return AppManagerHelper.getInstalledAppInfo(packageName, userId)
        } catch (e: Exception) {
            throw LogTag("getInstallApp case:" + e.message, e)
        }
    }

    fun isGmsApp(packageName: String?): Boolean {
        // Exact match against three fixed names; null returns false.
        return packageName == "com.google.android.gsf"
                || packageName == "com.android.vending"
                || packageName == "com.google.android.gms"
    }

    @JvmStatic
    fun installPackage(uri: Uri, options: InstallOptions = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)): InstallResult {
        return AppManagerHelper.installPackage(uri, options)
    }

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        // Checks whether the package is active in the virtual environment, not whether it is
        // installed for a particular user.
        return AppManagerHelper.isPackageActive(packageName)
    }

    @JvmStatic
    fun isInstallOnPlugin(ai: ApplicationInfo): Boolean {
        val application = ServiceLocator.get(ApplicationProvider::class.java)
        // Result of VirtualCore.isFalse on Arm64Checker's answer for this application.
        return (application as VirtualCore).isFalse(Arm64Checker.isArm64(ai))
    }

    private fun checkAppInstallUserScope(packageName: String): Boolean {
        val manager = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).packageManager
        return try {
            // True only when the package is on the host and enabled; launchApp passes the ext
            // engine package name here.
            manager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 该接口会启动系统安装程序用于安装插件引擎
     */
    @JvmStatic
    suspend fun installPluginEngine() {
        val host: Context = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
        // Extraction runs on the IO dispatcher; the install intent is then built on the caller's
        // dispatcher.
        val outFile: File = withContext(Dispatchers.IO) {
            PluginApkExtractor(host).invoke()
        }
        val intentInstall = Intent(Intent.ACTION_VIEW)

        // 设置 Intent 标志，以支持从非 Activity 上下文启动 Activity
        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val apkUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val authority = host.packageName + ".provider"
            apkUri = FileProvider.getUriForFile(host, authority, outFile)
        } else {
            apkUri = Uri.fromFile(outFile)
        }
        intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // Throws ActivityNotFoundException if no activity handles the APK MIME type.
        host.startActivity(intentInstall)
    }
}
