/*
 * Looks up two static entry points to the activity manager: the getDefault method and the gDefault
 * field. Either handle is null when the running framework has no such member, so check each one
 * before use.
 */
package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** android.app.ActivityManagerNative. */
public final class ActivityManagerNative {
    public static final Class<?> Class = RefClass.load("android.app.ActivityManagerNative");
    public static final RefStaticMethod<Object> getDefault = RefClass.staticMethod(Class, "getDefault");
    /** Before Android 8 only. */
    public static final RefStaticObject<Object> gDefault = RefClass.staticObject(Class, "gDefault");

    private ActivityManagerNative() {
    }
}
