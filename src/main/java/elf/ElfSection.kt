package elf

/** One ELF section header: its name (offset in the section-name table), file offset and size. */
class ElfSection(@JvmField val nameOffset: Int, private val fileOffset: Long, @JvmField val size: Long) {
    fun offset(): Long = fileOffset
}
