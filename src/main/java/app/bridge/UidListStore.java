/*
 * Assigns and persists a uid per package name. obtainId hands out the next number from startUid to
 * a package not seen before and saves the map at once. load restores startUid and the map from a
 * file written by save.
 */
package app.bridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import android.content.pm.PackageInfo;
import utils.StreamUtils;
import storage.VirtualPaths;

public final class UidListStore {
    public final HashMap<String, Integer> uids = new HashMap<>();
    /**
     * The next uid to hand out. Example: the first new package gets 10000, the second 10001, and
     * startUid becomes 10002.
     */
    public int startUid = 10000;

    public void save() {
        File virtualDir = VirtualPaths.getRoot();
        File destFile = new File(VirtualPaths.systemAppDir(), "uid-list.ini");
        File backupFile = new File(VirtualPaths.systemAppDir(), "uid-list.ini.bak");
        if (destFile.exists()) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // Copies the current file to uid-list.ini.bak before it is overwritten, so the
                // previous contents survive a write that fails midway.
                StreamUtils.copy(destFile, backupFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(destFile);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // startUid is written before the map, the same order that load reads them back in.
            objectOutputStream.writeInt(startUid);
            objectOutputStream.writeObject(uids);
            objectOutputStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Closes the file even when writing threw before objectOutputStream.close was reached.
            closeQuietly(fileOutputStream);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns false when the file is missing or any read or cast fails, and true only after both
     * values are read.
     */
    public boolean load(File file) {
        if (!file.exists()) {
            return false;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            startUid = objectInputStream.readInt();
            @SuppressWarnings("unchecked")
            HashMap<String, Integer> readObject = (HashMap) objectInputStream.readObject();
            // Merges into the existing map: file entries replace entries with the same package
            // name, and other entries stay.
            uids.putAll(readObject);
            objectInputStream.close();
            return true;
        } catch (Throwable th) {
            return false;
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /** The package's uid: given from startUid on at its first install, then kept (and saved). */
    public int obtainId(PackageInfo pkg) {
        // Locking uids keeps two threads from being handed the same number, and keeps the save in
        // step with the update.
        synchronized (uids) {
            Integer uid = uids.get(pkg.packageName);
            if (uid == null) {
                uid = startUid++;
                uids.put(pkg.packageName, uid);
                save();
            }
            return uid;
        }
    }
}
