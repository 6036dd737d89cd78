/*
 * Finds which ABI folders an APK ships native libraries for and copies the best-matching set into
 * a target directory through the framework's hidden NativeLibraryHelper, reached by mirror
 * reflection. It prefers 64-bit libraries when both the APK and the device support a 64-bit ABI.
 * Otherwise it falls back to the device's 32-bit ABI list.
 */
package app.compat;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mirror.com.android.internal.content.NativeLibraryHelper;

@SuppressWarnings("unchecked")
public abstract class NativeLibHelper {

    public static Set listAbiDirs(String apkPath) {
        Set abiDirs;
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            abiDirs = new HashSet<>();
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                final ZipEntry ze = e.nextElement();
                final String zn = ze.getName();
                // Entry names containing "../" are skipped, so traversal-style paths never
                // contribute a folder name.
                if (zn.contains("../")) {
                    continue;
                }
                if (zn.startsWith("lib/") && !ze.isDirectory() && zn.endsWith(".so")) {
                    String abiDir = zn.substring(zn.indexOf("/") + 1, zn.lastIndexOf("/"));
                    abiDirs.add(abiDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            abiDirs = Collections.emptySet();
        }
        return abiDirs;
    }

    /**
     * Every failure, including a missing hidden API, is printed and swallowed, and no libraries
     * are copied.
     */
    public static void copyNativeLibs(File srcFile, File nativeLibDir) {
        try {
            Object/*Handle*/ handle = NativeLibraryHelper.Handle.create.call(srcFile);
            if (handle != null) {
                Set supportAbiDirs = listAbiDirs(srcFile.getAbsolutePath());
                // An APK without any .so under lib/ needs no copy.
                if (!supportAbiDirs.isEmpty()) {
                    final String abi;
                    // 64-bit is chosen only if one of the APK's folders exactly equals a device
                    // 64-bit ABI. Otherwise the 32-bit list is tried, even on a 64-bit device.
                    if (hasMatching64BitAbi(supportAbiDirs)
                            && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                        int i = NativeLibraryHelper.findSupportedAbi.call(handle, (Object) Build.SUPPORTED_64_BIT_ABIS);
                        // findSupportedAbi returns an index into the array passed in, and a
                        // negative value means no match, which leaves abi null so that nothing is
                        // copied.
                        abi = (i >= 0) ? Build.SUPPORTED_64_BIT_ABIS[i] : null;
                    } else if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
                        int i = NativeLibraryHelper.findSupportedAbi.call(handle, (Object) Build.SUPPORTED_32_BIT_ABIS);
                        abi = (i >= 0) ? Build.SUPPORTED_32_BIT_ABIS[i] : null;
                    } else {
                        // no supported abi available for host app
                        abi = null;
                    }
                    if (abi != null) {
                        NativeLibraryHelper.copyNativeBinaries.call(handle, nativeLibDir, abi);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for an exact name match between the device's 64-bit ABIs and the given folders.
     * Either side being empty gives false. For example, a device with {arm64-v8a} and folders
     * {armeabi-v7a, arm64-v8a} gives true.
     */
    public static boolean hasMatching64BitAbi(Set abiFolders) {
        String[] supportedAbis = Build.SUPPORTED_64_BIT_ABIS;
        if (!ArrayUtils.isEmpty(supportedAbis) && !abiFolders.isEmpty()) {
            for (String supportedAbi : supportedAbis) {
                for (String abiFolder : (Set<String>) abiFolders) {
                    if (TextUtils.equals(supportedAbi, abiFolder)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only for the four listed names. For example, "arm64-v8a" and null both give false.
     */
    public static boolean isLegacyAbi(String abi) {
        return "armeabi".equals(abi) || "armeabi-v7a".equals(abi)
                || "mips".equals(abi) || "x86".equals(abi);
    }

}
