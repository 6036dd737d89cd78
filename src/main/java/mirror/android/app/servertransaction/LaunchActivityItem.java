package mirror.android.app.servertransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import mirror.RefClass;
import mirror.RefObject;

/** android.app.servertransaction.LaunchActivityItem (Android 9+). */
public final class LaunchActivityItem {
    public static final Class<?> TYPE = RefClass.load("android.app.servertransaction.LaunchActivityItem");
    public static final RefObject<Intent> mIntent = RefClass.object(TYPE, "mIntent");
    public static final RefObject<ActivityInfo> mInfo = RefClass.object(TYPE, "mInfo");

    private LaunchActivityItem() {
    }
}
