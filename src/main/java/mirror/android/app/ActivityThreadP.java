package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticObject;

/** android.app.ActivityThread from Android 9, where launches come as client transactions. */
public final class ActivityThreadP {
    private ActivityThreadP() {
    }

    public static final class H {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$H");
        public static final RefStaticObject<Integer> EXECUTE_TRANSACTION = RefClass.staticObject(Class, "EXECUTE_TRANSACTION");

        private H() {
        }
    }
}
