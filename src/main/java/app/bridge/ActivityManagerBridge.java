package app.bridge;

import aidl.service.IActivityManager;
import android.os.RemoteException;
import app.runtime.ActivityManagerCaller;

/** A client's way to the engine's activity manager for the calls ActivityManagerCaller has no helper for. */
public final class ActivityManagerBridge {
    public static final ActivityManagerBridge instance = new ActivityManagerBridge();

    public IActivityManager getService() throws RemoteException {
        return ActivityManagerCaller.INSTANCE.getService();
    }
}
