package elf

import java.io.Closeable
import java.io.File

/** The section table of an ELF file (32- or 64-bit, little-endian), e.g. an oat file. */
class ElfFile(file: File) : Closeable {
    @JvmField
    val reader = BinaryReader(file)

    @JvmField
    val sections: List<ElfSection>

    /** The section-name string table (.shstrtab). */
    @JvmField
    val stringTable: ByteArray

    init {
        val b = reader.buffer
        val is64 = b.get(4).toInt() == 2
        val shoff = if (is64) b.getLong(0x28) else b.getInt(0x20).toLong()
        val shentsize = b.getShort(if (is64) 0x3A else 0x2E).toInt()
        val shnum = b.getShort(if (is64) 0x3C else 0x30).toInt()
        val shstrndx = b.getShort(if (is64) 0x3E else 0x32).toInt()
        sections = (0 until shnum).map {
            val at = (shoff + it.toLong() * shentsize).toInt()
            if (is64) ElfSection(b.getInt(at), b.getLong(at + 0x18), b.getLong(at + 0x20))
            else ElfSection(b.getInt(at), b.getInt(at + 0x10).toLong(), b.getInt(at + 0x14).toLong())
        }
        val names = sections[shstrndx]
        stringTable = ByteArray(names.size.toInt())
        b.position(names.offset().toInt())
        b.get(stringTable)
    }

    override fun close() {
        reader.close()
    }
}
