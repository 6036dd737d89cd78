/*
 * Unpacks an XAPK, read as a zip archive with a root manifest.json, and either reports one
 * extracted APK path or installs several split APKs through PackageInstaller. installXApkAsync
 * runs installXApkToTempDir on a new thread, which calls extractAndInstall; that parses the
 * manifest with parseManifest and readManifestJson, extracts external-storage expansion files,
 * then extracts split APKs into saveDir with extractZipEntry. A single split, or the package-named
 * APK when there are no splits, is returned by path through XApkCallback. Two or more splits go to
 * MergeMultiApk.installApks, which registers the callback in the static pendingCallbacks map by
 * package name and commits a session, and onReceive later looks it up again to report the
 * installer's status.
 */
package com.example.common_moudle.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.ApkDownloadManager;
import app.common.SmileLog;

public class XApkInstaller {

    public static final String TAG = "XApkInstaller";
    /**
     * Gates every debug and info log call in this class.
     */
    public static final boolean DEBUG = true;

    public interface XApkCallback {

        /**
         * CODE_SUCCESS does not always mean installed: from extractAndInstall it means an APK was
         * extracted, and from onReceive with status -1 it means the confirmation screen was
         * started.
         */
        int CODE_SUCCESS = 0;
        int CODE_FAILURE = -1;

        /**
         * 安装结果回调，调用方需保证在主线程更新UI信息。
         *
         * @param code    CODE_SUCCESS 或 CODE_FAILURE
         * @param path    解压得到的apk路径，可能为null
         * @param message 提示信息
         */
        void callback(int code, String path, String message);
    }

    /**
     * Compared for exact equality with zip entry names, so the manifest must sit at the archive
     * root.
     */
    public static final String MANIFEST_FILE_NAME = "manifest.json";


    /*
     * 根据指定的JSON字符串，返回一个List对象，存放的内容为相应的键值对。
     */
    public static List<Map<String, String>> parseManifestEntries(String manifestString) {
        // Returns one map per expansion, each repeating the top-level fields, or a single map with
        // empty file, install_location and install_path when there are none. Example: 3 split APKs
        // and 2 expansions give 3 maps, the split map first. Any missing required key makes
        // getString or getInt throw, and the whole result becomes null.
        List<Map<String, String>> nodes = new ArrayList<Map<String, String>>();

        try {
            JSONObject obj = new JSONObject(manifestString);

            JSONArray expansions = obj.optJSONArray("expansions");
            JSONArray splitApks = obj.optJSONArray("split_apks");


            // Requires more than one split, so an array of exactly one split adds no "split_apks"
            // map; the map holds the raw JSON text of the array.
            if (splitApks != null && splitApks.length() > 1) {
                Map<String, String> splitsApk = new HashMap<String, String>();
                splitsApk.put("split_apks", splitApks.toString());
                nodes.add(splitsApk);
            }

            if (expansions != null && expansions.length() > 0) {
                for (int i = 0; i < expansions.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("package_name", obj.getString("package_name"));
                    // xapk_version is read as an int and stored as text under the key "version".
                    map.put("version", String.valueOf(obj.getInt("xapk_version")));
                    map.put("name", obj.getString("name"));
                    map.put("min_sdk_version", obj.getString("min_sdk_version"));
                    map.put("target_sdk_version", obj.getString("target_sdk_version"));
                    map.put("total_size", String.valueOf(obj.getInt("total_size")));

                    JSONObject expObj = expansions.getJSONObject(i);

                    map.put("file", expObj.getString("file"));
                    map.put("install_location", expObj.getString("install_location"));
                    map.put("install_path", expObj.getString("install_path"));
                    nodes.add(map);
                }
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("package_name", obj.getString("package_name"));
                map.put("version", String.valueOf(obj.getInt("xapk_version")));
                map.put("name", obj.getString("name"));
                map.put("min_sdk_version", obj.getString("min_sdk_version"));
                map.put("target_sdk_version", obj.getString("target_sdk_version"));
                map.put("total_size", String.valueOf(obj.getInt("total_size")));
                map.put("file", "");
                map.put("install_location", "");
                map.put("install_path", "");
                nodes.add(map);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Null instead of a partly filled list, so callers get either every map or none.
            nodes = null;
        }

        return nodes;
    }

    /**
     * Only plain files are deleted; directories are walked depth-first but are left in place,
     * empty.
     */
    public static void deleteRecursively(File currentfile) {
        if (currentfile.isDirectory()) {
            File[] files = currentfile.listFiles();

            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }

        } else if (currentfile.exists()) {
            currentfile.delete();
        }
    }

    public static void deleteTempFiles(String path) {
        if (DEBUG) SmileLog.debugTagged(TAG, "deleteTemp, path=" + path);
        File directory = new File(path);
        deleteRecursively(directory);
    }

    public static String readManifestJson(String zipPath) {
        String manifestString;

        // Scans entries until the first one named exactly manifest.json; its lines are joined with
        // no separator between them.
        try (ZipFile zipFile = new ZipFile(new File(zipPath))) {
            StringBuilder buffer = new StringBuilder();

            Enumeration<?> eumeration = zipFile.entries();

            while (eumeration.hasMoreElements()) {

                ZipEntry zipEntry = (ZipEntry) eumeration.nextElement();

                if (zipEntry.getName().equals(MANIFEST_FILE_NAME)) {
                    Scanner scanner = new Scanner(zipFile.getInputStream(zipEntry));
                    while (scanner.hasNextLine()) {
                        buffer.append(scanner.nextLine());
                    }

                    scanner.close();
                    break;

                }
            }
            zipFile.close();
            // Yields an empty string when no manifest entry exists and null only on an
            // IOException; parseManifest treats both as failure.
            manifestString = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            manifestString = null;
        }

        return manifestString;
    }


    public static void extractAndInstall(Context context, String xApkFilePath, String saveDir, XApkCallback callback) {
        // With any of these null the method returns without calling the callback, so the caller
        // gets no result at all.
        if (xApkFilePath == null || saveDir == null || callback == null) {
            return;
        }

        //读取解析manifest.json文件
        try {
            // step 1: parse manifest.json
            XApkManifest xApkManifest = parseManifest(xApkFilePath);
            // After this point each failing step reports CODE_FAILURE once and returns, so a
            // caller receives exactly one failure message.
            if (xApkManifest == null) {
                callback.callback(XApkCallback.CODE_FAILURE, null, "解析xapk文件失败。");
                return;
            }

            // step 2: extract all expansion file (obb files?)
            if (xApkManifest.expansions != null && !xApkManifest.expansions.isEmpty()) {
                for (ExpansionFile expansionFile : xApkManifest.expansions) {
                    // Only EXTERNAL_STORAGE expansions are extracted; entries with any other
                    // install location are skipped without error.
                    if (expansionFile.installLocation.equals("EXTERNAL_STORAGE")) {
                        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                        // Example: install path "Android/obb/p/main.obb" gives the last slash, so
                        // exFilePathTemp is "<ext>/Android/obb/p/", the directory created below;
                        // with no slash, index -1 makes substring(0, 0) empty and the directory is
                        // the storage root itself.
                        int index = expansionFile.installPath.lastIndexOf("/");
                        String exFilePathTemp = externalStoragePath + "/" + expansionFile.installPath.substring(0, index + 1);
                        // Canonical paths are compared before anything is created, so an install
                        // path such as "../x" that resolves outside external storage fails the
                        // whole install.
                        if (!isInsideDir(externalStoragePath, externalStoragePath + "/" + expansionFile.installPath)) {
                            callback.callback(XApkCallback.CODE_FAILURE, null, "解压obb文件失败。");
                            return;
                        }
                        File obbFileDir = new File(exFilePathTemp);
                        if (!obbFileDir.exists()) {
                            obbFileDir.mkdirs();
                        }

                        String exFilePath = externalStoragePath + "/" + expansionFile.installPath;
                        // An explicit target path makes extractZipEntry skip creating directories,
                        // which is why the parent directory was made just above.
                        if (!extractZipEntry(xApkFilePath, expansionFile.file, externalStoragePath, exFilePath)) {
                            callback.callback(XApkCallback.CODE_FAILURE, null, "解压obb文件失败。");
                            return;
                        }
                    }
                }
            }

            String xApkPackageName = xApkManifest.packageName;
            List<String> apkList = new ArrayList<String>();

            // step 3: extract all split apk(if has)
            if (xApkManifest.splitApks != null && !xApkManifest.splitApks.isEmpty()) {
                for (SplitApkFile splitApkFile : xApkManifest.splitApks) {
                    if (!extractZipEntry(xApkFilePath, splitApkFile.file, saveDir, null)) {
                        callback.callback(XApkCallback.CODE_FAILURE, null, "解压apk文件失败。");
                        return;
                    }
                    // The path is built by plain concatenation, so saveDir needs a trailing
                    // separator; extractZipEntry writes to saveDir + "/" + file, and java.io.File
                    // collapses the doubled separator to the same file.
                    apkList.add(saveDir + splitApkFile.file);
                }

                // 如果只有一个分包apk.
                if (apkList.size() == 1) {
                    String singleApkPath = apkList.get(0);
                    if (DEBUG) SmileLog.debugTagged(TAG, "SUCCESS:Single install, path=" + singleApkPath);
                    callback.callback(XApkCallback.CODE_SUCCESS, singleApkPath, "解压apk文件成功。");
                } else {
                    // On success the callback is called later from onReceive, once the installer
                    // reports a status.
                    MergeMultiApk mma = new MergeMultiApk();
                    // On true no callback fires here; the result arrives later through
                    // MergeMultiApk.onReceive.
                    if (!mma.installApks(context, apkList, xApkPackageName, callback)) {
                        callback.callback(XApkCallback.CODE_FAILURE, null, "安装apk文件失败。");
                    }
                }

            }

            // 没有分包但有expansions时，按包名提取主apk
            else if (xApkManifest.expansions != null) {
                String splitApkFileName = xApkPackageName + ".apk";

                if (!extractZipEntry(xApkFilePath, splitApkFileName, saveDir, null)) {
                    callback.callback(XApkCallback.CODE_FAILURE, null, "解压apk文件失败。");
                } else {
                    callback.callback(XApkCallback.CODE_SUCCESS, saveDir + splitApkFileName, "解压apk文件成功。");

                }
            } else {
                callback.callback(XApkCallback.CODE_FAILURE, null, "解压xapk manifest.json文件异常。");

            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(XApkCallback.CODE_FAILURE, null, "解压apk文件异常。");
        }
    }


    //安装
    public static void installXApkAsync(final Context context, final String xApkPath, final XApkCallback callback) {
        // The callback therefore runs on this worker thread, except multi-split results, which
        // come later from onReceive.
        new Thread(() -> {
            installXApkToTempDir(context, xApkPath, callback);
        }).start();
    }

    public static void installXApkToTempDir(Context context, String xApkPath, XApkCallback callback) {
        // extractAndInstall concatenates archive file names directly onto this directory path.
        String installDir = ApkDownloadManager.saveDirWithSeparator;
        if (DEBUG) SmileLog.debugTagged(TAG, "installXApk, path=" + installDir);

        // parse zip to get .apk/.obb files.
        extractAndInstall(context, xApkPath, installDir, callback);
    }

    /**
     * 解析xapk中的manifest.json
     */
    public static XApkManifest parseManifest(String xapkpath) {
        // Needs package_name, xapk_version, name, min_sdk_version, target_sdk_version and
        // total_size, plus file and id for each split and file, install_location and install_path
        // for each expansion. Any missing key throws and the method returns null. splitApks and
        // expansions stay null when the array is absent or empty, which the null checks in
        // extractAndInstall rely on.
        XApkManifest xApkManifest;
        try {
            String manifestString = readManifestJson(xapkpath);
            if (manifestString == null || manifestString.isEmpty()) {
                return null;
            }
            JSONObject obj = new JSONObject(manifestString);

            xApkManifest = new XApkManifest();
            JSONArray splitApks = obj.optJSONArray("split_apks");
            if (splitApks != null && splitApks.length() > 0) {
                xApkManifest.splitApks = new ArrayList<SplitApkFile>();

                for (int i = 0; i < splitApks.length(); i++) {
                    SplitApkFile splitApkFile = new SplitApkFile();

                    JSONObject splitObj = splitApks.getJSONObject(i);
                    splitApkFile.file = splitObj.getString("file");
                    splitApkFile.splitId = splitObj.getString("id");
                    xApkManifest.splitApks.add(splitApkFile);
                }
            }

            xApkManifest.packageName = obj.getString("package_name");
            xApkManifest.xapkVersion = obj.getInt("xapk_version");
            xApkManifest.appName = obj.getString("name");
            xApkManifest.minSdkVersion = obj.getString("min_sdk_version");
            xApkManifest.targetSdkVersion = obj.getString("target_sdk_version");
            // Read as a long here, whereas parseManifestEntries reads total_size with getInt.
            xApkManifest.totalSize = obj.getLong("total_size");

            JSONArray expansions = obj.optJSONArray("expansions");
            if (expansions != null && expansions.length() > 0) {
                xApkManifest.expansions = new ArrayList<ExpansionFile>();

                for (int i = 0; i < expansions.length(); i++) {
                    JSONObject expObj = expansions.getJSONObject(i);
                    ExpansionFile expansionFile = new ExpansionFile();
                    expansionFile.file = expObj.getString("file");
                    expansionFile.installLocation = expObj.getString("install_location");
                    expansionFile.installPath = expObj.getString("install_path");
                    xApkManifest.expansions.add(expansionFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return xApkManifest;
    }


    /*
     * 将zip文件中指定名字的文件内容提取出来，保存为指定的文件。
     */
    public static boolean extractZipEntry(String zipPath, String matchTitle, String parentFile, String saveFile) {
        // Copies the first entry whose name equals matchTitle and returns true; returns false when
        // no entry matches, when the target leaves parentFile, or on an IOException.
        File apkFile = new File(zipPath);
        try (ZipFile zf = new ZipFile(apkFile)) {
            Enumeration<?> eumeration = zf.entries();
            while (eumeration.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) eumeration.nextElement();
                if (ze.getName().equals(matchTitle)) {

                    if (DEBUG)
                        SmileLog.debugTagged(TAG, "unZipFile find target=" + matchTitle);

                    int bufferSize = 81920;
                    // With no explicit target, parentFile is created if needed and the entry is
                    // written under its own name, e.g. parentFile "/d" and "base.apk" give
                    // "/d/base.apk".
                    if (saveFile == null || saveFile.equals("")) {
                        File parFile = new File(parentFile);
                        if (!parFile.exists()) {
                            parFile.mkdirs();
                            if (DEBUG) {
                                SmileLog.infoTagged(TAG, "unZipFile create file " + parFile);
                            }
                        }
                        saveFile = parentFile + "/" + matchTitle;

                    }

                    // The check applies to generated and explicit targets alike whenever
                    // parentFile is given, so an entry name such as "../x.apk" is refused before
                    // any bytes are written.
                    if (parentFile != null && !isInsideDir(parentFile, saveFile)) {
                        if (DEBUG) {
                            SmileLog.infoTagged(TAG, "unZipFile invalid target " + saveFile);
                        }
                        zf.close();
                        return false;
                    }

                    // Entries larger than 500,000,000 bytes use an 8,192,000-byte buffer instead
                    // of 81,920; getSize returns -1 when the size is unknown, which keeps the
                    // smaller one.
                    if (ze.getSize() > 500000000) {
                        bufferSize = 8192000;
                    }

                    try (BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                         FileOutputStream fos = new FileOutputStream(new File(saveFile));
                         BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize)) {

                        byte data[] = new byte[bufferSize];

                        int count = 0;

                        while (-1 != (count = bis.read(data))) {
                            bos.write(data, 0, count);
                        }

                        bos.flush();
                        bos.close();
                        bis.close();
                    }

                    return true;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            if (DEBUG) {
                SmileLog.infoTagged(TAG, "IOError :" + e);
            }
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops "/sdcard2/x" from counting as inside "/sdcard", and a path equal to dir itself is not
     * counted as inside.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 用于安装xapk中的多个apk
     * api >= L (21) // 5.0
     */
    public static class MergeMultiApk extends BroadcastReceiver {
        /**
         * Set on the explicit intent aimed at this receiver; onReceive ignores every other action.
         */
        public static final String ACTION_XAPK_INSTALL = "android.intent.action.ld_xapk_installer";

        /**
         * XApkCallback回调
         */
        public static Map<String /* packageName */, XApkCallback> pendingCallbacks = Collections.synchronizedMap(new HashMap<>());

        /**
         * Holds the session opened by the latest installApks call on this instance, or null if
         * creating it threw.
         */
        public PackageInstaller.Session session = null;

        /**
         * 安装所有split包
         *
         * @param context
         * @param apkPathList
         * @param packageName
         * @param xApkCallback
         */
        public boolean installApks(Context context, List<String> apkPathList, String packageName, XApkCallback xApkCallback) {
            // Order matters: the callback is stored before commit so onReceive can find it, every
            // APK is written before commit, and the session is closed after commit. Any exception
            // abandons the session and returns false.
            if (context == null || apkPathList == null || apkPathList.isEmpty() || packageName == null || xApkCallback == null) {
                return false;
            }

            try {
                // 存储回调
                pendingCallbacks.put(packageName, xApkCallback);

                // 创建Session
                session = createInstallSession(context);

                // 写入apk
                for (String apkPath : apkPathList) {
                    writeApkToSession(apkPath, session);
                }

                // 提交apk
                Intent intentAction = new Intent(context, MergeMultiApk.class);
                intentAction.setAction(ACTION_XAPK_INSTALL);
                intentAction.putExtra("installPackage", packageName);// 用于安装结果回调识别
                commitSession(context, session, intentAction);
                session.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                abandonSession(session);
                return false;
            }
        }

        /**
         * 创建session
         *
         * @param context
         * @return
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static PackageInstaller.Session createInstallSession(Context context) throws IOException {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            // MODE_FULL_INSTALL means the session must carry the complete APK set, base plus
            // splits, for the package.
            int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            return packageInstaller.openSession(sessionId);
        }


        /**
         * 将Apk写入session
         *
         * @param apkFilePath
         * @param session
         * @throws IOException
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static void writeApkToSession(String apkFilePath, PackageInstaller.Session session) throws IOException {
            // Each APK is stored under its bare file name at offset 0 with its full length
            // declared up front, so the names within one session must differ.
            try (OutputStream out = session.openWrite(getFileName(apkFilePath), 0, new File(apkFilePath).length());
                 InputStream in = new BufferedInputStream(new FileInputStream(apkFilePath))) {
                byte[] buffer = new byte[16384];

                int c;
                while ((c = in.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                }
            }
        }

        /**
         * 提交Session
         *
         * @param context
         * @param session
         * @param callbackIntent
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static void commitSession(Context context, PackageInstaller.Session session, Intent callbackIntent) {
            try {
                // 安装状态由系统填入回调intent，PendingIntent需可变且可多次发送
                PendingIntent pendingIntent = null;
                // From Android 12 (S) a mutability flag is required. The fixed request code 0
                // means a later call reuses the same PendingIntent, and below S
                // FLAG_UPDATE_CURRENT replaces its extras with the newest installPackage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                session.commit(pendingIntent.getIntentSender());
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown unchecked so the catch in installApks abandons the session and reports
                // failure.
                throw new IllegalStateException(e);
            }

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static void abandonSession(PackageInstaller.Session session) {
            // Null when createInstallSession threw before a session existed.
            if (session == null)
                return;
            session.abandon();
            session.close();
        }

        /**
         * "/a/b/c.apk" gives "c.apk", a path with no separator is returned unchanged, and null
         * gives "".
         */
        public static String getFileName(String path) {
            if (path == null) {
                return "";
            }
            int i = path.lastIndexOf(File.separator);
            if (i == -1) {
                return path;
            } else {
                return path.substring(i + 1);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            if (ACTION_XAPK_INSTALL.equals(intent.getAction())) {
                if (DEBUG) {
                    SmileLog.errorTagged(TAG, intent.getAction());
                }

                BaseBundle bundle = intent.getExtras();
                int status = bundle.getInt(PackageInstaller.EXTRA_STATUS);

                String statusMessage = bundle.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
                String packageName = bundle.getString("installPackage");// 必须与安装时传过来的packageName一致，不然获取不到回调。
                // Status -1 is PackageInstaller.STATUS_PENDING_USER_ACTION, which is followed by a
                // final status for the same session, so the callback is only read here. Every
                // other status removes it, so a final result fires it once, e.g. a failure after
                // confirmation still finds it.
                XApkCallback xApkCallback = status == -1 ? pendingCallbacks.get(packageName) : pendingCallbacks.remove(packageName);
                switch (status) {
                    case -1:// user action required (此时，应该触发用户操作)
                        try {
                            Intent in = (Intent) bundle.get(Intent.EXTRA_INTENT);//此处可能会有强转异常
                            // The confirmation activity is started from a receiver context, which
                            // has no task, so FLAG_ACTIVITY_NEW_TASK is added.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);
                            if (xApkCallback != null) {
                                if (DEBUG) {
                                    SmileLog.debugTagged(TAG, "SUCCESS:Confirm Intent Install");
                                }
                                xApkCallback.callback(XApkCallback.CODE_SUCCESS, null, "解压apk文件成功。");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (xApkCallback != null) {
                                if (DEBUG) {
                                    SmileLog.debugTagged(TAG, "PackageInstaller Exception");
                                }
                                xApkCallback.callback(XApkCallback.CODE_FAILURE, null, "安装apk文件异常。");
                            }
                        }
                        break;
                    case PackageInstaller.STATUS_SUCCESS:// 安装成功
                        if (xApkCallback != null) {
                            if (DEBUG) {
                                SmileLog.debugTagged(TAG, "PackageInstaller STATUS_SUCCESS");
                            }
                            xApkCallback.callback(XApkCallback.CODE_SUCCESS, null, "Install succeeded!");
                        }
                        break;
                    case PackageInstaller.STATUS_FAILURE:
                    case PackageInstaller.STATUS_FAILURE_ABORTED:
                    case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    case PackageInstaller.STATUS_FAILURE_INVALID:
                    case PackageInstaller.STATUS_FAILURE_STORAGE:
                        if (xApkCallback != null) {
                            // Builds the message from the numeric status and the system text, e.g.
                            // "Install failed! 3, " followed by the message for
                            // STATUS_FAILURE_ABORTED.
                            String errorInfo = "Install failed! " + status + ", " + statusMessage;
                            if (DEBUG) {
                                SmileLog.debugTagged(TAG, errorInfo);
                            }
                            xApkCallback.callback(XApkCallback.CODE_FAILURE, null, errorInfo);
                        }
                        break;
                    // Any status not listed above is reported as a failure with its raw number.
                    default:
                        if (xApkCallback != null) {
                            String errorInfo = "Unrecognized status received from installer: " + status;
                            if (DEBUG) {
                                SmileLog.debugTagged(TAG, errorInfo);
                            }
                            xApkCallback.callback(XApkCallback.CODE_FAILURE, null, errorInfo);
                        }
                        break;
                }
            }
        }
    }


    /**
     * parseManifest fills only packageName, xapkVersion, appName, minSdkVersion, targetSdkVersion,
     * totalSize, splitApks and expansions; the other fields keep their default values.
     */
    public static class XApkManifest {
        public int xapkVersion;
        public long totalSize;

        public String packageName;
        public String versionName;
        public String appName;
        public String iconName;
        public String minSdkVersion;
        public String targetSdkVersion;

        public List<String> permissions;
        public List<String> obbFileNames;
        public List<SplitApkFile> splitApks;

        public List<ExpansionFile> expansions;
        public String signature;
    }

    /**
     * file is the entry name inside the archive; installPath is relative to the external storage
     * root, e.g. "Android/obb/p/main.obb".
     */
    public static class ExpansionFile {
        public String file;
        public String installLocation;
        public String installPath;
    }

    /**
     * file is both the archive entry name and the output file name under saveDir.
     */
    public static class SplitApkFile {
        public String file;
        public String splitId;
    }
}
