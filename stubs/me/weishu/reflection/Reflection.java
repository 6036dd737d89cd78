// Stand-in for FreeReflection (me.weishu.reflection), which no registry serves: only the members this app calls.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/** Lifts the hidden-API restrictions for this process. */
public final class Reflection {

    private Reflection() {
    }

    /**
     * Exempts every class from the hidden-API checks through VMRuntime.setHiddenApiExemptions,
     * reached by reflecting through Class's own methods so that the call comes from the system.
     * Returns 0 on success (and below API 28, where there is nothing to lift), -1 otherwise.
     */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                    String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime",
                    (Object) new Class<?>[0]);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime,
                    "setHiddenApiExemptions", (Object) new Class<?>[] {String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, (Object) new String[] {"L"});
            return 0;
        } catch (Throwable t) {
            return -1;
        }
    }
}
