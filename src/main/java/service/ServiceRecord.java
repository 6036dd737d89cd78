/*
 * Holds the state of one running service and decides when to tear it down. stop follows stopSelf
 * rules: a self-stop only counts when the id is -1 or matches the latest startId, e.g. with
 * startId 3, stop(2, true) does nothing. A service is destroyed only when it is not started and
 * has no client connections, after which its record leaves the registry.
 */
package service;

import android.app.Service;
import android.content.ComponentName;
import android.os.Binder;

import java.util.ArrayList;

public final class ServiceRecord extends Binder {
    public final RunningServiceRegistry registry;
    public Service service;
    public final ArrayList<BindingRecord> connections = new ArrayList<>();
    public ComponentName componentName;
    public long lastActivityTime;
    public long activeSince;
    public int startId;
    public boolean started;

    public ServiceRecord(RunningServiceRegistry am) {
        registry = am;
    }

    public final void stop(int id, boolean self) {
        // When self is false the started flag is left as is, so a started service survives this
        // call.
        if (self) {
            if (id != -1 && id != startId) {
                return;
            }
            started = false;
        }
        if (service != null && !started) {
            int conns = 0;
            for (BindingRecord b : connections) {
                conns += b.connections.size();
            }
            if (conns <= 0) {
                service.onDestroy();
                service = null;
                synchronized (registry.records) {
                    registry.records.remove(componentName);
                }
                // When this removed the last record, the registry's host service is stopped too.
                if (registry.records.isEmpty()) {
                    registry.service.stopSelf();
                }
            }
        }
    }
}
