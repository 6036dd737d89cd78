package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.content.ContentProviderNative.asInterface(IBinder). */
public final class ContentProviderNative {
    public static final Class<?> Class = RefClass.load("android.content.ContentProviderNative");
    public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", android.os.IBinder.class);

    private ContentProviderNative() {
    }
}
