package dc;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder the plugin engine hands over with an app's icon, descriptor me.kang.virtual.remote.IPluginCaller. */
public interface IPluginCaller extends IInterface {
    Bitmap getIcon() throws RemoteException;
}
