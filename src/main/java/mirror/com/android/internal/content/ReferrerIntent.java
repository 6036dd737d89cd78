package mirror.com.android.internal.content;

import android.content.Intent;
import mirror.RefClass;
import mirror.RefConstructor;

/** com.android.internal.content.ReferrerIntent(Intent, String referrer). */
public final class ReferrerIntent {
    public static final Class<?> Class = RefClass.load("com.android.internal.content.ReferrerIntent");
    public static final RefConstructor<Intent> ctor = RefClass.constructor(Class, Intent.class, String.class);

    private ReferrerIntent() {
    }
}
