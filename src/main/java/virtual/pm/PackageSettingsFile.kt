/*
 * Persists the package settings list to packages.ini in the virtual data directory through the
 * FileStore base. writeHeader and write produce the file body, and checkHeader and read consume
 * it. Records are stored as a count followed by one PackageSetting each. read accepts format 5
 * directly and rebuilds settings from the field-by-field layout of older formats, handing every
 * loaded setting to the AppManagerService; dirty marks that what was read differs from the current
 * form.
 */
package virtual.pm

import android.os.Parcel
import android.text.TextUtils
import android.util.SparseArray
import aidl.service.AppManagerService
import aidl.service.FileStore
import aidl.service.InstanceProvider
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import storage.VirtualPaths
import packages.PackageRegistry
import locator.ServiceLocator
import java.io.File
import java.util.Arrays
import me.kang.virtual.x.server.pm.PackageSetting
import me.kang.virtual.x.server.pm.PackageUserState

class PackageSettingsFile(val settings: AppManagerService) : FileStore(
    File(VirtualPaths.getDataDir(), "packages.ini")
) {
    var dirty = false
    /**
     * Current format number; read takes the legacy branch for any version below 5.
     */
    override fun version(): Int = 5

    override fun writeHeader(parcel: Parcel) {
        parcel.writeCharArray(header)
    }

    override fun checkHeader(parcel: Parcel): Boolean {
        val chars = parcel.createCharArray()
        return Arrays.equals(chars, header)
    }

    override fun write(parcel: Parcel) {
        val packages = PackageRegistry.packages
        // Locks the registry map so that the count written matches the number of settings that
        // follow.
        synchronized(packages) {
            parcel.writeInt(packages.size)
            for (entry in packages.values) {
                entry.setting.writeToParcel(parcel, 0)
            }
        }
    }

    override fun read(parcel: Parcel, version: Int) {
        var i = parcel.readInt()
        while (i-- > 0) {
            val data: PackageSetting
            data = if (version >= 5) {
                PackageSetting(parcel)
            } else {
                // Older formats store the fields one by one
                dirty = true
                val name = parcel.readString()
                // These two strings, and the byte after the user states, are read only to keep the
                // parcel position aligned and are discarded.
                parcel.readString()
                parcel.readString()
                val installed = if (parcel.readByte().toInt() != 0) 1 else 0
                val uid = parcel.readInt()
                val userStates: SparseArray<PackageUserState>? = parcel.readSparseArray(
                    PackageUserState::class.java.classLoader)
                parcel.readByte()
                var versionCode = 0
                // versionCode exists only from format 4 on; formats 3 and below leave it at 0.
                if (version > 3) {
                    versionCode = parcel.readInt()
                }
                val setting = PackageSetting()
                setting.packageName = name
                setting.installed = installed
                setting.appId = uid
                setting.versionCode = versionCode
                setting.userStates = userStates
                // Legacy records carry no timestamps, so both install times become the load time.
                val now = System.currentTimeMillis()
                setting.lastUpdateTime = now
                setting.firstInstallTime = now
                setting
            }
            // For this one package name, the stored appId is replaced by the host application's
            // own uid.
            if (TextUtils.equals(data.packageName, "com.huawei.hwid")) {
                data.appId = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.applicationInfo.uid
            }
            val psets = settings
            synchronized(psets) {
                // A setting the service refuses to load from cache is fully uninstalled, with
                // false passed, and marks the store dirty.
                if (!psets.loadPackageFromCache(data)) {
                    settings.uninstallPackageFully(data, false)
                    dirty = true
                }
            }
        }
    }

    override fun deleteAll() {
        // Removes the settings file, then the "app" directory under the data dir with all its
        // contents.
        file.delete()
        val psets = AppManagerService.instance
        InstanceProvider.getInstance()
        File(VirtualPaths.getDataDir(), "app").deleteRecursively()
    }

    companion object {
        val header = charArrayOf('v', 'p', 'k', 'g')
    }
}
