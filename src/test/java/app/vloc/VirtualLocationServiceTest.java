/*
 * Sets a fake location for one app through the "location" binder and reads it back, both from the
 * live service and from a new instance that reloads its stored state. transact() hand-builds
 * parcels for user 0 and com.example.a; LocationManagerProxy does the first read, and a second
 * VirtualLocationService whose persist is loaded shows that the value was saved.
 */
package app.vloc;

import static org.junit.Assert.assertEquals;

import aidl.service.LocationManagerProxy;
import android.os.Parcel;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import evvarix.LocationService;
import job.service.JobSchedulerHolderTest;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.LocationInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A fake location set for one app through the "location" binder is read back, also after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualLocationServiceTest {

    @Test
    public void locationSetForAnAppIsReadBack() throws Exception {
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        BinderCache.addService("location", LocationService.getService());
        android.os.IBinder binder = JobSchedulerHolderTest.fetch("location");
        // code 2: mode 2 (own config) for user 0 / com.example.a; code 12: its location
        transact(binder, 2, 2, null);
        // The mode argument is unused on this path: with a LocationInfo, transact writes a 1
        // followed by the info's fields in place of the mode.
        transact(binder, 12, -1, new LocationInfo(31.23, 121.47, 0.0, 0f));

        LocationInfo read = new LocationManagerProxy(binder).getLocationInfo(0, "com.example.a");
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(31.23, read.latitude, 1e-9);
        VirtualLocationService restarted = new VirtualLocationService();
        // The fresh instance sees the location only after load() reads back what the first service
        // persisted.
        restarted.persist.load();
        assertEquals(121.47, restarted.getLocationInfo(0, "com.example.a").longitude, 1e-9);
    }

    private static void transact(android.os.IBinder binder, int code, int mode, LocationInfo info) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
        data.writeInt(0);
        data.writeString("com.example.a");
        // Without info the last argument is the mode integer; with info it is the usual AIDL
        // layout for a parcelable, a non-null marker 1 followed by writeToParcel.
        if (info == null) {
            data.writeInt(mode);
        } else {
            data.writeInt(1);
            info.writeToParcel(data, 0);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
    }
}
