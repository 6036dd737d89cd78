package elf

import app.dex.ElfSymbolTable

/** The dex files stored in a vdex file. */
class VdexWriter(reader: BinaryReader) {
    @JvmField
    val entries: List<ElfSymbolTable> = ElfSymbolTable.scan(reader.buffer, 0)
}
