package elf

import app.dex.ElfSymbolTable

/** The dex files embedded in an oat file's .rodata, from the reader's current position on. */
class OatWriter(reader: BinaryReader) {
    @JvmField
    val tables: List<ElfSymbolTable> = ElfSymbolTable.scan(reader.buffer, reader.buffer.position())
}
