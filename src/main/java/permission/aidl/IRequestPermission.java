/*
 * Binder interface with one call taking a request code, permission names and grant results,
 * returning a boolean.
 */
package permission.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRequestPermission extends IInterface {
    boolean requestPermissions(int requestCode, String[] permissions, int[] grantResults) throws RemoteException;

}
