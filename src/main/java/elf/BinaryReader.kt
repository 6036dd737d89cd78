package elf

import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/** A little-endian, memory-mapped view of a file with a read position. */
class BinaryReader(file: File) : Closeable {
    private val raf = RandomAccessFile(file, "r")

    @JvmField
    val buffer: ByteBuffer = raf.channel.map(FileChannel.MapMode.READ_ONLY, 0, raf.length()).order(ByteOrder.LITTLE_ENDIAN)

    fun seek(position: Long) {
        buffer.position(position.toInt())
    }

    override fun close() {
        raf.close()
    }
}
