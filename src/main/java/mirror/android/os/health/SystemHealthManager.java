package mirror.android.os.health;

import android.os.IInterface;

import mirror.RefClass;
import mirror.RefObject;

/** android.os.health.SystemHealthManager's IBatteryStats. */
public final class SystemHealthManager {
    public static final Class<?> Class = RefClass.load("android.os.health.SystemHealthManager");
    public static final RefObject<IInterface> mBatteryStats = RefClass.object(Class, "mBatteryStats");

    private SystemHealthManager() {
    }
}
