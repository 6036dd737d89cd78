package provider;

import android.content.Intent;

/** Intent helpers of the client runtime. */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** The intent's extras, and those of its selector, unparcel with the hosted app's classes. */
    public static void fixClassLoader(Intent intent, ClassLoader classLoader) {
        intent.setExtrasClassLoader(classLoader);
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.setExtrasClassLoader(classLoader);
        }
    }
}
