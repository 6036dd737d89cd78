/*
 * Tracks the services running in this process, keyed by component, and builds
 * ActivityManager-style reports of them. Records are created through obtainRecord and released
 * either by ServiceRecord.stop or by destroyUnusedRecords after a client dies. The records map
 * itself is the lock object shared by this class, ServiceRecord and ConnectionCallbackList.
 */
package service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.ipc2.CoreHolder;
import ipc.IpcCore;

public final class RunningServiceRegistry {
    public static final RunningServiceRegistry INSTANCE = new RunningServiceRegistry();
    /**
     * Keyed by ComponentName, so at most one record exists per service component.
     */
    public final HashMap<ComponentName, ServiceRecord> records = new HashMap<>();
    public final ConnectionCallbackList callbacks = new ConnectionCallbackList(this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Host service that ServiceRecord.stop stops once records becomes empty; it must be set before
     * that happens.
     */
    public Service service;

    /**
     * Builds one RunningServiceInfo per record; pid, uid and process name come from the current
     * process, so they are the same for all entries.
     */
    public final ArrayList<ActivityManager.RunningServiceInfo> getRunningServices() {
        ArrayList<ActivityManager.RunningServiceInfo> list = new ArrayList<>(records.size());
        synchronized (records) {
            for (ServiceRecord r : records.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.pid = Process.myPid();
                IpcCore core = IpcCore.INSTANCE;
                info.uid = CoreHolder.get().getUid();
                info.activeSince = r.activeSince;
                info.lastActivityTime = r.lastActivityTime;
                // Counts binding records, one per bound intent, not the client connections summed
                // in destroyUnusedRecords.
                info.clientCount = r.connections.size();
                info.service = r.componentName;
                info.started = r.started;
                info.process = CoreHolder.get().processInfo.processName;
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns the existing record for name, or null if there is none and create is false; lookup
     * and insertion happen under one lock, so concurrent callers share one record.
     */
    public final ServiceRecord obtainRecord(ComponentName name, boolean create) {
        synchronized (records) {
            ServiceRecord r = records.get(name);
            if (r == null && create) {
                r = new ServiceRecord(this);
                r.componentName = name;
                // lastActivityTime uses uptimeMillis while activeSince uses elapsedRealtime, the
                // clock that also counts deep sleep.
                r.lastActivityTime = SystemClock.uptimeMillis();
                r.activeSince = SystemClock.elapsedRealtime();
                records.put(name, r);
            }
            return r;
        }
    }

    /**
     * Destroys and removes each record whose service exists, is not started and has no connected clients.
     * The lock is reentrant, so callers that already hold it may call this.
     */
    public final void destroyUnusedRecords() {
        synchronized (records) {
            Iterator<ServiceRecord> iterator = records.values().iterator();
            while (iterator.hasNext()) {
                ServiceRecord record = iterator.next();
                if (record.service != null && !record.started) {
                    // Sums client connections over all bindings; e.g. two bindings with 1 and 0
                    // clients give 1, which keeps the record.
                    int conns = 0;
                    for (BindingRecord b : record.connections) {
                        conns += b.connections.size();
                    }
                    if (conns <= 0) {
                        record.service.onDestroy();
                        record.service = null;
                        // removing through the iterator keeps the loop valid
                        iterator.remove();
                    }
                }
            }
        }
    }
}
