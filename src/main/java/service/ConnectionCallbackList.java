/*
 * Watches client service connections for death: when a registered connection's process dies,
 * RemoteCallbackList calls onCallbackDied, which posts removal of that connection's binder from
 * every binding and then lets the registry destroy records left unused.
 */
package service;

import android.app.IServiceConnection;
import android.os.IInterface;
import android.os.RemoteCallbackList;

public final class ConnectionCallbackList extends RemoteCallbackList {
    public final RunningServiceRegistry registry;

    public ConnectionCallbackList(RunningServiceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onCallbackDied(IInterface cb) {
        removeConnectionAsync((IServiceConnection)cb);
    }

    public final void removeConnectionAsync(IServiceConnection connection) {
        // Runs the cleanup on the registry's main-looper handler, so Service.onDestroy is invoked
        // on the main thread rather than on the thread reporting the death.
        registry.handler.post(() -> ConnectionCallbackList.this.removeConnection(connection));
    }

    public final void removeConnection(IServiceConnection connection) {
        synchronized (registry.records) {
            for (ServiceRecord s : registry.records.values()) {
                for (BindingRecord c : s.connections) {
                    c.connections.remove(connection.asBinder());
                }
            }

            registry.destroyUnusedRecords();
        }
    }
}
