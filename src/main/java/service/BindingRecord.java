/*
 * One bound intent's binder and flags, plus the client connection binders using it.
 */
package service;

import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;

public final class BindingRecord {
    public IBinder binder;
    public Intent intent;
    public int flags;
    public final HashSet<IBinder> connections = new HashSet<>();
}
