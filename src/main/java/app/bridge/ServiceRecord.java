/*
 * One binding of a service for one intent: the clients connected through it, its token and whether
 * it is bound.
 */
package app.bridge;

import android.app.IServiceConnection;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public final class ServiceRecord {
    public final ArrayList<IServiceConnection> connections = new ArrayList<>();

    public IBinder token;
    public Intent intent;

    public boolean bound = false;
}
