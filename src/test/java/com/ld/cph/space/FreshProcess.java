package com.ld.cph.space;

import app.client.core.VirtualCore;
import app.common.SpUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.mylibrary.view.ClickThrottle;
import java.lang.reflect.Field;
import org.junit.rules.ExternalResource;

/**
 * Robolectric gives each test a new application but keeps the statics that a real process would
 * drop: this clears the ones the app caches (preferences, the tap window, the engine's core,
 * ARouter's started flag, the account SDK's session), so the next test starts like a new process.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void after() {
        SpUtil.prefs = null;
        ClickThrottle.lastClickTime = 0;
        VirtualCore.setInstance(null);
        clearFlag(ARouter.class.getName(), "hasInit");
        clearFlag("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
        clearStatic("com.ld.sdk.account.AccountApiImpl", "instance");
        clearStatic("com.blankj.utilcode.util.SPUtils", "SP_UTILS_MAP");
    }

    /** Drops a cached singleton, or empties a cached map. */
    private static void clearStatic(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            if (java.util.Map.class.isAssignableFrom(field.getType())) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearFlag(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
