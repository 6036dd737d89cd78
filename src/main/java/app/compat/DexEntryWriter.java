/*
 * Writes one dex image into a ZIP entry after repairing its header. The bytes are copied from a
 * section buffer, the SHA-1 signature is recomputed, and then the Adler32 checksum is recomputed,
 * in that order.
 */
package app.compat;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helper class for writing Dex entries to ZIP output streams.
 */
public abstract class DexEntryWriter {

    public static final String abis32Bit[] = new String[]{"arm", "mips", "x86"};
    public static final String abis64Bit[] = new String[]{"arm64", "mips64", "x86_64"};

    public static void writeDexEntry(ZipOutputStream out, int dexIndex, app.dex.ElfSymbolTable section) throws IOException {
        // Index 0 maps to classes.dex and index 1 to classes2.dex, following the multidex naming
        // convention.
        String entryName = (dexIndex != 0) ? "classes" + (dexIndex + 1) + ".dex" : "classes.dex";
        out.putNextEntry(new ZipEntry(entryName));
        
        int length = section.size;
        byte[] data = new byte[length];
        // This moves the shared buffer's position, leaving it at offset + size afterwards.
        section.section.buffer.position(section.offset);
        section.section.buffer.get(data, 0, length);
        
        // Update SHA-1
        try {
            MessageDigest dex = MessageDigest.getInstance("SHA-1");
            dex.reset();
            // The dex signature is SHA-1 over everything after the first 32 header bytes, and it
            // is written into bytes 12 to 31. If the digest fails, the old signature is kept and
            // the entry is still written.
            dex.update(data, 32, data.length - 32);
            dex.digest(data, 12, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Update Checksum
        Adler32 adler = new Adler32();
        // The checksum covers bytes 12 to the end, including the new signature, so it must be
        // computed after the SHA-1 step.
        adler.update(data, 12, data.length - 12);
        int sum = (int) adler.getValue();
        // The sum is stored little-endian in bytes 8 to 11, and only when it differs from the
        // checksum the parsed header holds.
        if (section.header.checksum != sum) {
            data[8] = (byte) sum;
            data[9] = (byte) (sum >> 8);
            data[10] = (byte) (sum >> 16);
            data[11] = (byte) (sum >> 24);
        }
        
        out.write(data);
        out.closeEntry();
    }
}
