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
 * ARouter's started flag), so the next test starts like a new process.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void after() {
        SpUtil.prefs = null;
        ClickThrottle.lastClickTime = 0;
        VirtualCore.setInstance(null);
        clearFlag(ARouter.class.getName(), "hasInit");
        clearFlag("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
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
