/*
 * Drives VirtualStorageService through raw binder transactions to set and read one app's
 * redirected storage path and to switch its mount state. The engine is attached first, the service
 * is registered as "storage" and fetched back as an IBinder; call() builds the request parcels by
 * hand, and StorageManagerProxy reads the mount state.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aidl.service.StorageManagerProxy;
import android.os.IBinder;
import android.os.Parcel;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import job.service.JobSchedulerHolderTest;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "storage" binder answers an app's redirected storage path per virtual user, and its mount state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualStorageServiceTest {

    @Test
    public void storagePathIsAnsweredPerAppAndUser() throws Exception {
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        BinderCache.addService("storage", new VirtualStorageService());
        IBinder storage = JobSchedulerHolderTest.fetch("storage");

        // Code 1 stores the path for com.example.a under user 0.
        call(storage, 1, "com.example.a", "/sdcard/virtual/0/com.example.a");
        assertEquals("/sdcard/virtual/0/com.example.a", call(storage, 2, "com.example.a", null));
        // A package with no stored path reads back as null.
        assertNull(call(storage, 2, "com.example.b", null));
        assertTrue(new StorageManagerProxy(storage).isVolumeMounted("com.example.a", 0));
        // Code 3 with a 0 value turns the mount state off, which the next isVolumeMounted call
        // reflects.
        call(storage, 3, "com.example.a", null);
        assertFalse(new StorageManagerProxy(storage).isVolumeMounted("com.example.a", 0));
    }

    /** Code 1 sets the path, 2 reads it, 3 sets the mount state (here: off); user 0. */
    private static String call(IBinder storage, int code, String pkg, String path) throws Exception {
        // Each request carries the interface token, the package, user 0, and then one extra value
        // that depends on the code: the path for code 1 or the mount flag for code 3; code 2
        // carries nothing more.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token has to match the descriptor the service checks before it reads any argument.
        data.writeInterfaceToken("com.example.virtual.x.server.IStorageManager");
        data.writeString(pkg);
        data.writeInt(0);
        if (code == 1) data.writeString(path);
        if (code == 3) data.writeInt(0);
        storage.transact(code, data, reply, 0);
        // readException rethrows on this side any exception the service wrote into the reply.
        reply.readException();
        // Only code 2 returns a string; the other codes return null here.
        return code == 2 ? reply.readString() : null;
    }
}
