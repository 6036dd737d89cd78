package app.install

import aidl.service.AppManagerService
import aidl.service.FileStore
import aidl.service.IPackageManager
import aidl.service.InstanceProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.client.core.VirtualCore
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.ResolveResult
import me.kang.virtual.x.server.pm.parse.ParsedPackageNames
import packages.PackageRegistry
import parcel.PackageParcelStore
import java.io.File

/**
 * The virtual package service ("package" binder, me.kang.virtual.x.server.IPackageManager): answers
 * package, component and permission queries and resolves intents against the apps that the app
 * manager (AppManagerService, PackageRegistry) keeps installed. Parsed packages carry no intent
 * filters, so an intent resolves by its component, or by its package when that package has
 * exactly one component of the kind asked for. Uids are per user: userId * 100000 + app id.
 */
class PackageManagerService : Binder(), IPackageManager {

    /** The lock of the installed packages (the registry's map). */
    val packages: Any get() = PackageRegistry.packages

    /** Component enabled states set per user: "userId/component" -> state. */
    private val enabledStates = HashMap<String, Int>()

    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    private fun pkg(packageName: String?): PackageInfo? = PackageRegistry.findCache(packageName)?.pkg

    private fun uidOf(packageName: String?, userId: Int): Int {
        val appId = PackageRegistry.get(packageName ?: return -1)?.appId ?: return -1
        return userId * PER_USER + appId
    }

    /** The app's info for the user: its per-user uid and data folder (the plugin engine's tree for an app run there). */
    private fun appInfo(pkg: PackageInfo, userId: Int): ApplicationInfo? =
        pkg.applicationInfo?.let {
            ApplicationInfo(it).apply {
                uid = uidOf(pkg.packageName, userId)
                dataDir = if (AppManagerService.instance?.isRunOnPlugin(pkg.packageName) == true) FileStore.pluginDataDir(userId, pkg.packageName)
                else FileStore.appDataDir(userId, pkg.packageName)
                credentialProtectedDataDir = dataDir
            }
        }

    private fun <T : ComponentInfo> find(components: Array<T>?, component: ComponentName?, userId: Int): T? {
        component ?: return null
        val pkg = pkg(component.packageName) ?: return null
        val info = components?.firstOrNull { it.name == component.className }?.let { copyOf(it) } ?: return null
        info.applicationInfo = appInfo(pkg, userId)
        return info
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ComponentInfo> copyOf(info: T): T = when (info) {
        is ActivityInfo -> ActivityInfo(info)
        is ServiceInfo -> ServiceInfo(info)
        is ProviderInfo -> ProviderInfo(info)
        else -> ComponentInfo(info)
    } as T

    private fun <T : ComponentInfo> candidates(intent: Intent?, kind: (PackageInfo) -> Array<T>?): List<T> {
        intent ?: return emptyList()
        val component = intent.component
        if (component != null) {
            return kind(pkg(component.packageName) ?: return emptyList())?.filter { it.name == component.className } ?: emptyList()
        }
        val only = kind(pkg(intent.`package`) ?: return emptyList())
        return if (only != null && only.size == 1) listOf(only[0]) else emptyList()
    }

    override fun checkPermission(permName: String?, packageName: String?): Int =
        if (pkg(packageName)?.requestedPermissions?.contains(permName) == true) PackageManager.PERMISSION_GRANTED
        else PackageManager.PERMISSION_DENIED

    override fun canHandleIntent(componentName: ComponentName?, intent: Intent?, str: String?): Boolean =
        candidates(intent ?: Intent().setComponent(componentName)) { it.activities }
            .any { componentName == null || it.name == componentName.className }

    override fun getComponentEnabledSetting(componentName: ComponentName?, i: Int): Int =
        synchronized(enabledStates) { enabledStates["$i/${componentName?.flattenToString()}"] } ?: PackageManager.COMPONENT_ENABLED_STATE_DEFAULT

    override fun setComponentEnabledSetting(componentName: ComponentName?, enabledState: Int, flags: Long, i: Int) {
        synchronized(enabledStates) { enabledStates["$i/${componentName?.flattenToString()}"] = enabledState }
    }

    override fun getApplicationInfo(packageName: String?, flags: Long, i: Int): ApplicationInfo? = pkg(packageName)?.let { appInfo(it, i) }

    override fun getActivityInfo(componentName: ComponentName?, flags: Long, i: Int): ActivityInfo? =
        find(pkg(componentName?.packageName)?.activities, componentName, i)

    override fun getServiceInfo(componentName: ComponentName?, flags: Long, i: Int): ServiceInfo? =
        find(pkg(componentName?.packageName)?.services, componentName, i)

    override fun getReceiverInfo(componentName: ComponentName?, flags: Long, i: Int): ActivityInfo? =
        find(pkg(componentName?.packageName)?.receivers, componentName, i)

    override fun getProviderInfoByComponent(componentName: ComponentName?, flags: Long, i: Int): ProviderInfo? =
        find(pkg(componentName?.packageName)?.providers, componentName, i)

    override fun getPackageInfo(str: String?, j: Long, i: Int): PackageInfo? = pkg(str)

    /** The provider that declares the authority (one of its ';'-separated authorities). */
    override fun getProviderInfo(str: String?, flags: Long, i: Int): ProviderInfo? {
        for (entry in PackageRegistry.getAll()) {
            val provider = entry.pkg.providers?.firstOrNull { it.authority?.split(';')?.contains(str) == true }?.let { copyOf(it) } ?: continue
            provider.applicationInfo = appInfo(entry.pkg, i)
            return provider
        }
        return null
    }

    override fun getPackagesForUid(uid: Int): Array<String>? =
        PackageRegistry.getAll().filter { it.setting.appId == uid % PER_USER }.map { it.pkg.packageName }
            .toTypedArray().takeIf { it.isNotEmpty() }

    override fun getNameForUid(uid: Int): String? = getPackagesForUid(uid)?.firstOrNull()

    override fun queryIntentActivities(intent: Intent?, str: String?, flags: Long, i: Int): List<ResolveInfo> =
        candidates(intent) { it.activities }.map { ResolveInfo().apply { activityInfo = withApp(it, i) } }

    override fun queryIntentReceivers(intent: Intent?, str: String?, flags: Long, i: Int): ArrayList<ResolveInfo> =
        ArrayList(candidates(intent) { it.receivers }.map { ResolveInfo().apply { activityInfo = withApp(it, i) } })

    override fun queryIntentContentProviders(intent: Intent?, str: String?, flags: Long, i: Int): List<ResolveInfo> =
        candidates(intent) { it.providers }.map { ResolveInfo().apply { providerInfo = withApp(it, i) } }

    override fun queryIntentServices(intent: Intent?, resolvedType: String?, flags: Long, i: Int): List<ResolveInfo> =
        candidates(intent) { it.services }.map { ResolveInfo().apply { serviceInfo = withApp(it, i) } }

    private fun <T : ComponentInfo> withApp(cached: T, userId: Int): T {
        val info = copyOf(cached)
        pkg(info.packageName)?.let { info.applicationInfo = appInfo(it, userId) }
        return info
    }

    override fun resolveIntent(intent: Intent?, resolvedType: String?, flags: Long, i: Int): ResolveInfo? =
        queryIntentActivities(intent, resolvedType, flags, i).firstOrNull()

    override fun resolveService(intent: Intent?, resolvedType: String?, flags: Long, i: Int): ResolveInfo? =
        queryIntentServices(intent, resolvedType, flags, i).firstOrNull()

    override fun getPackageUid(packageName: String?, i: Int): Int = uidOf(packageName, i)

    override fun getPermissionInfo(str: String?, j: Long): PermissionInfo? =
        PackageRegistry.getAll().firstNotNullOfOrNull { e -> e.pkg.permissions?.firstOrNull { it.name == str } }

    /** Permission groups are the system's: asked of the host's package manager. */
    override fun getPermissionGroupInfo(str: String?, j: Long): PermissionGroupInfo? {
        return try {
            VirtualCore.getInstance().context2.packageManager.getPermissionGroupInfo(str ?: return null, j.toInt())
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** Installed apps of the user; packageName keeps one app, prefix keeps those whose name starts with it. */
    override fun getInstalledApplications(str: String?, prefix: String?, i: Int): List<ApplicationInfo> =
        PackageRegistry.getAll().filter { (str == null || it.pkg.packageName == str) && (prefix == null || it.pkg.packageName.startsWith(prefix)) }
            .mapNotNull { appInfo(it.pkg, i) }

    override fun getPackageState(packageName: String?, userId: Int, flags: Long): ResolveResult? =
        pkg(packageName)?.let { ResolveResult(listOf(it)) }

    /** The applications of the user that share a uid with another installed app. */
    override fun getSharedPackageState(j: Long, i: Int): ResolveResult {
        val all = PackageRegistry.getAll()
        return ResolveResult(all.filter { e -> all.count { it.setting.appId == e.setting.appId } > 1 }.mapNotNull { appInfo(it.pkg, i) })
    }

    override fun getPackageStateForUser(flags: Long, i: Int): ResolveResult = ResolveResult(PackageRegistry.getAll().map { it.pkg })

    /** The package name and split names of the APK file at the path, parsed by the framework. */
    override fun parsePackage(str: String?): ParsedPackageNames? {
        val info = PackageParcelStore.parse(File(str ?: return null)) ?: return null
        return ParsedPackageNames(0, listOf(info.packageName), info.splitNames?.toList() ?: emptyList())
    }

    /** Installs the APK at the path through the app manager; 1 on success, 0 otherwise. */
    override fun installPackageAsUser(z: Boolean, str: String?, arch: String?, userId: Int): Int {
        val options = InstallOptions.makeOptions(z, true, InstallOptions.UpdateStrategy.COMPARE_VERSION)
        val result = InstanceProvider.getInstance().installPackageImpl(Uri.fromFile(File(str ?: return 0)), options)
        return if (result.isSuccess) 1 else 0
    }

    /** The app manager's binder. */
    override fun getHostBinder(): IBinder = InstanceProvider.getInstance()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR)
            return true
        }
        if (code !in 1..29) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        fun component() = typed(data, ComponentName.CREATOR)
        fun intent() = typed(data, Intent.CREATOR)
        val result: Any? = when (code) {
            1 -> checkPermission(data.readString(), data.readString())
            2 -> canHandleIntent(component(), intent(), data.readString())
            3 -> getComponentEnabledSetting(component(), data.readInt())
            4 -> getApplicationInfo(data.readString(), data.readLong(), data.readInt())
            5 -> getActivityInfo(component(), data.readLong(), data.readInt())
            6 -> getServiceInfo(component(), data.readLong(), data.readInt())
            7 -> getPackageInfo(data.readString(), data.readLong(), data.readInt())
            8 -> getProviderInfoByComponent(component(), data.readLong(), data.readInt())
            9 -> getProviderInfo(data.readString(), data.readLong(), data.readInt())
            10 -> getReceiverInfo(component(), data.readLong(), data.readInt())
            11 -> { reply.writeNoException(); reply.writeStringArray(getPackagesForUid(data.readInt())); return true }
            12 -> { reply.writeNoException(); reply.writeString(getNameForUid(data.readInt())); return true }
            13 -> ArrayList(queryIntentActivities(intent(), data.readString(), data.readLong(), data.readInt()))
            14 -> queryIntentReceivers(intent(), data.readString(), data.readLong(), data.readInt())
            15 -> ArrayList(queryIntentContentProviders(intent(), data.readString(), data.readLong(), data.readInt()))
            16 -> ArrayList(queryIntentServices(intent(), data.readString(), data.readLong(), data.readInt()))
            17 -> resolveIntent(intent(), data.readString(), data.readLong(), data.readInt())
            18 -> resolveService(intent(), data.readString(), data.readLong(), data.readInt())
            19 -> getPackageUid(data.readString(), data.readInt())
            20 -> getPermissionInfo(data.readString(), data.readLong())
            21 -> getPermissionGroupInfo(data.readString(), data.readLong())
            22 -> ArrayList(getInstalledApplications(data.readString(), data.readString(), data.readInt()))
            23 -> { setComponentEnabledSetting(component(), data.readInt(), data.readLong(), data.readInt()); Unit }
            24 -> getPackageState(data.readString(), data.readInt(), data.readLong())
            25 -> getSharedPackageState(data.readLong(), data.readInt())
            26 -> getPackageStateForUser(data.readLong(), data.readInt())
            27 -> parsePackage(data.readString())
            28 -> installPackageAsUser(data.readInt() != 0, data.readString(), data.readString(), data.readInt())
            else -> { reply.writeNoException(); reply.writeStrongBinder(getHostBinder()); return true }
        }
        reply.writeNoException()
        when (result) {
            is Unit -> {}
            is Int -> reply.writeInt(result)
            is Boolean -> reply.writeInt(if (result) 1 else 0)
            is ArrayList<*> -> reply.writeList(result)
            else -> if (result == null) reply.writeInt(0) else {
                reply.writeInt(1)
                (result as Parcelable).writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
            }
        }
        return true
    }

    private fun <T> typed(data: Parcel, creator: Parcelable.Creator<T>): T? =
        if (data.readInt() != 0) creator.createFromParcel(data) else null

    companion object {
        const val DESCRIPTOR = "me.kang.virtual.x.server.IPackageManager"
        private const val PER_USER = 100000

        @Volatile
        private var singleton: PackageManagerService? = null

        @JvmStatic
        fun getSingleton(): PackageManagerService = singleton ?: synchronized(this) {
            singleton ?: PackageManagerService().also { singleton = it }
        }
    }
}
