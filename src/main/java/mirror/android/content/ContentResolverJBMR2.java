package mirror.android.content;

import mirror.RefClass;
import mirror.RefObject;

/** android.content.ContentResolver's mPackageName (since JB MR2). */
public final class ContentResolverJBMR2 {
    public static final Class<?> Class = RefClass.load("android.content.ContentResolver");
    public static final RefObject<String> mPackageName = RefClass.object(Class, "mPackageName");

    private ContentResolverJBMR2() {
    }
}
