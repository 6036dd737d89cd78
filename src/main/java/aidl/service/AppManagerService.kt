/*
 * Implements the remote app-manager interface: installing APKs, cloning an existing install into
 * another user slot, uninstalling for one user or for all of them, and answering queries about
 * installed packages. Installs go through installPackageImpl. It validates the URI, parses the APK
 * and chooses between the clone, update and fresh paths. It then sets an abiType, stages files
 * locally or through PluginHelper, writes the package.ini and signature.ini caches, and registers
 * the package in PackageRegistry. Per-user install flags live in each PackageSetting's user state,
 * and persister.save() writes them after changes. Installs and removals both end in the notify
 * methods, which send a package broadcast and refresh BroadcastRefresher.
 */
package aidl.service

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.os.ResultReceiver
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import boxenv.XReflect
import ipc.AppManagerStub
import app.bridge.UidListStore
import app.runtime.ActivityManagerCaller
import runtime.ActivityService
import runtime.RuntimeStateCoordinator
import util.FileUtils
import util.TempFileNames
import util.NativeFiles
import util.AppPrefs
import locator.ServiceLocator
import app.log.LogService
import app.log.ApplicationProvider
import services.SpaceProvider
import app.notification.LocalNotificationManager
import app.abi.Arm64Checker
import broadcast.BroadcastRefresher
import broadcast.BroadcastRefresherHolder
import user.bridge.UserInfoAccess
import users.UserRegistry
import storage.VirtualPaths
import aidl.service.FileStore
import virtual.pm.PackageSettingsFile
import packages.PackageRegistry
import packages.DexOptimizer
import packages.UserDataManager
import parcel.PackageParcelStore
import apkutil.ApkAbiScanner
import apkutil.UnhookPackages
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallError
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.remote.InstalledUserInfo
import me.kang.virtual.x.addon.PluginHelper
import me.kang.virtual.server.PackageChangeReceiver
import me.kang.virtual.x.server.pm.PackageSetting
import mirror.android.content.pm.ApplicationInfoN
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The install, delete and restore paths lock on this service, which serializes them with one
 * another. getInstalledAppInfoForUser locks the PackageRegistry class instead, so it does not wait
 * on an install in progress.
 */
class AppManagerService : AppManagerStub() {
    /**
     * Receives this service at construction. It is saved after user-state flips, per-user
     * uninstalls and installs, and it is loaded in restoreUnhookPackages.
     */
    val persister = PackageSettingsFile(this)
    /**
     * installPackageImpl assigns app ids through obtainId, and getPackageId reads the uids map
     * under that map's own monitor.
     */
    val idMap = UidListStore()
    /**
     * Only read in this class, through isInWhitelist.
     */
    val whitelist = HashSet<String>()
    /**
     * Callback registrations that the notify methods walk from the highest index down to zero,
     * between beginBroadcast and finishBroadcast.
     */
    val listeners = RemoteCallbackList<IInterface>()
    val binder = PackageChangeReceiver(this)
    /**
     * Set to true only while restoreUnhookPackages holds the lock. A call that sees it true
     * returns at once and does not wait for the lock.
     */
    var syncing = false

    companion object {
        @JvmField
        var instance: AppManagerService? = null

        @JvmStatic
        fun cleanUserData(userId: Int, ps: PackageSetting) {
            val abiType = ps.abiType
            // abiType 1 or 2 passes true into isFalse. uninstallPackageFully uses the same test,
            // so the two methods choose the same branch for a given setting.
            val isRunOnPlugin: Boolean =
                ServiceLocator.get(ApplicationProvider::class.java).isFalse(abiType == 2 || abiType == 1)
            if (!isRunOnPlugin) {
                if (userId == -1) {
                    UserInfoAccess.getUserList(false).forEach { info ->
                        val dataDirRoot = File(VirtualPaths.userRoot, info.id.toString()).let {
                            VirtualPaths.ensureDir(
                                File(VirtualPaths.ensureDir(it, false), ps.packageName),
                                false
                            )
                        }
                        FileUtils.deleteDir(dataDirRoot)
                    }
                } else {
                    val dataDirRoot = File(VirtualPaths.userRoot, userId.toString()).let {
                        VirtualPaths.ensureDir(
                            File(VirtualPaths.ensureDir(it, false), ps.packageName),
                            false
                        )
                    }
                    FileUtils.deleteDir(dataDirRoot)
                }
            }
            if (isRunOnPlugin) {
                val pkgName = ps.packageName
                if (AppManagerHelper.isSpacePluginInstalled()) {
                    // With userId -1 and users 0 and 2 present, the event carries [0, 2]. With
                    // userId 3 it carries just [3].
                    val userIds = if (userId == -1) {
                        UserInfoAccess.getUserList(false).map { info -> info.id }.toIntArray()
                    } else {
                        intArrayOf(userId)
                    }
                    val builder = PluginHelper.builder()
                    builder.eventName = PluginHelper.names[6]
                    builder.put("user_ids", userIds)
                        .put("package_name", pkgName)
                        .send()
                }
            }
            // The notification manager is created lazily. The second null check runs inside the
            // class lock, so two racing callers still share one instance.
            val notificationManager = LocalNotificationManager.sInstance
                ?: synchronized(LocalNotificationManager::class.java) {
                    LocalNotificationManager.sInstance
                        ?: LocalNotificationManager().also { LocalNotificationManager.sInstance = it }
                }
            notificationManager.cancelAllNotifications(ps.packageName, userId)
            // The !! throws NullPointerException if the setting has no package name, and that
            // happens after the files and notifications have already been handled.
            UserDataManager.forUser(userId).remove(ps.packageName!!)
        }
    }

    /**
     * A null or empty name gives false without touching the registry. Otherwise the package counts
     * as installed when it has an entry in the registry cache, whatever the per-user flags say.
     */
    override fun isInstalled(pkgName: String?): Boolean {
        return !pkgName.isNullOrEmpty() && PackageRegistry.findCache(pkgName) != null
    }

    override fun isInWhitelist(pkgName: String?): Boolean {
        return pkgName != null && whitelist.contains(pkgName)
    }

    /**
     * installPackageImpl reports its own validation and parse failures as InstallResult values, so
     * the receiver gets a result for those as well. The result goes under the key "result" with
     * code 0. With a null receiver the install still runs and its result is dropped.
     */
    override fun installPackage(path: Uri?, options: InstallOptions?, receiver: ResultReceiver?): Unit {
        val result = synchronized(this) { installPackageImpl(path, options) }
        if (receiver != null) {
            val r = Bundle()
            r.putParcelable("result", result)
            receiver.send(0, r)
        }
    }

    /**
     * Registry entries whose setting is not a PackageSetting are skipped. Each returned item also
     * carries its installed users, read by getInstalledUsers.
     */
    override fun getInstalledApps(): List<InstalledAppInfo> {
        return PackageRegistry.getAll().mapNotNull {
            val ps = it.setting as? PackageSetting
            if (ps != null) {
                InstalledAppInfo(ps.packageName, ps.appMode, ps.abiType, ps.appId, ps.lastUpdateTime, ps.is64BitAbi(), ps.apkPath)
                    .apply { installedUsers.addAll(getInstalledUsers(ps.packageName)) }
            } else {
                null
            }
        }.toMutableList()
    }

    /**
     * An unknown package, or a user state without the launched flag, gives false.
     */
    override fun isLaunched(packageName: String, userId: Int): Boolean {
        val ps = PackageRegistry.get(packageName)
        return ps?.readUserState(userId)?.launched ?: false
    }

    /**
     * Looks only at the registry cache. An uncached package gives false, and a cached one gives
     * isFalse of its is64BitAbi().
     */
    override fun isRunOnPlugin(packageName: String): Boolean {
        return (PackageRegistry.findCache(packageName)?.setting as? PackageSetting)?.let {
            ServiceLocator.get(ApplicationProvider::class.java).isFalse(it.is64BitAbi())
        } ?: false
    }

    /**
     * The alias comes from the preference key "<package>_<userId>". For example, package a.b and
     * user 1 read "a.b_1", with "" as the default. A null or unknown name returns null.
     */
    override fun getInstalledAppInfoForUser(packageName: String?, flags: Int, userId: Int): InstalledAppInfo? {
        synchronized(PackageRegistry::class.java) {
            val ps = packageName?.let {
                PackageRegistry.get(it)
            }
            val info = if (ps != null) {
                InstalledAppInfo(ps.packageName, ps.appMode, ps.abiType, ps.appId, ps.lastUpdateTime, ps.is64BitAbi(), ps.apkPath)
                    .apply { installedUsers.addAll(getInstalledUsers(ps.packageName)) }
            } else {
                null
            }
            if (info != null) info.appAlias = AppPrefs.get().prefs.getString(packageName + "_" + userId, "")
            return info
        }
    }

    override fun isReady(): Boolean = true

    /**
     * Checks run in order: an empty name, an invalid user, then an unknown package or a cleared
     * flag. Each of these gives false.
     */
    override fun isPackageInstalledForUser(userId: Int, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        if (!UserRegistry.get().isUserValid(userId)) {
            return false
        }
        val ps = PackageRegistry.get(packageName!!)
        return ps?.readUserState(userId)?.installed ?: false
    }

    /**
     * Saves and notifies only when the flag actually flips from false to true. A package already
     * installed for the user still returns true without side effects, and false means an invalid
     * user or an unknown package.
     */
    override fun markUserInstalled(userId: Int, packageName: String): Boolean {
        if (!UserRegistry.get().isUserValid(userId)) {
            return false
        }
        val ps = PackageRegistry.get(packageName)
        if (ps != null) {
            if (!ps.readUserState(userId).installed) {
                ps.modifyUserState(userId).installed = true
                notifyAppInstalled(ps, userId, true)
                persister.save()
            }
            return true
        }
        return false
    }

    /**
     * When the user is the only one holding the package, the whole package is removed. Otherwise
     * only that user's flag is cleared: the package is force-stopped for the user, the state is
     * saved, the user's data is cleaned and a removal broadcast goes to that user. The user's
     * alias is cleared on both paths.
     */
    override fun uninstallPackageForUser(userId: Int, packageName: String): Boolean {
        if (!UserRegistry.get().isUserValid(userId)) {
            return false
        }
        val ps = PackageRegistry.get(packageName) ?: return false
        val installedUsers = getInstalledUsers(packageName)
        val user = installedUsers.firstOrNull { it.userId == userId }
        if (user == null) {
            return false
        }
        // For example, with installed users [0], removing user 0 uninstalls fully. With [0, 1],
        // removing user 1 leaves user 0's install in place.
        if (installedUsers.size == 1) {
            uninstallPackageFully(ps, true)
        } else {
            RuntimeStateCoordinator.setup().forceStop(packageName, userId)
            ps.modifyUserState(userId).installed = false
            persister.save()
            cleanUserData(userId, ps)
            notifyAppUninstalled(ps, userId)
        }
        PackageSetting.setAppAlias(packageName, userId, null)
        return true
    }

    /**
     * Returns false only for an unknown package. uninstallPackageFully catches its own errors, so
     * any known package reports true.
     */
    override fun deletePackage(packageName: String): Boolean {
        synchronized(this) {
            val ps = PackageRegistry.get(packageName) ?: return false
            uninstallPackageFully(ps, true)
        }
        return true
    }

    override fun setAppAlias(packageName: String, userId: Int, alias: String?): Boolean {
        PackageSetting.setAppAlias(packageName, userId, alias)
        return true
    }

    /**
     * Walks UserRegistry's ids in the order they are returned and keeps those whose state says
     * installed. Each kept user carries the alias stored under "<package>_<id>".
     */
    override fun getInstalledUsers(packageName: String): List<InstalledUserInfo> {
        val ps = PackageRegistry.get(packageName) ?: return emptyList()
        val installedUsers = ArrayList<InstalledUserInfo>()
        UserRegistry.get().getUserIds().forEachIndexed { index, id ->
            val ust = ps.readUserState(id)
            Log.d(
                "AppManagerService",
                "getInstalledUsers: packageName=$packageName, index=$index, installed=${ust.installed}"
            )
            if (ust.installed) installedUsers.add(
                InstalledUserInfo(
                    id,
                    AppPrefs.get().prefs.getString(packageName + "_" + id, "")
                )
            )
        }
        return installedUsers
    }

    override fun getPackageId(packageName: String?): Int {
        if (packageName == null) {
            return -1
        }
        var id: Int? = null
        // idMap.uids is read under its own monitor. A null name or an unmapped name gives -1.
        synchronized(idMap.uids) {
            id = idMap.uids[packageName]
        }
        return id ?: -1
    }

    /**
     * Unlike getInstalledApps, a hidden package is left out here and installedUsers is not filled.
     * The cast is unchecked, so a registry entry holding another setting type throws
     * ClassCastException.
     */
    fun getInstalledAppsAsUser(userId: Int): ArrayList<InstalledAppInfo> {
        val list = ArrayList<InstalledAppInfo>(PackageRegistry.count())
        for (pkg in PackageRegistry.packages.values) {
            val setting = pkg.setting as PackageSetting
            var installed = setting.readUserState(userId).installed
            if (setting.readUserState(userId).hidden) {
                installed = false
            }
            if (installed) {
                list.add(
                    InstalledAppInfo(
                        setting.packageName, setting.appMode, setting.abiType, setting.appId,
                        setting.lastUpdateTime, setting.is64BitAbi(), setting.apkPath
                    )
                )
            }
        }
        return list
    }

    /**
     * Reloads the settings and rewrites them if load() marked them dirty. Then every
     * UnhookPackages name missing from the registry is installed from the host app's
     * publicSourceDir. runCatching absorbs hosts that lack the package and any install error.
     * DexOptimizer is flushed only after all installs are done.
     */
    fun restoreUnhookPackages() {
        if (syncing) return
        synchronized(this) {
            syncing = true
            persister.load()
            if (persister.dirty) {
                persister.dirty = false
                persister.save()
            }
            UnhookPackages.packages.forEach {
                if (!isInstalled(it)) {
                    runCatching {
                        val ai = ServiceLocator.get(ApplicationProvider::class.java).packageManager
                            .getApplicationInfo(it, 0)
                        val options =
                            InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)
                        installPackageImpl(Uri.fromFile(File(ai.publicSourceDir)), options)
                    }
                }
            }
            DexOptimizer.instance.flush()
            syncing = false
        }
    }

    /**
     * Called from installPackage and restoreUnhookPackages inside synchronized(this), and from
     * loadPackageFromCache. Every early failure returns an InstallResult and does not throw. The
     * steps are: validate the input, parse the APK, choose the clone, update or fresh path, set
     * abiType, stage files, fill in the ApplicationInfo dirs, write the caches, register and save,
     * then notify.
     */
    fun installPackageImpl(path: Uri?, options: InstallOptions?): InstallResult {
        Log.d("AppManagerService", "installPackageImpl() called with: path = ${path?.path}, options = $options")
        val startTime = System.currentTimeMillis()
        if (path == null || path.scheme == null) {
            return InstallResult.fail(InstallError.APK_PATH_FAIL, null)
        }
        if (options == null) {
            return InstallResult.fail(InstallError.APK_OPTION_FAIL, null)
        }
        if (!"file".equals(path.scheme, ignoreCase = false) || TextUtils.isEmpty(path.path)) {
            return InstallResult.fail(InstallError.APK_PATH_FAIL, null)
        }
        val apkFile = File(path.path!!)
        if (!(apkFile.exists() && apkFile.isFile)) {
            return InstallResult.fail(InstallError.APK_FILE_FAIL, null)
        }
        // Any exception from the parser is printed and turned into null, so it ends as
        // APK_PARSE_FAIL.
        val pr = runCatching {
            PackageParcelStore.parse(apkFile)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
        if (pr == null || pr.packageName == null) {
            return InstallResult.fail(InstallError.APK_PARSE_FAIL, null)
        }
        val p = pr.applicationInfo
        // 插件引擎未装时直接拒绝
        if (VirtualBoxCore.isInstallOnPlugin(p) && !VirtualBoxCore.isPluginEngineInstall) {
            return InstallResult.fail(InstallError.PLUGIN_NOT_EXIST, pr.packageName)
        }
        val oldPr = PackageRegistry.findCache(pr.packageName)
        val oldPs = oldPr?.setting as? PackageSetting
        val update: Boolean
        val userId: Int
        if (oldPr != null) {
            // The same absolute path with the same modification time counts as a clone into
            // another user, not an update. A changed file at the same path goes down the update
            // path.
            if (TextUtils.equals(oldPs!!.apkPath, apkFile.absolutePath)
                && File(oldPs.apkPath).lastModified() == apkFile.lastModified()
            ) {
                //clone
                Log.d("AppManagerService", "installPackageImpl: clone app")
                val users = getInstalledUsers(oldPr.packageName)
                // Picks the first position whose user id differs from its index, or the list size
                // if there is no gap. For example, users [0, 1, 3] give 2, and users [0, 1] also
                // give 2. The gap search only works when the list comes in ascending order from 0.
                var cloneUserId = users.size
                for (i in users.indices) {
                    if (users[i].userId != i) {
                        cloneUserId = i
                        break
                    }
                }
                // When no user with that id exists, one is looked up under the name "Space <id +
                // 1>", for example "Space 3" for id 2. A null result or a RemoteException aborts
                // with INTERNAL_ERROR.
                if (UserInfoAccess.getUserInfo(cloneUserId) == null) {
                    val n = "Space ${cloneUserId + 1}"
                    val info = try {
                        UserInfoAccess.getUserManager().findUser(n, 2)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                        null
                    }
                    if (info == null) {
                        return InstallResult.fail(InstallError.INTERNAL_ERROR, pr.packageName)
                    }
                }
                // The alias is written before markUserInstalled runs, and that call checks that
                // the user is valid before it sets the flag, saves and notifies.
                PackageSetting.setAppAlias(oldPr.packageName, cloneUserId, options.appAlias)
                return if (markUserInstalled(cloneUserId, oldPr.packageName))
                    InstallResult(true, oldPr.packageName, null, true, cloneUserId)
                else
                    InstallResult.fail(InstallError.INTERNAL_ERROR, pr.packageName)
            }
            Log.d("AppManagerService", "installPackageImpl: update app")
            // IGNORE_NEW_VERSION reports success and changes nothing. COMPARE_VERSION refuses only
            // a strictly lower versionCode, so an equal or higher one goes on. TERMINATE_IF_EXIST
            // refuses any overwrite. Every other strategy goes on to replace the package.
            when (options.updateStrategy) {
                InstallOptions.UpdateStrategy.IGNORE_NEW_VERSION -> return InstallResult(true, pr.packageName, null, true, 0)
                InstallOptions.UpdateStrategy.COMPARE_VERSION -> if (oldPr.versionCode > pr.versionCode) return InstallResult.fail(
                    InstallError.FORBID_VERSION_DOWNGRADE, null
                )

                InstallOptions.UpdateStrategy.TERMINATE_IF_EXIST -> {
                    ServiceLocator.get(LogService::class.java)
                        .warnModule("AppManagerService", "install failed for app already exist, updateStrategy = TERMINATE_IF_EXIST")
                    return InstallResult.fail(InstallError.FORBID_OVERWRITE, null)
                }

                else -> {
                }
            }
            // The package is stopped for all users (-1) before its files and settings are
            // replaced.
            ActivityManagerCaller.forceStopPackage(pr.packageName, -1)
            // Both paths use user 0. A fresh install is therefore marked installed for user 0
            // only, and the alias and data dirs below are set for user 0.
            userId = 0
            update = true
        } else {
            update = false
            userId = 0
        }
        // Stored as appMode. loadPackageFromCache treats appMode 1 as a package that runs from the
        // host's APK and requires the host app to be present.
        val useFromPath = if (options.useSourceLocationApk) 1 else 0
        // The old registry entry is dropped just before the new one is registered. The old
        // PackageSetting object is reused, so per-user state from the previous install carries over
        // into the update.
        val ps = oldPs ?: PackageSetting()
        // The host's own package manager is asked for the same package. NameNotFoundException
        // gives null, and the ABI is then decided by scanning the APK.
        val ai = try {
            ServiceLocator.get(ApplicationProvider::class.java).packageManager.getApplicationInfo(pr.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(
                "AppManagerService",
                "installPackageImpl getApplicationInfo failed ,p.packageName=" + pr.packageName,
                e
            )
            null
        }
        // ABI choice. With a host ApplicationInfo, an arm64 app gets abiType 2 and anything else
        // gets 0. Without one, the APK's lib folders decide. Arm libs give 1 when a 64-bit lib is
        // present, otherwise 0. A 64-bit lib without arm libs, or no native code at all, gives 2.
        val support64Bit: Boolean
        if (ai != null) {
            if (Arm64Checker.isArm64(ai)) {
                ps.abiType = 2
                support64Bit = true
            } else {
                ps.abiType = 0
                support64Bit = false
            }
        } else {
            //如果ai为空的情况，就读取apk相关的lib库信息了
            val existingAbis = ApkAbiScanner.readAbis(apkFile.path)
            val hasArm: Boolean
            if (existingAbis.isNotEmpty()) {
                support64Bit = ApkAbiScanner.hasX64(existingAbis)
                hasArm = existingAbis.any { abi -> ApkAbiScanner.isArm(abi) }
            } else {
                support64Bit = false
                hasArm = false
            }
            if (hasArm) {
                ps.abiType = if (support64Bit) {
                    1
                } else {
                    0
                }
            } else {
                // The APK has no 64-bit libs and no arm libs. Without any native code it runs
                // anywhere (as Arm64Checker says), so abiType becomes 2. Otherwise the first entry
                // of ro.product.cpu.abilist decides. For "arm64-v8a,armeabi-v7a", the first
                // entry is arm64-v8a, so abiType becomes 2.
                if (!support64Bit && existingAbis.isNotEmpty()) {
                    val defAbisType = try {
                        XReflect.on("android.os.SystemProperties").call("get", "ro.product.cpu.abilist").get() as String
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val abis = defAbisType!!.split(",")
                    val defAbi = abis[0]
                    if ("arm64-v8a".equals(defAbi) || "x86_64".equals(defAbi) || "mips64".equals(defAbi)) {
                        ps.abiType = 2
                    } else {
                        ps.abiType = 0
                    }
                } else {
                    ps.abiType = 2
                }
            }
        }

        Log.d(
            "AppManagerService",
            "installPackageImpl: support64Bit=$support64Bit,ps.isRunPluginProcess=${ServiceLocator.get(ApplicationProvider::class.java).isFalse(ps.is64BitAbi())}"
        )

        // Before any file is written, packages that take this branch need a fixed host plugin
        // package that is installed and enabled, plus PluginHelper permission. A missing plugin
        // gives PLUGIN_NOT_EXIST and a missing permission gives PLUGIN_PERMISSION.
        if (ServiceLocator.get(ApplicationProvider::class.java).isFalse(ps.is64BitAbi())) {
            //检测插件安装与权限
            val provider = ServiceLocator.get(ApplicationProvider::class.java)
            ServiceLocator.get(SpaceProvider::class.java)
            val manager = provider.packageManager
            var isPluginInstall = false
            try {
                isPluginInstall = manager.getApplicationInfo("com.ld.space.plugin", 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
            }
            if (!isPluginInstall) {
                ServiceLocator.get(LogService::class.java)
                    .warnModule("AppManagerService", "install failed due to plugin not install")
                return InstallResult.fail(InstallError.PLUGIN_NOT_EXIST, null)
            }
            if (!PluginHelper.hasPermission()) {
                ServiceLocator.get(LogService::class.java).warnModule(
                    "AppManagerService",
                    "install failed due to plugin permission denial"
                )
                return InstallResult.fail(InstallError.PLUGIN_PERMISSION, null)
            }
        }

        // This flag is computed from support64Bit, not from ps.abiType as in the check above. It
        // decides the APK staging, the plugin event and the data dirs that follow.
        val isRunOnPlugin: Boolean = ServiceLocator.get(ApplicationProvider::class.java).isFalse(support64Bit)
        // The plugin receives the APK only when it is not used from its source location.
        if (isRunOnPlugin && useFromPath == 0) {
            PluginHelper.installApk(apkFile.path, pr.packageName)
        }

        // Local staging happens only for non-plugin installs that do not use the source location.
        // The APK is copied into the package's app dir under a fresh temp name, its native libs
        // are extracted into appDir/lib, and the copy is linked to a dex name under dataRoot. A
        // link IOException is printed and the install goes on.
        if (isRunOnPlugin || useFromPath != 0) {
        } else {
            //Copy apk to package app dir
            val newBaseApk = File(VirtualPaths.appDir(pr.packageName), TempFileNames.newTempName())
            FileUtils.copy(apkFile, newBaseApk)
            VirtualPaths.resetFile(newBaseApk)
            val libRoot = VirtualPaths.appDir(pr.packageName)
            ApkAbiScanner.extractLibs(newBaseApk, VirtualPaths.ensureDir(File(libRoot, "lib"), true))
            try {
                NativeFiles.link(
                    newBaseApk.path, File(VirtualPaths.dataRoot, "data@app@" + pr.packageName + "-1@base.apk@classes.dex").path
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        ps.appMode = useFromPath
        // apkPath always records the source file, not the staged copy. The clone check above
        // compares against this path.
        ps.apkPath = apkFile.absolutePath
        ps.packageName = pr.packageName
        // The id from idMap is reduced modulo 100000. For example, 100123 becomes 123, and 10050
        // stays 10050.
        ps.appId = idMap.obtainId(pr) % 100000
        // An update keeps firstInstallTime and all user states, so every user who had the package
        // still has it. A fresh install resets each user: only userId 0 is installed, and none is
        // launched or hidden.
        if (update) {
            ps.lastUpdateTime = startTime
        } else {
            ps.firstInstallTime = startTime
            ps.lastUpdateTime = startTime
            UserRegistry.get().getUserIds().forEach {
                val ust = ps.modifyUserState(it)
                ust.launched = false
                ust.hidden = false
                ust.installed = (it == userId)
            }
        }
        val appInfo = pr.applicationInfo
        val startTime2 = SystemClock.uptimeMillis()
        val pkgName = appInfo.packageName
        // The plugin branch sends a PluginHelper event with userId and packageName, and points the
        // lib and data dirs at the extRoot and FileStore.pluginDataDir locations. The local branch
        // creates userRoot/0/<pkg>, dataDirRoot/0/<pkg> and appDir/lib, then points the
        // ApplicationInfo at libRoot and FileStore.appDataDir.
        if (isRunOnPlugin) {
            //in plugin
            val builder = PluginHelper.builder()
            builder.eventName = PluginHelper.names[9]
            builder.put("userId", userId)
                .put("packageName", pkgName)
                .send()

            appInfo.nativeLibraryDir = VirtualPaths.extRoot.path + File.separator + "app" + File.separator + pkgName + File.separator + "lib"
            appInfo.dataDir = FileStore.pluginDataDir(userId, pkgName)

        } else {
            VirtualPaths.ensureDir(
                File(
                    VirtualPaths.ensureDir(File(VirtualPaths.userRoot, userId.toString()), false),
                    pkgName
                ),
                false
            )

            VirtualPaths.ensureDir(
                File(
                    VirtualPaths.ensureDir(File(VirtualPaths.dataDirRoot, userId.toString()), false),
                    pkgName
                ),
                false
            )

            VirtualPaths.ensureDir(File(VirtualPaths.appDir(pkgName), "lib"), true)

            appInfo.nativeLibraryDir = VirtualPaths.libRoot.path + File.separator + "app" + File.separator + pkgName + File.separator + "lib"
            appInfo.dataDir = FileStore.appDataDir(userId, pkgName)

        }
        // On N and later the four storage-dir fields are set through mirror fields, and each is
        // skipped if its field is null. The device-side pair share one path, and the
        // credential-side pair both equal dataDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            val deviceEncryptedDataDir: String = if (isRunOnPlugin) {
                FileStore.pluginDataDir(userId, pkgName)
            } else {
                VirtualPaths.dataDirRoot.path + File.separator + userId + File.separator + pkgName
            }
            ApplicationInfoN.deviceEncryptedDataDir?.set(appInfo,deviceEncryptedDataDir)
            ApplicationInfoN.credentialEncryptedDataDir?.set(appInfo,appInfo.dataDir)
            ApplicationInfoN.deviceProtectedDataDir?.set(appInfo,deviceEncryptedDataDir)
            ApplicationInfoN.credentialProtectedDataDir?.set(appInfo,appInfo.dataDir)
        }

        ServiceLocator.get(LogService::class.java).infoFormatted(
            "AppManagerService",
            "initDataStorage isRunOnPlugin=%b cost: +%dms",
            isRunOnPlugin, SystemClock.uptimeMillis() - startTime2
        )

        // Both caches are deleted before they are rewritten, so a write that fails leaves no file
        // rather than data from the previous install.
        val packageAppDataDir = VirtualPaths.appDir(pr.packageName)
        val pkgFile = File(packageAppDataDir, "package.ini")
        if (pkgFile.exists()) {
            pkgFile.delete()
        }
        val signatureFile = File(VirtualPaths.appDir(pr.packageName), "signature.ini")
        if (signatureFile.exists()) {
            signatureFile.delete()
        }
        val parcel = Parcel.obtain()
        try {
            // The cache holds the int 4 followed by the parsed package's own parcel form, so any
            // reader of this layout meets the 4 first.
            parcel.writeInt(4)
            pr.writeToParcel(parcel, 0)
            FileOutputStream(pkgFile).use { it.write(parcel.marshall()) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
        // signature.ini is rewritten only when the parsed package has signatures. Otherwise it
        // stays deleted.
        pr.signatures?.let {
            if (signatureFile.exists()) {
                signatureFile.delete()
            }
            val p2 = Parcel.obtain()
            try {
                p2.writeTypedArray(it, 0)
                FileOutputStream(signatureFile).use { it.write(p2.marshall()) }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                p2.recycle()
            }
        }


        // The alias is stored for user 0, the only user set up on this path.
        PackageSetting.setAppAlias(pr.packageName, userId, options.appAlias)
        // On update the old entry is removed just before the new one is put, so the package is
        // briefly missing from the registry. The reused PackageSetting goes back in with the new
        // parse result.
        if (oldPr != null) PackageRegistry.remove(pr.packageName)
        PackageRegistry.put(pr, ps)
        // The settings are saved only after the registry holds the new entry.
        persister.save()

        // Runs only for local installs that do not use the source location, and links the same dex
        // name again, this time from the source APK path. A failure is printed and ignored.
        if (!isRunOnPlugin && useFromPath == 0) {
            runCatching {
                NativeFiles.link(
                    apkFile.path,
                    File(VirtualPaths.dataRoot, "data@app@" + ps.packageName + "-1@base.apk@classes.dex").path
                )
            }.onFailure {
                it.printStackTrace()
            }
        }

        // The installed notice goes to all users (-1) and depends on options.notify. The broadcast
        // refresher still runs when notify is false.
        notifyAppInstalled(ps, -1, options.notify)
        // Success always reports user 0. Clone results above carry the clone's user id instead.
        return InstallResult(true, pr.packageName, null, true, 0)
    }

    /**
     * Rebuilds a registry entry from the package.ini cache. For appMode 1 the host app must be
     * installed. A load that throws, or a result without a package name, gives false. Once the
     * entry is registered, an appMode 1 package whose host versionCode differs is reinstalled from
     * the host APK with FORCE_UPDATE.
     */
    fun loadPackageFromCache(ps: PackageSetting): Boolean {
        val pathFromEx: Boolean = ps.appMode == 1
        if (pathFromEx) {
            if (!AppManagerHelper.isHostAppInstalled(ps.packageName)) {
                return false
            }
        }
        val pkg = VirtualPaths.appDir(ps.packageName)
        val pkgFile = File(pkg, "package.ini")
        ServiceLocator.get(LogService::class.java)
            .warnModule("AppManagerService", "loadPackageInnerLocked: ${ps.packageName} 获取缓存：${pkgFile.path}")
        val pr = runCatching {
            PackageParcelStore.load(ps.packageName)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
        if (pr == null || pr.packageName.isNullOrEmpty()) {
            return false
        }
        // The cache file is reset before the entry is registered.
        VirtualPaths.resetFile(pkgFile)
        PackageRegistry.put(pr, ps)
        if (pathFromEx) {
            try {
                val info = ServiceLocator.get(ApplicationProvider::class.java).packageManager.getPackageInfo(pr.packageName, 0)
                if (pr.versionCode != info.versionCode) {
                    if (info.applicationInfo != null) {
                        ServiceLocator.get(LogService::class.java)
                            .warnModule("AppManagerService", "app ${ps.packageName} has change version, update!")
                        val options =
                            InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)
                        installPackageImpl(Uri.fromFile(File(info.applicationInfo!!.publicSourceDir)), options)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // The entry was already put into the registry above, so a false here leaves it
                // registered.
                return false
            }
        }
        return true

    }

    /**
     * A setting without a package name returns before anything is sent. With notify true, a
     * PACKAGE_ADDED broadcast with data "package:<name>" goes to userId, which is -1 from full
     * installs. The broadcast refresher is refreshed in every case that gets past the null check.
     */
    fun notifyAppInstalled(ps: PackageSetting, userId: Int, notify: Boolean) {
        val pkgName = ps.packageName
        if (pkgName == null) {
            Log.w("AppManagerService", "notifyAppInstalled: setting.packageName=null, return")
            return
        }
        Log.w("AppManagerService", "notifyAppInstalled: pkg=$pkgName, broadcast=$notify")
        if (notify) {
            val N = listeners.beginBroadcast()
            for (i in N - 1 downTo 0) {
                try {
                    // 监听回调无法分发，每次都会抛出并打印异常
                    if (userId == -1) {
                        if (listeners.getBroadcastItem(i) != null) {
                            throw ClassCastException()
                        }
                    } else if (listeners.getBroadcastItem(i) != null) {
                        throw ClassCastException()
                    }
                    throw NullPointerException()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            // 发送系统标准 PACKAGE_ADDED 广播
            val user = userId
            val intent = Intent(Intent.ACTION_PACKAGE_ADDED)
            intent.data = Uri.parse("package:" + pkgName)
            RuntimeStateCoordinator.setup()
            ActivityService.sendBroadcast(intent, user)
            // finishBroadcast pairs with beginBroadcast above. RemoteCallbackList allows one
            // broadcast at a time, so the next beginBroadcast would throw if this were skipped.
            listeners.finishBroadcast()
        }
        // The refresher is created lazily. The second check runs under the holder's class lock, so
        // all callers share one instance.
        val refresher = BroadcastRefresherHolder.instance
            ?: synchronized(BroadcastRefresherHolder::class.java) {
                BroadcastRefresherHolder.instance
                    ?: BroadcastRefresher().also { BroadcastRefresherHolder.instance = it }
            }
        refresher.refresh()
    }

    /**
     * Unlike notifyAppInstalled, there is no notify flag here, so the PACKAGE_REMOVED broadcast
     * and the refresh always happen. userId -1 targets all users.
     */
    fun notifyAppUninstalled(ps: PackageSetting, userId: Int) {
        val pkgName = ps.packageName
        Log.i("AppManagerService", "notifyAppUninstalled: packageName=$pkgName")
        val N = listeners.beginBroadcast()
        for (i in N - 1 downTo 0) {
            try {
                // 监听回调无法分发，每次都会抛出并打印异常
                if (userId == -1) {
                    if (listeners.getBroadcastItem(i) != null) {
                        throw ClassCastException()
                    }
                } else if (listeners.getBroadcastItem(i) != null) {
                    throw ClassCastException()
                }
                throw NullPointerException()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        // 发送系统标准 PACKAGE_REMOVED 广播
        val user = userId
        val intent = Intent(Intent.ACTION_PACKAGE_REMOVED)
        intent.data = Uri.parse("package:" + pkgName)
        RuntimeStateCoordinator.setup()
        ActivityService.sendBroadcast(intent, user)
        listeners.finishBroadcast()
        val refresher = BroadcastRefresherHolder.instance
            ?: synchronized(BroadcastRefresherHolder::class.java) {
                BroadcastRefresherHolder.instance
                    ?: BroadcastRefresher().also { BroadcastRefresherHolder.instance = it }
            }
        refresher.refresh()
    }

    /**
     * A setting without a package name returns at once, with no stop and no notice. Otherwise the
     * package is force-stopped for all users. A local install has its app dir, user 0 path, dex
     * link and every user's data removed through cleanUserData, while a plugin install is removed
     * through PluginHelper.uninstall. Then the registry entry and both cache files are dropped.
     */
    fun uninstallPackageFully(ps: PackageSetting, notify: Boolean) {
        val packageName = ps.packageName ?: return
        try {
            RuntimeStateCoordinator.setup().forceStop(packageName, -1)
            val abiType = ps.abiType
            // This is the same abiType test as in cleanUserData, so each user's cleanup takes the
            // local branch whenever this one does.
            val isRunOnPlugin: Boolean =
                ServiceLocator.get(ApplicationProvider::class.java).isFalse(abiType == 2 || abiType == 1)
            if (!isRunOnPlugin) {
                File(VirtualPaths.appDir(packageName), TempFileNames.newTempName()).delete()
                FileUtils.deleteDir(VirtualPaths.appDir(packageName))
                FileUtils.deleteDir(VirtualPaths.ensureDir(File(VirtualPaths.userPath(0), packageName), false))
                File(VirtualPaths.dataRoot, "data@app@" + packageName + "-" + 1 + "@" + "base.apk@classes.dex").delete()
                UserRegistry.get().getUserIds().forEach {
                    cleanUserData(it, ps)
                }
            }
            if (isRunOnPlugin) {
                PluginHelper.uninstall(packageName)
            }
            // Any Throwable thrown before this line skips it, so the package stays registered
            // while some of its files may already be gone.
            PackageRegistry.remove(packageName)

            VirtualPaths.appDir(packageName).let {
                File(it, "package.ini").delete()
                File(it, "signature.ini").delete()
            }

        } catch (e: Throwable) {
            Log.e("AppManagerService", "uninstallPackageFully: err", e)
        }
        // The removal notice is sent even when the cleanup above failed and was only logged.
        if (notify) {
            notifyAppUninstalled(ps, -1)
        }

    }
}
