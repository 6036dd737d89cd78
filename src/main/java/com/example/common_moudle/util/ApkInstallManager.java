/*
 * Launches installs of downloaded apk and xapk files one at a time and keeps a record of installed
 * user apps and their version codes for the UI. An install request goes through enqueueInstall. If
 * the target app's task is not in front, addPendingTask parks the request and nothing starts.
 * Otherwise a TaskInfo with the next id is registered and startInstall runs on a worker thread. An
 * xapk goes through XApkInstaller, whose callback returns to the UI thread before installApk. A
 * plain apk goes straight to installApk. removeTask drops a finished task and pulls the next
 * parked request through processNextTask. startScan fills the cached package list and the
 * "apkInfos" preference list that the version queries read.
 */
package com.example.common_moudle.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.common_moudle.tinker.base.BaseTinkerApplication;
import com.ld.base.arch.base.android.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadTaskInfo;
import app.download.DownloadTaskStore;

import app.common.ApkDownloadManager;
import app.common.SmileLog;
import app.common.SpUtil;
import app.common.ToastHelper;

/**
 * apk install
 */

public class ApkInstallManager {

    /**
     * First task id; each registered task takes the current value and bumps it, so ids run 10000,
     * 10001, and so on.
     */
    public static final int ID_BASE = 10000;

    /**
     * Guards only the lazy creation of instance; the other fields are read and written without it.
     */
    public static final Object lock = new Object();
    public static ApkInstallManager instance;
    /**
     * Keyed by package name, so a second request for the same package replaces the earlier
     * TaskInfo in the map.
     */
    public Map<String, TaskInfo> tasks = new HashMap<>();
    public int nextTaskId = ID_BASE;
    /**
     * Stays null until a scan finds at least one user app; every lookup treats null as "not
     * installed".
     */
    public List<String> installedPackages = null;
    //当前开启apk下载串行任务安装
    public List<DownloadTaskInfo> pendingTasks;

    /**
     * Takes the lock on every call and creates the shared instance on the first one.
     */
    public static ApkInstallManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ApkInstallManager();
            }
        }
        return instance;
    }


    /**
     * Public, so extra instances can be built, each with its own tasks, queue and cache, separate
     * from getInstance's.
     */
    public ApkInstallManager() {
    }

    /**
     * 开始安装下载完 apk (支持 xapk & apk)
     *
     * @param apkName 安包名
     * @param path    文件路径
     */
    public void enqueueInstall(String apkName, String path, String packageName) {
        if (tasks == null) {
        } else if (tasks.containsKey(packageName)) {
        }

        // True only when the target app is in front; otherwise the request was parked, or was
        // already parked, and this call starts nothing.
        boolean granted = addPendingTask(apkName, path, packageName);
        if (!granted) {
            return;
        }
        TaskInfo task = new TaskInfo();
        task.id = nextTaskId++;
        tasks.put(packageName, task);
        // Each request gets its own single-thread pool. shutdown still lets the submitted job run,
        // then the thread ends. Installs from separate calls can therefore overlap.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(() -> {
            startInstall(path, packageName);
        });
        pool.shutdown();
    }

    public final void startInstall(String path, String pk) {
        // The path is lower-cased before the suffix test, so "Game.XAPK" and "game.xapk" take the
        // same branch.
        if (path.toLowerCase().endsWith(ApkDownloadManager.xapkSuffix)) {
            // The installer's result is not handled on its worker thread but posted to the UI
            // thread first.
            XApkInstaller.installXApkAsync(BaseTinkerApplication.getsInstance(), path, (type, filePath, message) -> postInstallResult(pk, type, filePath, message));
        } else { // install pure apk
            installApk(BaseTinkerApplication.getsInstance(), pk, path);
        }
    }

    public final void postInstallResult(String packageName, int type, String filePath, String message) {
        ThreadUtils.runOnUiThread(
                () -> handleInstallResult(type, filePath, packageName, message)
        );
    }

    /**
     * Type 0 with a path installs that apk. Type 0 with a null path does nothing. Any other type
     * only shows the message as a long toast.
     */
    public final void handleInstallResult(int type, String filePath, String packageName, String message) {
        if (type == 0) {
            if (filePath != null) {
                installApk(BaseTinkerApplication.getsInstance(), packageName, filePath);
            }
        } else {
            ToastHelper.showLongToast(message);
        }
    }

    /**
     * Querying and saving run on the io scheduler, and only the cache update runs on the main
     * thread. The returned Disposable stops the chain if disposed before it completes.
     */
    public Disposable startScan(Context context) {
        return Observable.<List<ApkInfo>>create(emitter -> queryApkInfos(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(apkInfos -> saveApkInfos(context, apkInfos))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apkInfos -> cacheInstalledPackages(apkInfos));
    }


    /**
     * An empty app list is never emitted, so saving and caching are skipped and the previous
     * preference list and cache stay as they were. The stream still completes.
     */
    public final void queryApkInfos(Context context, ObservableEmitter<List<ApkInfo>> emitter) throws Exception {
        if (emitter == null || emitter.isDisposed()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        List<ApkInfo> apps = listUserApps(pm);
        if (apps.size() > 0) {
            emitter.onNext(apps);
        }
        emitter.onComplete();
    }

    /**
     * Replaces the whole cache with a fresh list; an empty input leaves the old cache in place.
     */
    public final void cacheInstalledPackages(List<ApkInfo> apps) throws Exception {
        if (apps.size() > 0) {
            installedPackages = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                ApkInfo info = apps.get(i);
                String packageName = info.packageName;
                installedPackages.add(packageName);
            }
        }
    }


    /**
     * Writes under the key "apkInfos", the same key that hasNewerVersion, getSavedVersionCode and
     * updateVersionCode read.
     */
    public static void saveApkInfos(Context context, List<ApkInfo> apps) throws Exception {
        SmileLog.info("doOnNext--save to sp ：" + apps.size());
        SpUtil.putList(context, "apkInfos", apps);

    }


    /**
     * Keeps only apps whose FLAG_SYSTEM bit is clear and whose icon loads to a non-null drawable.
     * Any exception ends the loop, and the apps gathered so far are returned.
     */
    public final List<ApkInfo> listUserApps(PackageManager pm) {
        List<ApkInfo> apps = new ArrayList<>();
        try {
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo pi = packs.get(i);
                int vc = pi.versionCode;
                String vn = pi.versionName;
                // Only collect non-system apps
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    ApkInfo info = new ApkInfo();
                    info.packageName = pi.packageName;
                    info.versionCode = vc;
                    info.versionName = vn;

                    if (pi.applicationInfo.loadIcon(pm) != null) {
                        apps.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return apps;
    }

    /**
     * True only for a saved entry of this package that is not in DownloadTaskStore and whose saved
     * code is below the server's. For example, saved 5 and server 6 gives true, but server 5 gives
     * false. No saved list or no entry gives false.
     */
    public boolean hasNewerVersion(String packageName, int serverVersionCode) {
        List<ApkInfo> apkInfos = SpUtil.getList(BaseTinkerApplication.getsInstance(), "apkInfos");
        if (apkInfos == null) {
            return false;
        }
        for (ApkInfo info : apkInfos) {
            if (packageName.equals(info.packageName)) {
                if (!DownloadTaskStore.getInstance().containsPackage(packageName)) {
                    if (serverVersionCode > info.versionCode) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns the first matching saved code, or 0 when nothing is saved or the package is absent.
     */
    public int getSavedVersionCode(String packName) {
        List<ApkInfo> apkInfos = SpUtil.getList(BaseTinkerApplication.getsInstance(), "apkInfos");
        if (apkInfos == null) {
            return 0;
        }
        for (ApkInfo info : apkInfos) {
            if (packName.equals(info.packageName)) {
                return info.versionCode;
            }
        }
        return 0;
    }

    /**
     * Changes every matching entry and writes the whole list back, even when nothing matched. An
     * absent package is not added.
     */
    public void updateVersionCode(String packageName, int versionId) {
        List<ApkInfo> apkInfos = SpUtil.getList(BaseTinkerApplication.getsInstance(), "apkInfos");
        if (apkInfos == null) {
            return;
        } else {
            for (ApkInfo info : apkInfos) {
                if (packageName.equals(info.packageName)) {
                    info.versionCode = versionId;
                }
            }
            SpUtil.putList(BaseTinkerApplication.getsInstance(), "apkInfos", apkInfos);
        }

    }

    /**
     * 处理队列中的未处理任务
     */
    public void processNextTask() {
        // Starts at most one parked request per call, the head of the list.
        if (pendingTasks != null && pendingTasks.size() > 0) {
            Iterator<DownloadTaskInfo> iterator = pendingTasks.iterator();
            if (iterator.hasNext()) {
                // Only the head is taken. It is removed before enqueueInstall, so addPendingTask
                // can park it again when the app is not in front.
                DownloadTaskInfo task = iterator.next();
                pendingTasks.remove(task);
                enqueueInstall(task.name, task.path, task.packageName);
            }
        }
    }

    /**
     * 最上层任务是否属于指定应用
     */
    public final boolean isTargetAppForeground(Context context) {
        boolean b = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos.iterator();
        // 只检查第一个任务
        if (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo taskInfo = iterator.next();
            if (taskInfo.topActivity.getPackageName().equals("com.ld.dianquan") && taskInfo.baseActivity.getPackageName().equals("com.ld.dianquan")) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 是否有可以打开的app
     */
    public boolean isPackageInstalled(String packageName) {
        // Reflects only the last completed startScan; it is false for everything before the first
        // scan.
        if (installedPackages != null) {
            if (installedPackages.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回打开键 对应的文本
     */
    public String getOpenButtonText(String packageName, int serverVersionCode) {
        // Gives "打开" when the cached package list holds the package. In every other case the
        // method ends with an empty string, because the later block repeats the same test.
        if (installedPackages != null) {
            if (installedPackages.contains(packageName)) {
                return "打开";
            }
        }
        if (installedPackages != null) {
            if (installedPackages.contains(packageName)) {
                //normal download install
                //如果有此软件包名 并且下载完成并且版本号相同 则显示打开按钮
                if (DownloadTaskStore.getInstance().containsPackage(packageName)) {
                    if (serverVersionCode == getSavedVersionCode(packageName)) {
                        if (DownloadTaskStore.getInstance().getDownloadStateByPackage(packageName) == 3) {
                            return "打开";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 安装apk包
     *
     * @param context
     * @param packageName 报名
     * @param filePath    文件路径
     */
    public void installApk(Context context, String packageName, String filePath) {
        // Raised before the installer is launched and not lowered anywhere in this method.
        BaseApplication.isInstall = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //安卓7.0+ 通过FileProvider安装apk
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the app's package name plus ".provider". FileProvider throws
                // IllegalArgumentException for a file outside its configured roots, and the catch
                // below then only logs it.
                String authority = BaseTinkerApplication.getsInstance().getPackageName() + ".provider";
                // Lets the package installer read the content URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriData = FileProvider.getUriForFile(context, authority, new File(filePath));
                intent.setDataAndType(uriData, "application/vnd.android.package-archive");
            } else {
                // Before Android 7.0 a plain file URI is passed.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");

            }
            context.startActivity(intent);

            // The installer has already been started, so the permission prompt, when needed,
            // appears in addition to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = context.getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    // The prompt is a window of the activity in front, made on the UI thread, as
                    // this may run on an install worker with the application context.
                    ThreadUtils.runOnUiThread(() -> {
                        Activity top = ActivityUtils.getTopActivity();
                        // With no activity in front, no prompt is shown and the missing permission
                        // goes unreported.
                        if (top != null) {
                            new AlertDialog.Builder(top)
                                    .setTitle("需要安装权限")
                                    .setMessage("请允许安装未知来源应用")
                                    .setPositiveButton("去设置", (dialog1, which) -> {
                                        // Opens the unknown-sources settings page for this app's
                                        // own package.
                                        top.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" +
                                                context.getPackageName())));
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 应用内打开app
     */
    public void launchApp(Context context, String pkg) {
        // Returns quietly when the package is not installed or has no launcher activity. Otherwise
        // it starts the first launcher activity found.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        if (apps == null || apps.isEmpty()) {
            return;
        }
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            // setFlags replaces any earlier flags. NEW_TASK is required when the context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 1.判断是否有进程在对应的广播接收中
     */
    public final boolean hasInstallReceiver(LocalBroadcastManager lbm, String action) {
        boolean res = false;
        Field mReceivers = null;
        try {
            mReceivers = lbm.getClass().getDeclaredField("mReceivers");
            mReceivers.setAccessible(true);
            HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverHashMap = (HashMap) mReceivers.get(lbm);
            for (BroadcastReceiver receiver : receiverHashMap.keySet()) {
                ArrayList<IntentFilter> intentFilters = receiverHashMap.get(receiver);

                for (int i = 0; i < intentFilters.size(); i++) {
                    IntentFilter intentFilter = intentFilters.get(i);

                    //获取 IntentFilter 中定义的动作 Actions
                    Field actions = intentFilter.getClass().getDeclaredField("mActions");
                    actions.setAccessible(true);
                    ArrayList<String> list = (ArrayList<String>) actions.get(intentFilter);

                    //从 IntentFilter 中查找是否包含发送的广播
                    for (int j = 0; j < list.size(); j++) {
                        String filterAction = list.get(j);
                        if (filterAction.equals(action)) {
                            res = true;
                            break;
                        }
                    }
                }
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 加入未处理的下载任务
     *
     * @param fileName    文件名称
     * @param path        路径
     * @param packageName 包名
     */
    public final boolean addPendingTask(String fileName, String path, String packageName) {

        // While the target app is in front, the request goes ahead at once and nothing is parked.
        if (isTargetAppForeground(BaseTinkerApplication.getsInstance())) {
            return true;
        }
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }

        // One parked entry per package; a repeat request is dropped but still reports false.
        for (DownloadTaskInfo info : pendingTasks) {
            if (info.packageName.equals(packageName)) {
                return false;
            }
        }
        DownloadTaskInfo newTask = new DownloadTaskInfo();
        newTask.path = path;
        newTask.name = fileName;
        newTask.packageName = packageName;
        pendingTasks.add(newTask);
        return false;
    }

    /**
     * 安装权限弹窗中跳转到未知来源应用设置页面
     */
    public static void openUnknownSourceSettings(Context context, DialogInterface dialog1, int which) {
        // Does the same as the permission dialog's positive button; dialog1 and which are not
        // used.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" +
                context.getPackageName())));
    }

    /**
     * Inner class carrying only the id that removeTask matches on.
     */
    public class TaskInfo {
        public int id;
    }

    /**
     * An unknown id changes nothing and does not advance the queue.
     */
    public void removeTask(int id) {
        if (tasks != null) {
            Set<Map.Entry<String, TaskInfo>> entrys = tasks.entrySet();
            for (Map.Entry<String, TaskInfo> entry : entrys) {
                TaskInfo info = entry.getValue();
                if (info != null) {
                    if (id == info.id) {
                        tasks.remove(entry.getKey());
                        //处理下一个任务
                        processNextTask();
                        // Needed because the map was just changed, and continuing the iteration
                        // would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }
}
