/*
 * Removes a bound client's connection from its ServiceRecord when that client's binder dies, which
 * also lowers ServiceRecordManager.connectionCount.
 */
package app.bridge;

import android.app.IServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Iterator;

public final class ConnectionDeathRecipient implements IBinder.DeathRecipient {
	public final IServiceConnection connection;
	public final ServiceRecord record;

	public ConnectionDeathRecipient(ServiceRecord serviceRecord, IServiceConnection serviceConnection) {
		this.record = serviceRecord;
		this.connection = serviceConnection;
	}

	@Override // android.os.IBinder.DeathRecipient
	public void binderDied() {
		ServiceRecord serviceRecord = this.record;
		IInterface serviceConnection = this.connection;
		synchronized (serviceRecord.connections) {
			Iterator it = serviceRecord.connections.iterator();
			while (it.hasNext()) {
				// Matches on the underlying binder rather than the wrapper object, and removes
				// every entry for that client.
				if (((IServiceConnection) it.next()).asBinder() == serviceConnection.asBinder()) {
					it.remove();
				}
			}
		}
		// Unlinks once the entries are gone, so this recipient is no longer held by the binder.
		this.connection.asBinder().unlinkToDeath(this, 0);
	}
}
