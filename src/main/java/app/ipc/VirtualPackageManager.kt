/*
 * Manages the packages of a virtual app space: it installs APKs from file URIs, removes them for
 * one user or for all, and answers queries about installed packages, their users and their uids.
 * An install parses the APK and picks an ABI mode. It then either hands the APK to a separate
 * plugin package or copies it and its native libraries into local storage, allocates a uid, points
 * the data directories at per-user paths, and writes the parsed package and its signatures to
 * package.ini and signature.ini. Package states live in the static PackageCache and are persisted
 * through packageCache.save, and uids live in uidAllocator. Every add or remove ends in a package
 * broadcast and an account refresh.
 */
package app.ipc

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteCallbackList
import android.os.ResultReceiver
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import boxenv.XReflect

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import account.manager.AccountService
import account.manager.AccountServiceHolder
import app.bridge.ActivityManagerBridge
import app.bridge.ActivityManagerHolder
import app.bridge.SingletonAccess
import app.bridge.UidListStore
import app.compat.IntentWhitelist
import app.compat.NativeLibHelper
import app.hook.AppHostHolder
import app.hook.AuthorityConfigService
import app.hook.LogService
import app.host.AppHostImpl
import app.host.LogServiceImpl
import app.install.InstallCoordinator
import app.install.PackageCache
import app.install.PostInstallTasks
import app.install.UserPackageStore
import app.parcel.PackageParserHelper
import app.util.ApkRewriter
import app.util.RandomNames
import app.util.StreamUtils
import app.viewmodel.AppModeChecker
import me.kang.virtual.os.PackageEvent
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.x.addon.PluginHelper
import me.kang.virtual.receiver.server.PackageChangeReceiver
import me.kang.virtual.x.server.pm.PackageState
import me.kang.virtual.x.server.pm.parse.ParsedPackage
import mirror.android.content.pm.ApplicationInfoN
import user.manage.UserManagerClient
import user.manage.UserManagerProvider
import virtual.storage.StoragePaths

class VirtualPackageManager : PackageManagerStub() {
    /**
     * Set to true for the whole pass of reinstallUnhookPackages. It is read before the lock is
     * taken, so a call made while it is set returns without doing anything.
     */
    @JvmField
    var isReinstallingUnhooked = false
    /**
     * Maps a package key (the alias when the parsed package has one, otherwise the package name)
     * to its uid, with startUid holding the last uid handed out. Every read and write locks on its
     * uids map.
     */
    @JvmField
    val uidAllocator = UidListStore()
    /**
     * Walked by notifyPackageAdded and notifyPackageRemoved, always between beginBroadcast and
     * finishBroadcast.
     */
    @JvmField
    val observers = RemoteCallbackList<IInterface>()
    /**
     * Persists the package states. save is called after each change to a PackageState, and
     * reinstallUnhookPackages uses load and the dirty flag.
     */
    @JvmField
    val packageCache = InstallCoordinator(this)
    /**
     * Only read through hasUnhookPackage; this class never adds to it.
     */
    @JvmField
    val unhookPackages: HashSet<String> = HashSet()
    @JvmField
    val installer = PackageChangeReceiver(this)

    override fun isReady(): Boolean {
        return true
    }

    /**
     * A package counts as a plugin package only when it is cached with a PackageState and the host
     * reports a different mode for the flag "abiMode is 1 or 2". The same test picks the plugin
     * path in install, uninstall and data deletion. A package that is not cached gives false.
     */
    override fun isPluginPackage(pkg: String?): Boolean {
        val packageState: PackageState? = PackageCache.get(pkg)?.packageState as? PackageState
        return packageState != null && (ServiceLocator.get(
            AppHostHolder::class.java
        ) as AppHostImpl).isDifferentMode(
            packageState.abiMode == 2 || packageState.abiMode == 1
        )
    }

    /**
     * Holds the lock on this, so it cannot overlap installPackageAsync or uninstallPackageAsUser.
     * It removes the package for every user and notifies. It returns true even when
     * uninstallPackageFully hit an error and only logged it.
     */
    override fun uninstallPackage(pkg: String?): Boolean {
        synchronized(this) {
            val state: PackageState = PackageCache.getSetting(pkg)
                ?: return false
            uninstallPackageFully(state, true)
        }
        return true
    }

    /**
     * Installs or updates one APK and reports the outcome as an InstallResult. The checks run in
     * this order: a null URI or scheme gives code 12, null options give 11, a missing file gives
     * 13, a parse failure or a missing package name gives 14, a rejected update gives 15, a
     * missing plugin gives 16, a missing plugin permission gives 17, and a scheme that does not
     * start with "file" gives 12. It takes no lock itself; installPackageAsync and
     * reinstallUnhookPackages call it while holding the lock on this.
     */
    fun installPackageImpl(
        uri: Uri?,
        options: InstallOptions?
    ): InstallResult? {
        // Taken once, so on a fresh install firstInstallTime and lastUpdateTime get the same
        // value.
        val currentTimeMillis = System.currentTimeMillis()
        if (uri == null || uri.scheme == null) {
            return createResult(InstallResult.Companion, 12)
        }
        if (options == null) {
            return createResult(InstallResult.Companion, 11)
        }
        if (uri.scheme!!.startsWith("file") && !TextUtils.isEmpty(uri.path)) {
            val apkPath = uri.path!!
            val inApkFile = File(apkPath)
            if (!inApkFile.exists() || !inApkFile.isFile) {
                return createResult(InstallResult.Companion, 13)
            }
            // Any Throwable from the parser is printed and treated like a package without a name,
            // which gives code 14.
            val pkg: ParsedPackage? = try {
                PackageParserHelper.parsePackage(inApkFile)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (pkg == null || pkg.packageName == null) {
                return createResult(InstallResult.Companion, 14)
            } else {
                val result = InstallResult()
                result.packageName = pkg.packageName
                // The existing entry is found by the new package's name. Its PackageState is
                // reused, so per-user states survive an update.
                val packageSettings: ParsedPackage? = PackageCache.get(pkg.packageName)
                var ps: PackageState? = packageSettings?.packageState as? PackageState
                if (packageSettings != null) {
                    // IGNORE_NEW_VERSION returns at once with isUpdate set and isSuccess left
                    // unset, and nothing on disk changes. COMPARE_VERSION fails only when the
                    // installed versionCode is strictly greater: installed 30 with new 29 gives
                    // 15, while installed 30 with new 30 is reinstalled. TERMINATE_IF_EXIST always
                    // fails with 15. Any other strategy carries on with isUpdate left false, so
                    // the later steps treat the install as a first install.
                    when (options.updateStrategy) {
                        InstallOptions.UpdateStrategy.IGNORE_NEW_VERSION -> {
                            result.isUpdate = true
                            return result
                        }
                        InstallOptions.UpdateStrategy.COMPARE_VERSION -> {
                            if (packageSettings.versionCode > pkg.versionCode) {
                                (ServiceLocator.get(LogService::class.java) as LogServiceImpl)
                                    .log(
                                        "xxo",
                                        "install failed for version downgrade, updateStrategy = COMPARE_VERSION,oldVer="
                                                + packageSettings.versionCode + ",newVer=" + pkg.versionCode
                                    )
                                return createResult(InstallResult.Companion, 15)
                            }
                            result.isUpdate = true
                        }
                        InstallOptions.UpdateStrategy.TERMINATE_IF_EXIST -> {
                            (ServiceLocator.get(LogService::class.java) as LogServiceImpl)
                                .log(
                                    "xxo",
                                    "install failed for app already exist, updateStrategy = TERMINATE_IF_EXIST"
                                )
                            return createResult(InstallResult.Companion, 15)
                        }
                        InstallOptions.UpdateStrategy.FORCE_UPDATE -> result.isUpdate = true
                        else -> {}
                    }
                    // Stops the old package's processes before its files are replaced; the -1 user
                    // argument matches the all-users kill in uninstallPackageFully. A failure is
                    // only printed and the install goes on.
                    val pkg1 = result.packageName!!
                    try {
                        ActivityManagerBridge.getService().killPackage(
                            pkg1,
                            -1
                        )
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                val useSourceLocationApk =
                    if (options.useSourceLocationApk) 1 else 0
                if (packageSettings != null) {
                    val packageName = result.packageName!!
                    PackageCache.remove(packageName)
                }
                if (ps == null) {
                    ps = PackageState()
                }
                // Succeeds only when the same package is also installed on the host. A
                // NameNotFoundException is logged, and the ABI mode then comes from the APK's own
                // native library directories.
                var applicationInfo: ApplicationInfo? = null
                try {
                    applicationInfo =
                        (ServiceLocator.get(
                            AppHostHolder::class.java
                        ) as AppHostImpl).packageManager
                            .getApplicationInfo(pkg.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e(
                        "xxo",
                        "installPackageImpl getApplicationInfo failed ,p.packageName=" + pkg.packageName,
                        e
                    )
                }
                var support64Bit = false
                // The ABI mode is worked out in this order. With host info, a 64-bit app gives 2
                // and any other gives 0. Without host info, the APK's ABI directories decide: a
                // legacy directory together with a matching 64-bit one gives 1, a legacy directory
                // alone gives 0, and a matching 64-bit one alone gives 2. With neither, the
                // device's primary ABI decides.
                ps.abiMode = if (applicationInfo != null) {
                    if (AppModeChecker.is64BitApp(applicationInfo)) {
                        support64Bit = true
                        2
                    } else {
                        0
                    }
                } else {
                    val abiDirs =
                        NativeLibHelper.listAbiDirs(inApkFile.path)
                    var has32Bit = false
                    // An APK without ABI directories leaves both flags false and goes to the
                    // primary-ABI lookup below.
                    if (!abiDirs.isEmpty()) {
                        support64Bit =
                            NativeLibHelper.hasMatching64BitAbi(abiDirs)
                        for (abiDir in abiDirs) {
                            if (NativeLibHelper.isLegacyAbi(abiDir)) {
                                has32Bit = true
                                break
                            }
                        }
                    }
                    if (has32Bit) {
                        if (support64Bit) 1 else 0
                    } else {
                        if (!support64Bit) {
                            // Without native libraries the mode follows the device's primary ABI
                            val abiList: String? =
                                try {
                                    XReflect.on(
                                        "android.os.SystemProperties"
                                    ).call("get", "ro.product.cpu.abilist")
                                        .get()
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                    null
                                }
                            // Only the first entry of the comma-separated property is used, and
                            // trailing empty pieces are dropped first. For example,
                            // "arm64-v8a,armeabi-v7a" yields arm64-v8a and so mode 2, while
                            // "armeabi-v7a,armeabi" yields mode 0.
                            val cpuAbi = abiList!!.split(",".toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                            if ("arm64-v8a" == cpuAbi || "x86_64" == cpuAbi || "mips64" == cpuAbi) {
                                2
                            } else {
                                0
                            }
                        } else {
                            2
                        }
                    }
                }
                Log.d(
                    "xxo",
                    "installPackageImpl: support64Bit=" + support64Bit + ",ps.isRunPluginProcess=" + (ServiceLocator.get(
                        AppHostHolder::class.java
                    ) as AppHostImpl).isDifferentMode(ps.abiMode == 2 || ps.abiMode == 1)
                )
                // These checks run before any file is copied. When the package needs the other
                // mode, the fixed plugin package must exist and be enabled (otherwise 16), and the
                // plugin permission must be granted (otherwise 17).
                if ((ServiceLocator.get(AppHostHolder::class.java) as AppHostImpl)
                        .isDifferentMode(ps.abiMode == 2 || ps.abiMode == 1)
                ) {
                    val appHost = ServiceLocator.get(AppHostHolder::class.java) as AppHostImpl
                    ServiceLocator.get(AuthorityConfigService::class.java)
                    val manager = appHost.packageManager
                    //检测插件是否安装
                    var pluginEnabled = false
                    // A NameNotFoundException leaves pluginEnabled false, so a missing plugin
                    // package fails the same way as a disabled one.
                    try {
                        pluginEnabled = manager.getApplicationInfo("com.ld.space.plugin", 0).enabled
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    if (!pluginEnabled) {
                        (ServiceLocator.get(LogService::class.java) as LogServiceImpl)
                            .log("xxo", "install failed due to plugin not install")
                        return createResult(InstallResult.Companion, 16)
                    }
                    if (!PluginHelper.isPermissionGranted()) {
                        (ServiceLocator.get(LogService::class.java) as LogServiceImpl)
                            .log("xxo", "install failed due to plugin permission denial")
                        return createResult(InstallResult.Companion, 17)
                    }
                }
                // Computed once here and reused for where the APK goes, which data directories are
                // set, which device-protected path is used and whether dex optimization runs at
                // the end.
                val isRunPluginProcess = (ServiceLocator.get(
                    AppHostHolder::class.java
                ) as AppHostImpl).isDifferentMode(ps.abiMode == 2 || ps.abiMode == 1)
                // This branch is decided by abiMode, like the plugin checks above. It picks where the APK and
                // data directories go.
                if (isRunPluginProcess) {
                    // In plugin mode the APK is handed to the plugin only when the source location
                    // is not kept. When useSourceLocationApk is set, nothing is copied in either
                    // mode.
                    if (useSourceLocationApk == 0) {
                        PluginHelper.installPackage(
                            inApkFile.path,
                            pkg.packageName
                        )
                    }
                } else {
                    if (useSourceLocationApk == 0) {
                        val parentFolder =
                            StoragePaths.optDir(pkg.packageName)
                        val targetBaseFile = File(parentFolder, RandomNames.apkFileName())
                        StreamUtils.copy(inApkFile, targetBaseFile)
                        StoragePaths.deleteIfNotLinked(
                            targetBaseFile
                        )
                        val oatDir =
                            StoragePaths.optDir(pkg.packageName)
                        val libDir = StoragePaths.ensureDir(
                            File(oatDir, "lib"), true
                        )
                        NativeLibHelper.copyNativeLibs(targetBaseFile, libDir)
                        try {
                            ApkRewriter.optimizeDex(
                                targetBaseFile.path,
                                File(
                                    StoragePaths.dalvikCacheDir,
                                    "data@app@" + pkg.packageName + "-1@base.apk@classes.dex"
                                ).path
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // appMode stores useSourceLocationApk as 1 or 0. loadPackageInnerLocked later
                // reads 1 as "the package must still be installed on the host".
                ps.appMode = useSourceLocationApk
                ps.packageName = pkg.packageName
                var uid: Int
                // The uid is keyed by the alias when there is one, so an update or a reinstall
                // under the same key keeps its old uid. A new key gets startUid + 1: with startUid
                // 10010, the package gets 10011, and 10011 is stored and saved at once. The lock
                // on the uids map is the same one getPackageUid takes.
                synchronized(uidAllocator.uids) {
                    var packageName = pkg.alias
                    if (packageName == null) {
                        packageName = pkg.packageName
                    }
                    val lastUid = uidAllocator.uids[packageName]
                    if (lastUid != null) {
                        uid = lastUid
                    } else {
                        uid = uidAllocator.startUid + 1
                        uidAllocator.startUid = uid
                        uidAllocator.uids[packageName] = uid
                        uidAllocator.save()
                    }
                }
                // The appId is the uid modulo 100000: a uid of 10011 gives 10011, and 110011 also
                // gives 10011.
                ps.appId = uid % 100000

                // An update keeps firstInstallTime and every user state. A first install resets
                // the state of each existing user, with installed set only for user 0 and launched
                // and hidden cleared everywhere.
                if (result.isUpdate) {
                    ps.lastUpdateTime = currentTimeMillis
                } else {
                    ps.firstInstallTime = currentTimeMillis
                    ps.lastUpdateTime = currentTimeMillis
                    val installedUsers =
                        UserManagerProvider.instance().getUserIds()
                    for (userId in installedUsers) {
                        val firstInstall = userId == 0
                        val userState = ps.modifyUserState(userId)
                        userState.launched = false
                        userState.hidden = false
                        userState.installed = firstInstall
                    }
                }
                // The parsed package's ApplicationInfo is changed in place before it is written to
                // package.ini, so the stored copy keeps these paths. Both branches point only at
                // user 0's directories.
                val applicationInfo1 = pkg.applicationInfo
                val startTime = SystemClock.uptimeMillis()
                val packageName = applicationInfo1.packageName
                // In plugin mode the plugin is called with user 0 and the package name, and the
                // paths point into the external directories. The local branch instead creates user
                // 0's credential and device-protected data directories and the lib folder.
                if (isRunPluginProcess) {
                    val argsBuilder = PluginHelper.callBuilder()
                    argsBuilder.method = PluginHelper.methodNames[9]
                    argsBuilder.addParam("userId", 0)
                        .addParam("packageName", packageName)
                        .call()
                    applicationInfo1.nativeLibraryDir = (StoragePaths.extOptDir.path + File.separator
                            + "app" + File.separator + packageName + File.separator + "lib")
                    applicationInfo1.dataDir =
                        StoragePaths.extUserDeDir.path + File.separator + "0" + File.separator + packageName
                } else {
                    val desDir = StoragePaths.ensureDir(
                        File(StoragePaths.userDir, 0.toString()), false
                    )
                    StoragePaths.ensureDir(
                        File(desDir, packageName!!), false
                    )
                    val desUserDeDir =
                        StoragePaths.ensureDir(File(StoragePaths.userDeDir, 0.toString()), false)
                    StoragePaths.ensureDir(
                        File(desUserDeDir, packageName), false
                    )
                    val oatDir =
                        StoragePaths.optDir(packageName)
                    StoragePaths.ensureDir(
                        File(oatDir, "lib"), true
                    )
                    applicationInfo1.nativeLibraryDir = (StoragePaths.dataDir.path + File.separator
                            + "app" + File.separator + packageName + File.separator + "lib")
                    applicationInfo1.dataDir =
                        StoragePaths.userDir.path + File.separator + "0" + File.separator + packageName
                }
                // From API 24 the hidden data-directory fields are filled in through the mirror.
                // Each set is skipped when its field handle is null. The device-encrypted and
                // device-protected fields get the user-DE path, and the credential fields repeat
                // dataDir.
                if (Build.VERSION.SDK_INT >= 24) {
                    val deviceProtectedDataDir: String
                    if (isRunPluginProcess) {
                        deviceProtectedDataDir =
                            StoragePaths.extUserDeDir.path + File.separator + "0" + File.separator + packageName
                    } else {
                        deviceProtectedDataDir =
                            StoragePaths.userDeDir.path + File.separator + "0" + File.separator + packageName
                    }
                    ApplicationInfoN.deviceEncryptedDataDir?.set(
                        applicationInfo1,
                        deviceProtectedDataDir
                    )
                    ApplicationInfoN.credentialEncryptedDataDir?.set(
                        applicationInfo1,
                        applicationInfo1.dataDir
                    )
                    ApplicationInfoN.deviceProtectedDataDir?.set(
                        applicationInfo1,
                        deviceProtectedDataDir
                    )
                    ApplicationInfoN.credentialProtectedDataDir?.set(
                        applicationInfo1,
                        applicationInfo1.dataDir
                    )
                }
                (ServiceLocator.get(LogService::class.java) as LogServiceImpl)
                    .logFormat(
                        "AppManagerService",
                        "initDataStorage isRunOnPlugin=%b cost: +%dms",
                        isRunPluginProcess,
                        SystemClock.uptimeMillis() - startTime
                    )
                // Old package.ini and signature.ini files are deleted first. Both live in the
                // package's opt directory and are rewritten just below.
                val cacheFilePath = pkg.packageName
                val metaFolder = StoragePaths.optDir(cacheFilePath)
                val metaFile = File(metaFolder, "package.ini")
                if (metaFile.exists()) {
                    metaFile.delete()
                }
                val signatureFolder = StoragePaths.optDir(cacheFilePath)
                val signatureFile = File(signatureFolder, "signature.ini")
                if (signatureFile.exists()) {
                    signatureFile.delete()
                }
                // The layout of package.ini is a leading int 4 followed by the parcelled package,
                // written as raw marshalled bytes. The Parcel is recycled in finally even when the
                // write fails. A failed write is only printed, and the install still succeeds.
                val p = Parcel.obtain()
                try {
                    p.writeInt(4)
                    pkg.writeToParcel(p, 0)
                    FileOutputStream(metaFile).use { it.write(p.marshall()) }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    p.recycle()
                }
                // signature.ini is written only when the parsed package has signatures. It holds
                // them as one typed-array parcel.
                val signatures = pkg.signatures
                if (signatures != null) {
                    if (signatureFile.exists()) {
                        signatureFile.delete()
                    }
                    val signaturesP = Parcel.obtain()
                    try {
                        signaturesP.writeTypedArray(signatures, 0)
                        FileOutputStream(signatureFile).use { it.write(signaturesP.marshall()) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        signaturesP.recycle()
                    }
                }
                // Only after this put does the package show up in isInstalled, getInstalledApps
                // and the other queries. The save persists the new or updated state.
                PackageCache.put(pkg, ps)
                packageCache.save()
                // Runs only for local installs that copied the APK. It optimizes the source APK
                // into the same cache file name used in the copy step, and any Throwable is only
                // printed.
                if (!isRunPluginProcess && useSourceLocationApk == 0) {
                    try {
                        ApkRewriter.optimizeDex(
                            inApkFile.path,
                            File(
                                StoragePaths.dalvikCacheDir,
                                "data@app@" + ps.packageName + "-1@base.apk@classes.dex"
                            ).path
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // A userId of -1 marks the added event as covering all users.
                if (options.notify) {
                    notifyPackageAdded(ps, -1)
                }
                result.isSuccess = true
                return result
            }
        } else {
            return createResult(InstallResult.Companion, 12)
        }
    }

    /**
     * Removes a package for all users. It stops every process, deletes local files or asks the
     * plugin to remove the package, drops the cache entry and deletes both ini files. Any
     * Throwable is logged and skips the remaining steps, but the removal is still broadcast when
     * notify is set. The uid map is left untouched, so a later reinstall under the same key gets
     * the same uid.
     */
    fun uninstallPackageFully(ps: PackageState, notify: Boolean) {
        // A state without a package name is ignored, and nothing is broadcast for it.
        val appName =
            ps.packageName ?: return
        try {
            SingletonAccess.getInstance().processList.killAllByPackage(appName, -1)
            val isRunPluginProcess = (ServiceLocator.get(AppHostHolder::class.java) as AppHostImpl).isDifferentMode(
                ps.abiMode == 2 || ps.abiMode == 1
            )
            if (!isRunPluginProcess) {
                File(
                    StoragePaths.optDir(appName),
                    RandomNames.apkFileName()
                ).delete()
                // Deletes the package's whole opt directory, which removes the copied APK, lib
                // folder and ini files of a local install.
                StreamUtils.delete(StoragePaths.optDir(appName))
                StreamUtils.delete(StoragePaths.ensureDir(File(StoragePaths.userDir(0), appName), false))
                File(
                    StoragePaths.dalvikCacheDir,
                    "data@app@" + appName + "-1@base.apk@classes.dex"
                ).delete()
                // Per-user data is removed for each user id that UserManagerProvider reports.
                val installedUsers = UserManagerProvider.instance().getUserIds()
                for (userId in installedUsers) {
                    deleteUserPackageData(userId, ps)
                }
            }
            if (isRunPluginProcess) {
                PluginHelper.removePackage(appName)
            }
            // The ini deletions run in both modes; for a local install the opt directory is
            // already gone.
            PackageCache.remove(appName)
            File(StoragePaths.optDir(appName), "package.ini").delete()
            File(StoragePaths.optDir(appName), "signature.ini").delete()
        } catch (throwable: Throwable) {
            Log.e("xxo", "uninstallPackageFully: err", throwable)
        }
        if (notify) {
            notifyPackageRemoved(ps, -1)
        }
    }

    /**
     * A user that does not exist, an unknown package or a package not installed for that user
     * gives false. When that user is the last one with the package installed, the whole package is
     * removed. Otherwise only that user's flag is cleared and saved, their data is deleted and the
     * removal is broadcast for that user alone.
     */
    override fun uninstallPackageAsUser(userId: Int, packageName: String): Boolean {
        if (!UserManagerProvider.instance()
                .exists(userId)
        ) return false
        synchronized(this) {
            val ps = PackageCache.getSetting(packageName)
            if (ps == null) {
                return false
            }
            val installedUsers = getInstalledUsers(packageName)
            if (!installedUsers.contains(userId)) {
                return false
            }
            if (installedUsers.size == 1) {
                uninstallPackageFully(ps, true)
            } else {
                SingletonAccess.getInstance().processList.killAllByPackage(packageName, userId)
                val packageUserState = ps.modifyUserState(userId)
                packageUserState.installed =
                    false
                packageCache.save()
                deleteUserPackageData(userId, ps)
                notifyPackageRemoved(ps, userId)
            }
        }
        return true
    }

    /**
     * The install runs on the calling thread while holding the lock on this. The result is then
     * sent to the receiver under the key "result" with result code 0 for every outcome. With a
     * null receiver the result is dropped.
     */
    override fun installPackageAsync(uri: Uri?, options: InstallOptions?, receiver: ResultReceiver?) {
        var result: InstallResult? = null
        synchronized(this) { result = installPackageImpl(uri, options) }
        if (receiver != null) {
            val data = Bundle()
            data.putParcelable("result", result)
            receiver.send(0, data)
        }
    }

    override fun isInstalled(pkg: String?): Boolean {
        // A null or empty name gives false without touching the cache.
        return !pkg.isNullOrEmpty() && PackageCache.get(pkg) != null
    }

    /**
     * Marks an existing package as installed for one existing user. The added broadcast and the
     * save happen only when the flag actually changes. A known package always gives true, even
     * when it was already installed for that user.
     */
    override fun setPackageInstalled(userId: Int, packageName: String?): Boolean {
        if (!UserManagerProvider.instance()
                .exists(userId)
        ) return false
        val ps =
            PackageCache.getSetting(packageName)
        if (ps != null) {
            val userState = ps.readUserState(userId)
            if (!userState.installed) {
                val userState2 = ps.modifyUserState(userId)
                userState2.installed = true
                notifyPackageAdded(ps, userId)
                packageCache.save()
            }
            return true
        }
        return false
    }

    override fun isLaunched(pkg: String?, userId: Int): Boolean {
        val ps = PackageCache.getSetting(pkg)
        val userState = ps?.readUserState(userId)
        return userState?.launched ?: false
    }

    /**
     * Lists one entry per cached package that carries a PackageState; entries without one are
     * skipped. The result is a read-only copy.
     */
    override fun getInstalledApps(userId: Int): List<InstalledAppInfo> {
        val all = PackageCache.getAll()
        val list: MutableList<InstalledAppInfo> = ArrayList()
        for (v in all) {
            val ps = v.packageState as? PackageState

            ps?.let {
                list.add(InstalledAppInfo(it.packageName, it.appMode, it.abiMode, it.appId, it.lastUpdateTime))
            }
        }
        return list.toList()
    }

    /**
     * Goes through the user ids that exist now and keeps those whose state says installed. An
     * unknown package gives an empty array.
     */
    override fun getInstalledUsers(pkg: String?): IntArray {
        return PackageCache.getSetting(pkg)
            ?.let { ps ->
                val installedUsers = ArrayList<Int>()
                for (userId in UserManagerProvider.instance()
                    .getUserIds()) {
                    if (ps.readUserState(userId).installed) {
                        installedUsers.add(userId)
                    }
                }
                installedUsers.toIntArray()
            } ?: intArrayOf()
    }

    override fun hasUnhookPackage(pkg: String?): Boolean {
        return pkg != null && unhookPackages.contains(pkg)
    }

    /**
     * The lookup uses the same key as allocation, so a package installed under an alias is found
     * only by that alias. A null name or an unknown key gives -1.
     */
    override fun getPackageUid(pkg: String?): Int {
        if (pkg == null) return -1
        synchronized(uidAllocator.uids) {
            val lastUid = uidAllocator.uids[pkg]
            if (lastUid != null) {
                return lastUid
            }
        }
        return -1
    }

    /**
     * Reloads the persisted states and saves them at once if loading marked them dirty. It then
     * installs each whitelisted package that is missing from the cache, using the host's APK and
     * FORCE_UPDATE, and runs the post-install tasks. The whole pass holds the lock on this.
     */
    fun reinstallUnhookPackages() {
        if (!isReinstallingUnhooked) {
            synchronized(this) {
                isReinstallingUnhooked = true
                packageCache.load()
                if (packageCache.dirty) {
                    packageCache.dirty = false
                    packageCache.save()
                }
                for (pkg in IntentWhitelist.unhookPackages) {
                    if (!isInstalled(pkg)) {
                        // Failures are deliberately ignored here
                        runCatching {
                            // A package that is not installed on the host throws here and is
                            // skipped through runCatching.
                            val appInfo =
                                (ServiceLocator.get(AppHostHolder::class.java) as AppHostImpl).packageManager.getApplicationInfo(
                                    pkg,
                                    0
                                )
                            val installOptions = InstallOptions.makeOptions(
                                true,
                                false,
                                InstallOptions.UpdateStrategy.FORCE_UPDATE
                            )
                            installPackageImpl(
                                Uri.fromFile(File(appInfo.publicSourceDir)),
                                installOptions
                            )
                        }
                    }
                }
                PostInstallTasks.run()
                isReinstallingUnhooked = false
            }
        }
    }

    /**
     * Locks on the PackageCache class, not on this, so it can run while an install holds the
     * manager's lock. A null name or an unknown package gives null.
     */
    override fun getInstalledAppInfo(pkg: String?, userId: Int): InstalledAppInfo? {
        synchronized(PackageCache::class.java) {
            if (pkg != null) {
                val packageState: PackageState? = PackageCache.getSetting(pkg)
                return packageState?.let {
                    InstalledAppInfo(
                        packageState.packageName,
                        packageState.appMode,
                        packageState.abiMode,
                        packageState.appId,
                        packageState.lastUpdateTime
                    )
                }
            }
        }
        return null
    }

    /**
     * Returns without broadcasting when the state has no package name. It walks the observers from
     * last to first, sends ACTION_PACKAGE_ADDED with a package: URI and the user id in a
     * PackageEvent, and then tells the account service that packages changed.
     */
    fun notifyPackageAdded(ps: PackageState, userId: Int) {
        val pkg = ps.packageName ?: return
        val N = observers.beginBroadcast()
        for (i in N downTo 1) {
            val i1 = i - 1
            // No registered observer matches the expected callback type, so each one only logs a failure
            try {
                if (userId == -1) {
                    if (observers.getBroadcastItem(i1) != null) {
                        throw ClassCastException()
                    }
                } else if (observers.getBroadcastItem(i1) != null) {
                    throw ClassCastException()
                }
                throw NullPointerException()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        val event = PackageEvent(userId)
        val intent = Intent(Intent.ACTION_PACKAGE_ADDED)
        val uri = Uri.parse("package:$pkg")
        intent.data = uri
        SingletonAccess.getInstance()
        ActivityManagerHolder.sendBroadcastAsUser(
            intent,
            event
        )
        // Pairs with beginBroadcast above, as RemoteCallbackList requires before the next
        // broadcast can begin.
        observers.finishBroadcast()
        // The account service is created lazily with a second check inside the lock, so concurrent
        // callers share one instance.
        var accountService = AccountServiceHolder.instance
        if (accountService == null) {
            synchronized(AccountServiceHolder::class.java) {
                accountService = AccountServiceHolder.instance
                if (accountService == null) {
                    accountService = AccountService()
                    AccountServiceHolder.instance = accountService
                }
            }
        }
        accountService!!.onPackagesChanged()
    }

    /**
     * Works the same way as notifyPackageAdded but sends ACTION_PACKAGE_REMOVED, and it does not
     * return early when the package name is null.
     */
    fun notifyPackageRemoved(ps: PackageState, userId: Int) {
        val pkg = ps.packageName
        val N = observers.beginBroadcast()
        for (i in N downTo 1) {
            val i1 = i - 1
            // No registered observer matches the expected callback type, so each one only logs a failure
            try {
                if (userId == -1) {
                    if (observers.getBroadcastItem(i1) != null) {
                        throw ClassCastException()
                    }
                } else if (observers.getBroadcastItem(i1) != null) {
                    throw ClassCastException()
                }
                throw NullPointerException()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        val event = PackageEvent(userId)
        val intent = Intent(Intent.ACTION_PACKAGE_REMOVED)
        val uri = Uri.parse("package:$pkg")
        intent.data = uri
        SingletonAccess.getInstance()
        ActivityManagerHolder.sendBroadcastAsUser(
            intent,
            event
        )
        observers.finishBroadcast()
        var accountService = AccountServiceHolder.instance
        if (accountService == null) {
            synchronized(AccountServiceHolder::class.java) {
                accountService = AccountServiceHolder.instance
                if (accountService == null) {
                    accountService = AccountService()
                    AccountServiceHolder.instance = accountService
                }
            }
        }
        accountService!!.onPackagesChanged()
    }

    /**
     * Restores one persisted package into the cache. A package with appMode 1 is dropped (false)
     * when the host no longer has it. The parsed package is loaded from storage and cached with
     * its state. When the host's versionCode differs in either direction, the package is
     * reinstalled from the host APK with FORCE_UPDATE. It returns false when loading fails or the
     * host lookup throws.
     */
    fun loadPackageInnerLocked(ps: PackageState): Boolean {
        val isAppInstalled = ps.appMode == 1
        if (isAppInstalled && !AppManager.isPackageInstalled(
                ps.packageName
            )
        ) {
            return false
        }
        val pkg =
            ps.packageName
        val pkgFile = File(
            StoragePaths.optDir(pkg),
            "package.ini"
        )
        val logService =
            ServiceLocator.get(LogService::class.java) as LogServiceImpl
        logService.log("xxo", "loadPackageInnerLocked: " + ps.packageName + " 获取缓存：" + pkgFile.path)
        val pkg2: ParsedPackage? = try {
            PackageParserHelper.loadPackage(ps.packageName)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (pkg2 != null && (pkg2.packageName != null) && !pkg2.packageName
                .isEmpty()
        ) {
            StoragePaths.deleteIfNotLinked(pkgFile)
            PackageCache.put(pkg2, ps)
            if (isAppInstalled) {
                try {
                    val pkgInfo = (ServiceLocator.get(AppHostHolder::class.java) as AppHostImpl).packageManager.getPackageInfo(
                        pkg2.packageName, 0
                    )
                    // Any mismatch triggers the reinstall: host 31 against stored 30 does, and
                    // host 29 against stored 30 does too.
                    if (pkg2.versionCode != pkgInfo.versionCode) {
                        val logService1 =
                            ServiceLocator.get(LogService::class.java) as LogServiceImpl
                        logService1.log("xxo", "app " + ps.packageName + " has change version, update!")
                        val installOptions = InstallOptions.makeOptions(
                            true,
                            false,
                            InstallOptions.UpdateStrategy.FORCE_UPDATE
                        )
                        installPackageImpl(
                            Uri.fromFile(
                                File(
                                    pkgInfo.applicationInfo!!.publicSourceDir
                                )
                            ), installOptions
                        )
                    }
                } catch (ignore: PackageManager.NameNotFoundException) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Removes one user's data for a package, or every user's data when userId is -1. Local
     * packages lose their credential and device-protected directories, while plugin packages are
     * handed to the plugin with the list of user ids, and only when the plugin is installed. Both
     * cases then cancel the package's notifications and remove it from the user's package store,
     * passing the given userId as is.
     */
    fun deleteUserPackageData(userId: Int, ps: PackageState) {
        val isRunOnPlugin = (ServiceLocator.get(
            AppHostHolder::class.java
        ) as AppHostImpl).isDifferentMode(ps.abiMode == 2 || ps.abiMode == 1)
        if (!isRunOnPlugin) {
            if (userId == -1) {
                val userList = UserManagerClient.getUsers(false)
                for (user in userList) {
                    val userId1 = user.id
                    val packageName = ps.packageName
                    // Each path goes through ensureDir before StreamUtils.delete removes it.
                    val userDe = StoragePaths.ensureDir(
                        File(StoragePaths.userDir, userId1.toString()), false
                    )
                    val dataUserDe =
                        StoragePaths.ensureDir(File(userDe, packageName!!), false)
                    StreamUtils.delete(dataUserDe)
                    StreamUtils.delete(File(File(StoragePaths.userDeDir, userId1.toString()), packageName))
                }
            } else {
                val packageName = ps.packageName
                StreamUtils.delete(
                    StoragePaths.ensureDir(
                        File(
                            StoragePaths.ensureDir(File(StoragePaths.userDir, userId.toString()), false),
                            packageName!!
                        ), false
                    )
                )
                StreamUtils.delete(File(File(StoragePaths.userDeDir, userId.toString()), packageName))
            }
        }
        if (isRunOnPlugin) {
            val packageName = ps.packageName
            if (AppManager.isPluginInstalled()) {
                val userIds: IntArray
                if (userId == -1) {
                    val users = UserManagerClient.getUsers(false)
                    userIds = IntArray(users.size)
                    for (index in userIds.indices) {
                        val userInfo = users[index]
                        userIds[index] = userInfo.id
                    }
                } else {
                    userIds = intArrayOf(userId)
                }
                val argsBuilder = PluginHelper.callBuilder()
                argsBuilder.method = PluginHelper.methodNames[6]
                argsBuilder.addParam(
                    "user_ids",
                    userIds
                )
                    .addParam(
                        "package_name",
                        packageName
                    )
                    .call()
            }
        }
        // Created lazily with a second check inside the lock, following the same pattern as the
        // account service in the notify methods.
        var notificationService = NotificationService.instance
        if (notificationService == null) {
            synchronized(NotificationService::class.java) {
                notificationService = NotificationService.instance
                if (notificationService == null) {
                    notificationService = NotificationService()
                    NotificationService.instance = notificationService
                }
            }
        }
        notificationService!!.cancelAllNotifications(ps.packageName, userId)
        UserPackageStore.forUser(userId).remove(ps.packageName)
    }

    companion object {
        @JvmField
        var instance: VirtualPackageManager? = null
    }
}
