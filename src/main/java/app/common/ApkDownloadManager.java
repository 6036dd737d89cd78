/*
 * Manages APK and XAPK downloads through the FileDownloader library, saving each file as the
 * package name plus its suffix under a cache subdirectory. An entry either starts right away or
 * waits in pendingEntries, keyed by package name, until the cached network state reports
 * connected. Each started task is kept in tasks and given an empty binding list in taskListeners,
 * so callbacks can only be attached after startTask has run for that id. The shared taskListener
 * receives every library callback and passes it to the bindings of that task id; on completion it
 * also updates the stored entry. init binds the download service once per initialized flag, and
 * both reset and a service disconnect clear that flag.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import com.example.common_moudle.tinker.base.BaseTinkerApplication;
import com.example.common_moudle.view.ConfirmDialog;

import app.download.DownloadTaskInfo;
import app.download.DownloadTaskStore;
import app.event.EventBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.FileUtils;

import common.SpeedUtils;

/**
 * 下载管理
 */
public class ApkDownloadManager {

    /**
     * Created lazily by getInstance and shared by every caller of it.
     */
    public static ApkDownloadManager instance;

    /**
     * Set by init to stop repeated service binding; reset and the disconnect callback clear it so
     * the next init binds again.
     */
    public boolean initialized = false;

    /**
     * Keyed by the library's task id, written under lock in startTask and emptied by reset.
     */
    public Map<Integer, BaseDownloadTask> tasks = new LinkedHashMap<Integer, BaseDownloadTask>();
    /**
     * Each task id maps to its callback bindings; startTask creates the empty list, and
     * addListener only appends to a list that already exists.
     */
    public Map<Integer, List<ListenerBinding>> taskListeners = new LinkedHashMap<Integer, List<ListenerBinding>>();
    /**
     * Created on first enqueue; being a HashMap, the entry startNextPending picks first is not the
     * insertion order.
     */
    public Map<String, DownloadTaskInfo> pendingEntries;

    /**
     * Matched against the lowercased url, so a url ending in ".XAPK" also counts as xapk.
     */
    public static String apkSuffix = ".apk";
    public static String xapkSuffix = ".xapk";
    public static final CharSequence httpsPrefix = "https";
    public static final CharSequence httpPrefix = "http";

    /**
     * If getExternalCacheDir returns null, the internal cache dir is used as the path start.
     */
    public static final String cacheDir = String.valueOf(BaseTinkerApplication.getsInstance().getExternalCacheDir() != null
            ? BaseTinkerApplication.getsInstance().getExternalCacheDir()
            : BaseTinkerApplication.getsInstance().getCacheDir()) +
            File.separator;
    /**
     * Every download path is saveDirWithSeparator plus package name plus suffix, so one package
     * has at most one apk and one xapk file here.
     */
    public static String saveDir = cacheDir + "vendor_save/apk";
    public static String saveDirWithSeparator = saveDir + File.separator;

    /**
     * Guards singleton creation and the writes to tasks and taskListeners in startTask.
     */
    public static final Object lock = new Object();

    public ApkDownloadManager() {
        NetworkUtils.registerNetworkCallback();
    }

    public FileDownloadConnectListener connectListener = new FileDownloadConnectListener() {
        @Override
        public void connected() {

        }

        @Override
        public void disconnected() {
            // Clearing the flag lets the next init or ensureReady call bind the service again.
            initialized = false;
            EventBus.getInstance()
                    .post(5, 0);
        }
    };

    /**
     * The unlocked check skips locking once the instance exists; the second check inside the lock
     * stops two racing callers from each creating one.
     */
    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApkDownloadManager();
                }
            }
        }
        return instance;
    }

    // Upgrades the scheme from http to https for these download hosts
    public String rewriteUrl(String url) {
        boolean translate = (url != null) && (url.contains("dlied5.myapp.com") ||
                url.contains("downali.game.uc.cn") || url.contains("down.s.qq.com") ||
                url.contains("files.vendor.example") || url.contains("res.vendor.example") ||
                url.contains("ugame.9game.cn"));

        // Only a leading "http:" scheme is rewritten. A url that already
        // contains "https" anywhere is returned unchanged.
        if ((translate && !url.contains(httpsPrefix) && (url.contains(httpPrefix)))) {
            // The "^" anchor limits the replacement to the scheme, so "http:" later in a query
            // string is left alone.
            url = url.replaceFirst("^http:", "https:");
        }

        return url;
    }

    /**
     * startTask runs as soon as the dialog is built, regardless of the answer; a positive answer
     * later goes through startIfConfirmed.
     */
    public DownloadTaskInfo startWithDialog(final Context context, final DownloadTaskInfo entry) {
        new ConfirmDialog(context, entry, res -> startIfConfirmed(entry, res));
        return startTask(entry, true);
    }

    public void enqueue(DownloadTaskInfo entry, boolean autoStart) {
        if (pendingEntries == null) {
            pendingEntries = new HashMap<>();
        }

        String packageName = entry.packageName;
        String downloadUrl = entry.url;

        // Anything other than connected with autoStart queues the entry, replacing an earlier
        // entry for the same package.
        if (NetworkUtils.isCachedConnected() && autoStart) {
            String path;
            // The suffix follows the url, e.g. url ".../a.XAPK" with package "com.foo" gives
            // saveDirWithSeparator + "com.foo.xapk".
            if (downloadUrl.toLowerCase().endsWith(xapkSuffix)) {
                path = saveDirWithSeparator + packageName + xapkSuffix;
            } else {
                path = saveDirWithSeparator + packageName + apkSuffix;
            }

            byte status = FileDownloader.getImpl()
                    .getStatus(entry.id, path);

            // Only status 3 or -3 from the library skips the start; every other status starts the
            // task with forced re-download.
            if (status != 3 && status != -3) {
                startTask(entry, true);
                EventBus.getInstance()
                        .post(5, 0);
            }
        } else {
            pendingEntries.put(packageName, entry);
        }
    }

    /**
     * Picks the first non-null entry; startTask removes it and, through removePending, calls back
     * here, so while connected the queue drains one entry per nested call. Returning right after
     * keeps the loop from advancing an iterator whose map has changed.
     */
    public void startNextPending() {
        // Queued entries wait for the network as enqueue does: none starts while it is down.
        if ((pendingEntries != null) && (pendingEntries.size() > 0) && NetworkUtils.isCachedConnected()) {
            for (Iterator<String> iterator = pendingEntries.keySet().iterator(); iterator.hasNext(); ) {
                String k = iterator.next();
                DownloadTaskInfo entry = pendingEntries.get(k);
                if (entry != null) {
                    startTask(entry, true);
                    EventBus.getInstance()
                            .post(5, 0);
                    return;
                }
            }
        }
    }

    /**
     * Hands the id and path straight to the library's clear.
     */
    public void deleteTaskRecord(int taskId, String saveDirectoy) {
        FileDownloader.getImpl()
                .clear(taskId, saveDirectoy);
    }

    /**
     * Returns the state seen before init, so false means binding was just requested, not that it
     * failed.
     */
    public boolean ensureReady() {
        boolean ready = FileDownloader.getImpl()
                .isServiceConnected();

        if (!ready) {
            init();
        }
        return ready;
    }

    /**
     * init the core of download manager
     */
    public void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        // The connect listener is added after binding, so a later disconnect resets initialized
        // and lets init run again.
        FileDownloader.getImpl()
                .bindService();
        FileDownloader.getImpl()
                .insureServiceBind();

        FileDownloader.getImpl()
                .addServiceConnectListener(connectListener);
    }

    /**
     * Returns false both when no file exists and when the delete fails.
     */
    public boolean deleteApkFile(boolean isXapk, String packageName) {
        boolean deleted = false;

        String path = saveDirWithSeparator + packageName + (isXapk ? xapkSuffix : apkSuffix);
        File file = new File(path);

        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }

    public final void removePending(String packageName) {
        // Removing an entry calls startNextPending, so taking one package off the queue can begin
        // another package's download.
        if ((pendingEntries != null) && (pendingEntries.size() > 0)) {
            for (int i = 0; i < pendingEntries.size(); i++) {
                if (pendingEntries.containsKey(packageName)) {
                    pendingEntries.remove(packageName);
                    startNextPending();
                    return;
                }
            }
        }
    }

    /**
     * The store lookup uses the package name; its record is cleared only when found, and both
     * suffixes are deleted because the url that picked the suffix is not consulted here.
     */
    public void deleteByPackage(String packageName) {
        DownloadTaskInfo entry = DownloadTaskStore.getInstance()
                .findByUrl(packageName);
        boolean deleteDB = entry != null && FileDownloader.getImpl()
                .clear(entry.id, entry.path);
        boolean deleteApk = deleteApkFile(false, packageName);
        boolean deleteXapk = deleteApkFile(true, packageName);

        // java.io.File.delete removes a directory only when it is empty, so this leaves the folder
        // in place while any other download file remains.
        new File(FileUtils.getDirName(saveDirWithSeparator)).delete();

        Log.d("DownloadLog", "delete_single file,deleteDB:" + deleteDB + ",packageName:" + packageName + "---" + deleteApk + "---" + deleteXapk);
    }

    /**
     * Dropping the connect listener means a later disconnect no longer clears initialized;
     * clearing taskListeners detaches every binding, so running tasks report to no one until
     * startTask recreates their lists.
     */
    public void reset() {
        initialized = false;

        FileDownloader.getImpl()
                .pauseAll();

        FileDownloader.getImpl()
                .removeServiceConnectListener(connectListener);

        FileDownloader.getImpl()
                .bindService();

        if (taskListeners != null) {
            taskListeners.clear();
        }

        if (tasks != null) {
            tasks.clear();
        }
    }

    /**
     * A false answer from the dialog starts nothing and posts no event.
     */
    public final void startIfConfirmed(DownloadTaskInfo entry, boolean doStart) {
        if (doStart) {
            startTask(entry, false);
            EventBus.getInstance()
                    .post(5, 0);
        }
    }

    public void pauseTask(int taskId) {
        FileDownloader.getImpl()
                .pause(taskId);
    }

    /**
     * Bindings are matched by identity of bindTarget; a match only gets the new tag and keeps its
     * old callback. An id startTask has not registered is silently ignored.
     */
    public void addListener(int taskId, Object tag, DownloadCallback callback, Object bindTarget) {
        if (taskListeners.containsKey(taskId)) {
            List<ListenerBinding> list = taskListeners.get(taskId);
            if (list != null) {
                boolean exists = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).key == bindTarget) {
                        exists = true;
                        list.get(i).target = tag;
                        break;
                    }
                }
                if (!exists) {
                    ListenerBinding binding = new ListenerBinding();
                    binding.listener = callback;
                    binding.target = tag;
                    binding.key = bindTarget;
                    binding.done = false;
                    list.add(binding);
                }
            }
        }
    }

    /**
     * reuse is passed to setForceReDownload, so true makes the library download again rather than
     * keep an existing file.
     */
    public final DownloadTaskInfo startTask(DownloadTaskInfo entry, boolean reuse) {
        // This runs before this entry's task is built, so while the network is up any other
        // pending entries are started first.
        removePending(entry.packageName);

        String url = rewriteUrl(entry.url);
        SmileLog.error(url);
        String path;
        String packageName = entry.packageName;
        if (url.toLowerCase().endsWith(xapkSuffix)) {
            path = saveDirWithSeparator + packageName + xapkSuffix;
        } else {
            path = saveDirWithSeparator + packageName + apkSuffix;
        }
        // The level derived from entry.size becomes the minimum interval between speed updates.
        int speedLevel = SpeedUtils.getSpeedLevel(entry.size);
        // Progress is reported at most once per 1000 ms and a failure is retried up to 10 times;
        // the tag holds the package name that completed reads back.
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setMinIntervalUpdateSpeed(speedLevel)
                .setCallbackProgressMinInterval(1000)
                .setForceReDownload(reuse)
                .setListener(taskListener)
                .setAutoRetryTimes(10)
                .addHeader("Cache-Control", "no-cache")
                .setTag(packageName);

        synchronized (lock) {
            tasks.put(task.getId(), task);
            // An id already present keeps its list, so listeners bound to an earlier run of the
            // same id stay attached.
            if (!taskListeners.containsKey(task.getId())) {
                taskListeners.put(task.getId(), new ArrayList<ListenerBinding>());
            }
        }

        // The store is keyed by package; when a record exists, the returned entry is the stored
        // one, and its id and path are not refreshed from this task.
        if (!DownloadTaskStore.getInstance()
                .containsPackage(packageName)) {
            entry.id = task.getId();
            entry.path = task.getPath();
            entry.downloadState = 1;
            DownloadTaskStore.getInstance()
                    .insert(entry);
        } else {
            entry = DownloadTaskStore.getInstance()
                    .findByUrl(packageName);
        }

        // The record is written before start, so the completed callback can find it by package
        // name.
        task.start();
        return entry;
    }

    /**
     * Removes only the first binding whose key is the same object as bindTarget.
     */
    public void removeListener(int taskId, Object bindTarget) {
        if (taskListeners.containsKey(taskId)) {
            List<ListenerBinding> list = taskListeners.get(taskId);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).key == bindTarget) {
                        list.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * One listener serves every task; each callback looks up the bindings for the task id, and
     * with none it only logs.
     */
    public FileDownloadListener taskListener = new FileDownloadListener() {

        @Override
        public void started(BaseDownloadTask task) {
            super.started(task);
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onStarted(list.get(i).target, task);
                }
            }
            Log.d("DownloadLog", "started taskId:" + task.getId() + ",fileName:" + task.getFilename());
        }

        @Override
        public void warn(BaseDownloadTask task) {
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onWarn(list.get(i).target, task);
                }
            }
            Log.d("DownloadLog", "warn taskId:" + task.getId());
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // This callback takes the task first and the tag second, unlike the others,
                    // and passes the byte counts as progress and total.
                    list.get(i).listener.onConnected(task, list.get(i).target, task.getId(), task.getStatus(), soFarBytes, totalBytes);
                }
            }
            Log.d("DownloadLog", "connected taskId:" + task.getId() + ",fileName:" + task.getFilename());
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onProgress(list.get(i).target, task.getId(), task.getSpeed(), soFarBytes, totalBytes);
                }
            }
            // The percent is a double division, e.g. 512 of 1024 logs 0.5; a total of 0 logs NaN
            // or Infinity instead of throwing.
            Log.d("DownloadLog", "progress taskId:" + task.getId() + ",fileName:" + task.getFilename() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + ((double) soFarBytes / totalBytes) + ",speed:" + task.getSpeed());
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onPending(list.get(i).target, task.getStatus(), task);
                }
            }
            Log.d("DownloadLog", "pending taskId:" + task.getId() + ",fileName:" + task.getFilename() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + ((double) soFarBytes / totalBytes));
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onPaused(list.get(i).target, task.getId(), soFarBytes, totalBytes);
                }
            }
            Log.d("DownloadLog", "paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + ((double) soFarBytes / totalBytes));
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onError(list.get(i).target, task, 1, e);
                }
            }
            Log.d("DownloadLog", "error taskId:" + task.getId()+",e:"+e.getLocalizedMessage());
        }

        @Override
        public void completed(BaseDownloadTask task) {
            // The cast relies on startTask having set the package name as the tag.
            String packageName = (String) task.getTag();
            DownloadTaskInfo entry = DownloadTaskStore.getInstance()
                    .findByUrl(packageName);
            if (entry != null) {
                // The store is updated before the bindings are called, so a listener reading the
                // store already sees the new state.
                entry.downloadState = 3;
                DownloadTaskStore.getInstance()
                        .update(entry);
            }

            List<ListenerBinding> list = taskListeners.get(task.getId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).listener.onCompleted(list.get(i).target, task);
                }
            }
            Log.d("DownloadLog", "completed taskId:" + task.getId() + ",isReuse:" + task.isReusedOldFile());
        }
    };

    /**
     * key identifies the binding by object identity and target is handed to every callback as its
     * tag.
     */
    public static class ListenerBinding {
        public DownloadCallback listener;
        public Object target;
        public Object key;
        public Boolean done = false;
    }

    /**
     * Every method receives the binding's target as tag; progress and totle carry the byte counts
     * reported by the library.
     */
    public interface DownloadCallback {

        void onStarted(Object tag, BaseDownloadTask task);

        void onWarn(Object tag, BaseDownloadTask task);

        void onConnected(BaseDownloadTask task, Object tag, int taskId, int taskStatus, int progress, int totle);

        void onPending(Object tag, int taskStatus, BaseDownloadTask task);

        void onProgress(Object tag, int taskId, int speed, int progress, int totle);

        void onPaused(Object tag, int taskId, int progress, int totle);

        void onError(Object tag, BaseDownloadTask task, int err, Throwable e);

        void onCompleted(Object tag, BaseDownloadTask task);
    }
}
