package aidl.service

import android.os.Parcel
import java.io.File

/**
 * A state file written as one Parcel: the format version, then the owner's data. load() reads it
 * back; a missing or unreadable file leaves the owner's state as it is.
 */
abstract class FileStore(@JvmField val file: File) {
    abstract fun version(): Int

    abstract fun write(parcel: Parcel)

    abstract fun read(parcel: Parcel, version: Int)

    fun save() {
        val parcel = Parcel.obtain()
        try {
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
            read(parcel, parcel.readInt())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }
}
