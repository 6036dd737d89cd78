package aidl.service

import android.os.Parcel
import storage.VirtualPaths
import java.io.File

/**
 * A state file written as one Parcel: the format version, then the owner's data. load() reads it
 * back; a missing or unreadable file leaves the owner's state as it is.
 */
abstract class FileStore(@JvmField val file: File) {
    abstract fun version(): Int

    abstract fun write(parcel: Parcel)

    abstract fun read(parcel: Parcel, version: Int)

    /** A header written before the version; checkHeader rejects a file whose header differs. */
    open fun writeHeader(parcel: Parcel) {}

    open fun checkHeader(parcel: Parcel): Boolean = true

    /** Called when the file is found unusable. */
    open fun deleteAll() {}

    fun save() {
        val parcel = Parcel.obtain()
        try {
            writeHeader(parcel)
            parcel.writeInt(version())
            write(parcel)
            file.parentFile?.mkdirs()
            file.writeBytes(parcel.marshall())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    fun load() {
        if (!file.exists()) return
        val parcel = Parcel.obtain()
        try {
            val bytes = file.readBytes()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            if (!checkHeader(parcel)) {
                deleteAll()
                return
            }
            read(parcel, parcel.readInt())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        /** A virtual app's data folder: data/user/<userId>/<pkg>. */
        @JvmStatic
        fun appDataDir(userId: Int, packageName: String): String =
            File(File(VirtualPaths.userRoot, userId.toString()), packageName).path

        /** The same folder in the 32-bit plugin engine's tree. */
        @JvmStatic
        fun pluginDataDir(userId: Int, packageName: String): String =
            File(File(File(VirtualPaths.extRoot, "user"), userId.toString()), packageName).path
    }
}
