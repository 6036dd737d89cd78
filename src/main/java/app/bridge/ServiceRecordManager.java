/*
 * Tracks one service: its info, its owning process and one ServiceRecord per distinct intent, as
 * judged by Intent.filterEquals. addConnection finds or creates the record for an intent and adds
 * the client once. It also links a ConnectionDeathRecipient, so the client is dropped if it dies.
 * connectionCount sums the clients over all records.
 */
package app.bridge;

import android.app.IServiceConnection;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public final class ServiceRecordManager extends Binder {

	public final ArrayList<ServiceRecord> records = new ArrayList<>();

	public ProcessRecord owner;
	public int generation;
	public ServiceInfo serviceInfo;
	public int flags;
	/** Set once a start was delivered (serviceDoneExecuting of a start); a service only bound is not started. */
	public boolean started;
	public ServiceRecord findRecord(Intent intent) {
		Iterator<ServiceRecord> it = records.iterator();

		while (it.hasNext()) {
			ServiceRecord next = it.next();

			// filterEquals ignores extras, so intents that differ only in extras share one record.
			if (next.intent.filterEquals(intent)) return next;
		}

		return null;
	}

	public void addConnection(Intent intent, IServiceConnection serviceConnection) {
		ServiceRecord currentRecord = findRecord(intent);
		if (currentRecord == null) {
			currentRecord = new ServiceRecord();
			currentRecord.intent = intent;
			records.add(currentRecord);
		}
		// Adds the client only if no entry has the same binder. A repeated bind for the same
		// intent therefore keeps one entry and one death link.
		Iterator<IServiceConnection> it = currentRecord.connections.iterator();
		while (true) {
			if (!it.hasNext()) {
				currentRecord.connections.add(serviceConnection);
				try {
					serviceConnection.asBinder().linkToDeath(new ConnectionDeathRecipient(currentRecord, serviceConnection), 0);
					return;
				} catch (RemoteException e) {
					// Linking fails only when the client has already died, so the connection is
					// taken off the list again.
					currentRecord.connections.remove(serviceConnection);
					e.printStackTrace();
					return;
				}
			} else if (it.next().asBinder() == serviceConnection.asBinder()) {
				return;
			}
		}
	}

	public int connectionCount() {
		int total = 0;
		Iterator<ServiceRecord> it = records.iterator();
		while (it.hasNext()) {

			ServiceRecord next = it.next();

			// Locks the same list monitor that ConnectionDeathRecipient.binderDied uses when it
			// removes entries.
			synchronized (next.connections) {
				total += next.connections.size();
			}
		}
		return total;
	}
}
