/*
 * Acts as a content provider whose creation starts up the virtual environment's services and whose
 * call method hands out a binder fetcher over IPC. onCreate first creates notification channels
 * and starts DaemonService. Then, only if VirtualCore is ready, it registers the package service
 * and rebuilds classes.dex for a framework jar from oat or vdex files when needed. Next it loads
 * uid, account and account-visibility state from parcel files in the system app directory, and
 * registers each service in BinderCache under a short name. The data methods do nothing and return
 * null or 0.
 */
package me.kang.virtual.core

import account.manager.AccountServiceHolder
import app.bridge.ActivityManagerHolder
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import app.binder.BinderCache
import app.binder.BinderCacheFetcher
import binder.LocalServiceManager
import app.compat.CompatChannelHelper
import app.compat.DexEntryWriter
import app.compat.SdkVersion
import db.ContentService
import app.device.DeviceConfigStoreHolder
import elf.BinaryReader
import elf.ElfFile
import elf.ElfSection
import elf.OatWriter
import elf.VdexWriter
import job.service.JobSchedulerHolder
import evvarix.LocationService
import locator.ServiceLocator
import me.kang.virtual.daemon.DaemonService
import me.kang.virtual.x.server.accounts.AccountRecord
import me.kang.virtual.x.server.accounts.AccountVisibilityRecord
import notification.NotificationHolder
import aidl.service.InstanceProvider
import apkutil.UnhookPackages
import storage.VirtualPaths
import app.install.PackageManagerService
import app.hook.AuthorityConfigService
import app.log.LogService
import app.log.ApplicationProvider
import app.client.core.VirtualCore
import app.storage.VirtualStorageService
import user.UserManagerHolder
import utils.ApkRewriter
import utils.BundleCompat
import utils.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class XBinderProvider : ContentProvider() {
    /**
     * Volatile so that a write on one thread is seen by others. It is set before setup runs, so a
     * second onCreate on this instance returns at once. A run that exits early on a null context
     * leaves it false.
     */
    @JvmField @Volatile var initialized = false
    /**
     * The single fetcher instance put into every bundle that call returns, so all callers receive
     * the same binder object.
     */
    @JvmField val fetcher = BinderCacheFetcher()



    /**
     * Only the exact method string matches, and the reply bundle carries fetcher under a fixed key
     * through BundleCompat.putBinder. Any other method yields null, and the extra arguments are
     * never read.
     */
    override fun call(method: String, str: String?, bundle: Bundle?): Bundle? {
        return if ("_VA_INI_IPC_" == method) {
            val bundle = Bundle()
            BundleCompat.putBinder(bundle, "_VA_|_binder_", fetcher)
            bundle
        } else null
    }

    override fun onCreate(): Boolean {
        // Neither early return sets initialized. A null context therefore leaves the full setup to
        // a later onCreate.
        if (initialized) return true
        if (context == null) return true
        
        initialized = true // Set before any of the setup below runs

        // Notification channels exist only from Android O, so both channels are created only
        // there. The two calls pass different channel ids taken from CompatChannelHelper.
        if (SdkVersion.getSdkInt() >= Build.VERSION_CODES.O) {
            CompatChannelHelper.createCompatChannel(
                context,
                CompatChannelHelper.channelId,
                "xdae"
            )
            CompatChannelHelper.createCompatChannel(
                context,
                CompatChannelHelper.channelName,
                "xdef"
            )
        }

        // A failure to start the daemon is only logged, with its message and stack trace. Setup
        // continues either way.
        runCatching {
            ServiceLocator.get(LogService::class.java).warnModule("XBinderProvider", "DAEMON-SERVER READY")
            context!!.startService(Intent(context, DaemonService::class.java))
        }.onSuccess {
            ServiceLocator.get(LogService::class.java).warnModule("XBinderProvider", "DAEMON-SERVER START")
        }.onFailure {
            ServiceLocator.get(LogService::class.java).warnModule("XBinderProvider", "DAEMON-SERVER FAILED:" + it.message)
            it.printStackTrace()
        }
        val pluginState = VirtualCore.getInstance()
        // All setup below needs a VirtualCore that reports both initialized and reflectionLoaded.
        // Otherwise only a warning is logged and onCreate still returns true.
        if (pluginState.initialized && pluginState.reflectionLoaded) {
            var vPms = InstanceProvider.getInstance()
            // In the server process the instance is added straight to LocalServiceManager.
            // Elsewhere it goes through the cached fetcher, and a null fetcher or a thrown error
            // is ignored.
            if ((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isServer()) {
                LocalServiceManager.addService("app", vPms)
            } else {
                runCatching {
                    BinderCache.getFetcher()?.addService("app", vPms)
                }
            }
            vPms = InstanceProvider.getInstance()
            VirtualPaths.clearAll()
            // When oat is disabled, the whole dex extraction is skipped.
            if (!SdkVersion.isOatDisabled()) {
                ServiceLocator.get(AuthorityConfigService::class.java)
                val name = arrayOf("com.android.location.provider")[0]
                val extractedJar = File(VirtualPaths.frameworkDir(name), "extracted.jar")
                val classesDex = File(VirtualPaths.frameworkDir(name), "classes.dex")
                // classes.dex is rebuilt only when it is absent, so once a run has written it,
                // later starts skip the whole search.
                if (!classesDex.exists()) {
                    val abis32Bit = DexEntryWriter.abis32Bit
                    val abis64Bit = DexEntryWriter.abis64Bit
                    val frameworkJar = File("/system/framework/$name.jar")
                    if (frameworkJar.exists()) {
                        // Nothing to extract when the framework jar already carries classes.dex
                        val path = frameworkJar.path
                        // hasDex stays false if the path is null or opening the zip throws, and in
                        // that case control goes on to the oat search.
                        var hasDex = false
                        if (path != null) {
                            var zipFile: ZipFile? = null
                            try {
                                zipFile = ZipFile(path)
                                val entry = zipFile.getEntry("classes.dex")
                                hasDex = entry != null && !entry.isDirectory
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            } finally {
                                if (zipFile != null) {
                                    try {
                                        zipFile.close()
                                    } catch (iOException: IOException) {
                                        iOException.printStackTrace()
                                    }
                                }
                            }
                        }
                        // Each ABI loop indexes 0 to 2, so both ABI arrays must hold at least
                        // three entries. If any 32-bit oat file exists for the jar, nothing is
                        // extracted and the 64-bit search is skipped.
                        if (!hasDex) {
                            var found32Bit = false
                            for (i in 0 until 3) {
                                if (File("/system/framework/oat/" + abis32Bit[i] + "/" + name + ".oat").exists()) {
                                    found32Bit = true
                                    break
                                }
                            }
                            if (!found32Bit) {
                                // ABIs are tried in order, and for each one the oat file takes
                                // precedence over the vdex file. The first ABI with either file
                                // ends the search, whether or not extraction succeeded.
                                for (i2 in 0 until 3) {
                                    val abi = abis64Bit[i2]
                                    val oatFile = File("/system/framework/oat/$abi/$name.oat")
                                    if (oatFile.exists()) {
                                        var elfFile: ElfFile? = null
                                        var zipOutputStream: ZipOutputStream? = null
                                        try {
                                            elfFile = ElfFile(oatFile)
                                            // The dex files of an oat file live in its .rodata section
                                            var rodata: ElfSection? = null
                                            for (section in elfFile.sections) {
                                                val nameOffset = section.nameOffset
                                                // Section names are NUL-terminated strings in the
                                                // string table. For nameOffset 5 over the bytes of
                                                // .rodata followed by 0 at offset 12, end stops at
                                                // 12 and the name is 7 bytes long. Offset 0 maps to
                                                // a placeholder name instead.
                                                val sectionName = if (nameOffset != 0) {
                                                    var end = nameOffset
                                                    while (elfFile.stringTable[end].toInt() != 0) {
                                                        end++
                                                    }
                                                    String(elfFile.stringTable, nameOffset, end - nameOffset)
                                                } else {
                                                    "SHN_UNDEF"
                                                }
                                                if (".rodata" == sectionName) {
                                                    rodata = section
                                                    break
                                                }
                                            }
                                            // Without a .rodata section no jar is written and
                                            // classes.dex stays missing.
                                            if (rodata != null) {
                                                val reader = elfFile.reader
                                                reader.seek(rodata.offset())
                                                val oatWriter = OatWriter(reader)
                                                // Each dex table becomes one zip entry, numbered by
                                                // its position. The stream is closed before
                                                // rewriting so that the zip's central directory is
                                                // on disk when ApkRewriter reads extractedJar; the
                                                // later closeQuietly calls only matter on the error
                                                // path.
                                                zipOutputStream = ZipOutputStream(FileOutputStream(extractedJar))
                                                var index = 0
                                                for (entries in oatWriter.tables) {
                                                    DexEntryWriter.writeDexEntry(zipOutputStream, index, entries)
                                                    index++
                                                }
                                                zipOutputStream.close()
                                                ApkRewriter.rewrite(extractedJar.path, classesDex.path)
                                            }
                                        }
                                        catch (e: Exception) {
                                            e.printStackTrace()
                                        } finally {
                                            StreamUtils.closeQuietly(elfFile)
                                            StreamUtils.closeQuietly(zipOutputStream)
                                        }
                                        break
                                    }
                                    // Reached only when this ABI has no oat file.
                                    val vdexFile = File("/system/framework/oat/$abi/$name.vdex")
                                    if (vdexFile.exists()) {
                                        var reader: BinaryReader? = null
                                        var zipOutputStream: ZipOutputStream? = null
                                        try {
                                            reader = BinaryReader(vdexFile)
                                            val vdexWriter = VdexWriter(reader)
                                            zipOutputStream = ZipOutputStream(FileOutputStream(extractedJar))
                                            var index = 0
                                            for (entries2 in vdexWriter.entries) {
                                                DexEntryWriter.writeDexEntry(zipOutputStream, index, entries2)
                                                index++
                                            }
                                            zipOutputStream.close()
                                            ApkRewriter.rewrite(extractedJar.path, classesDex.path)
                                        }
                                        catch (e: Exception) {
                                            e.printStackTrace()
                                        } finally {
                                            StreamUtils.closeQuietly(reader)
                                            StreamUtils.closeQuietly(zipOutputStream)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // These five package names are added each time the ready path runs.
            UnhookPackages.packages.add("com.android.providers.downloads")
            UnhookPackages.packages.add("com.tencent.mm")
            UnhookPackages.packages.add("com.tencent.mobileqq")
            UnhookPackages.packages.add("com.autonavi.minimap")
            UnhookPackages.packages.add("com.baidu.BaiduMap")
            val uidAllocator = vPms.idMap
            // The id map is cleared, then reloaded from uid-list.ini. The .bak copy is tried only
            // if that load reports failure, so with both files missing the map stays empty.
            uidAllocator.uids.clear()
            val systemAppDir = VirtualPaths.systemAppDir()
            if (!uidAllocator.load(File(systemAppDir, "uid-list.ini"))) {
                uidAllocator.load(File(VirtualPaths.systemAppDir(), "uid-list.ini.bak"))
            }
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.intent.action.PACKAGE_REPLACED")
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
                // PACKAGE_REPLACED and PACKAGE_REMOVED carry package: data URIs, so without this
                // scheme the filter would match neither. A registration failure is logged and
                // setup goes on.
                intentFilter.addDataScheme("package")
                (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.registerReceiver(vPms.binder, intentFilter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val hostContext = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
            // Creates the package manager singleton before the user manager below.
            PackageManagerService.getSingleton()
            val applicationContext = hostContext.applicationContext
            // Makes sure the data folder exists.
            VirtualPaths.getDataDirectory()
            UserManagerHolder.get()
            BinderCache.addService("package", PackageManagerService.getSingleton())
            BinderCache.addService("activity", ActivityManagerHolder.get())
            BinderCache.addService("user", UserManagerHolder.get())
            // JobScheduler exists from Lollipop, so the job service is registered only there.
            if (SdkVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                BinderCache.addService("job", JobSchedulerHolder.get())
            }
            val notificationHolder = NotificationHolder.getService()
            val providerContext = context!!
            notificationHolder.context = providerContext.applicationContext
            // as? leaves notificationManager null instead of throwing if the service has another
            // type.
            notificationHolder.notificationManager = providerContext.getSystemService("notification") as? NotificationManager
            BinderCache.addService("notification", NotificationHolder.getService())
            InstanceProvider.getInstance().restoreUnhookPackages()
            val accountServiceHolder = AccountServiceHolder.getService()
            val accountListFile = File(VirtualPaths.systemAppDir(), "account-list.ini")
            accountServiceHolder.initialize()
            // The file is read in this order: an ignored int, a record count, that many
            // AccountRecord entries, then a long timestamp.
            if (accountListFile.exists()) {
                accountServiceHolder.accountLists.clear()
                val parcel = Parcel.obtain()
                var changed = false
                try {
                    val inputStream = FileInputStream(accountListFile)
                    val length = accountListFile.length().toInt()
                    val bArr = ByteArray(length)
                    val read = inputStream.read(bArr)
                    inputStream.close()
                    // A single read may return fewer bytes than the file holds. A short read is
                    // turned into an IOException so that a partial parcel is never unmarshalled.
                    if (read != length) {
                        throw IOException(String.format(Locale.ENGLISH, "Expect length %d, but got %d.", length, read))
                    }
                    parcel.unmarshall(bArr, 0, length)
                    parcel.setDataPosition(0)
                    parcel.readInt()
                    var remaining = parcel.readInt()
                    // remaining counts down once per record. For example, with a count of 3 and
                    // one record whose type has no authenticator, two records are kept, grouped by
                    // userId. changed then becomes true and persist is called.
                    while (true) {
                        val next = remaining - 1
                        if (remaining <= 0) {
                            break
                        }
                        val accountRecord = AccountRecord(parcel)
                        if (accountServiceHolder.authenticators.infos.get(accountRecord.type) != null) {
                            var arrayList: ArrayList<AccountRecord>? = accountServiceHolder.accountLists.get(accountRecord.userId)
                            if (arrayList == null) {
                                arrayList = ArrayList()
                                accountServiceHolder.accountLists.put(accountRecord.userId, arrayList)
                            }
                            arrayList.add(accountRecord)
                            remaining = next
                        }
                        else {
                            remaining = next
                            changed = true
                        }
                    }
                    accountServiceHolder.timestamp = parcel.readLong()
                    if (changed) {
                        accountServiceHolder.persist()
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                finally {
                    // Recycled in finally so the parcel goes back to the pool even after a bad
                    // file.
                    parcel.recycle()}
            }
            val visibilityService = AccountServiceHolder.getService()
            val visibilityFile = File(VirtualPaths.systemAppDir(), "account-visibility-list.ini")
            // The file is read as an ignored int, a user count, then for each user its id, a
            // record count and the records, and finally a long timestamp. Each user's new list
            // replaces any earlier one through put.
            val visibilityParcel = Parcel.obtain()
            if (visibilityFile.exists()) {
                try {
                    val inputStream = FileInputStream(visibilityFile)
                    val length = visibilityFile.length().toInt()
                    val bArr = ByteArray(length)
                    val read = inputStream.read(bArr)
                    inputStream.close()
                    if (read != length) {
                        throw IOException(String.format("Expect length %d, but got %d.", length, read))
                    }
                    visibilityParcel.unmarshall(bArr, 0, length)
                    visibilityParcel.setDataPosition(0)
                    visibilityParcel.readInt()
                    val userCount = visibilityParcel.readInt()
                    for (i in 0 until userCount) {
                        val userId = visibilityParcel.readInt()
                        val recordCount = visibilityParcel.readInt()
                        val list = ArrayList<AccountVisibilityRecord>()
                        visibilityService.visibilities.put(userId, list)
                        for (j in 0 until recordCount) {
                            list.add(AccountVisibilityRecord(visibilityParcel))
                        }
                    }
                    visibilityService.timestamp = visibilityParcel.readLong()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Errors are caught above, so the parcel is recycled on every path, including when the
            // file is missing.
            visibilityParcel.recycle()
            // The content service is initialized before it is registered. These last registrations
            // complete the ready path.
            val contentService = ContentService.get()
            contentService.initialize()
            BinderCache.addService("account", AccountServiceHolder.getService())
            BinderCache.addService("content", contentService)
            BinderCache.addService("storage", VirtualStorageService.get())
            BinderCache.addService("device", DeviceConfigStoreHolder.getStore())
            BinderCache.addService("location", LocationService.getService())

        } else {
            ServiceLocator.get(LogService::class.java).warnFormatted("XBinderProvider", "no ready return")
        }
        return true

    }


    /**
     * None of the data methods do anything: delete and update report 0 rows, and the others return
     * null.
     */
    override fun delete(uri: Uri, str: String?, strArr: Array<String?>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, strArr: Array<String?>?, str: String?, strArr2: Array<String?>?, str2: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, contentValues: ContentValues?, str: String?, strArr: Array<String?>?): Int {
        return 0
    }
}
