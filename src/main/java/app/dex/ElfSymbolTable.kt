package app.dex

import java.nio.ByteBuffer

/** A dex file found inside an oat/vdex image: where it starts and how long it is, and its header checksum. */
class ElfSymbolTable(@JvmField val section: Section, @JvmField val offset: Int, @JvmField val size: Int) {
    class Section(@JvmField val buffer: ByteBuffer)

    class Header(@JvmField val checksum: Int)

    @JvmField
    val header = Header(section.buffer.getInt(offset + 8))

    companion object {
        /** Every "dex\n" image from position on: the file size is the int at +32 of its header. */
        @JvmStatic
        fun scan(buffer: ByteBuffer, from: Int): List<ElfSymbolTable> {
            val section = Section(buffer)
            val found = ArrayList<ElfSymbolTable>()
            var i = from
            while (i + 0x70 <= buffer.limit()) {
                if (buffer.get(i) == 'd'.code.toByte() && buffer.get(i + 1) == 'e'.code.toByte() &&
                    buffer.get(i + 2) == 'x'.code.toByte() && buffer.get(i + 3) == '\n'.code.toByte()
                ) {
                    val size = buffer.getInt(i + 32)
                    if (size > 0x70 && i + size <= buffer.limit()) {
                        found.add(ElfSymbolTable(section, i, size))
                        i += size
                        continue
                    }
                }
                i += 4
            }
            return found
        }
    }
}
