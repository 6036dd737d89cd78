/*
 * Ignores both callbacks, so it can be passed wherever a ServiceConnection is required without
 * reacting to connect or disconnect.
 */
package app.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class EmptyServiceConnection implements ServiceConnection {
	@Override // android.content.ServiceConnection
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Do nothing
	}

	@Override // android.content.ServiceConnection
	public void onServiceDisconnected(ComponentName name) {
		// Do nothing
	}
}
