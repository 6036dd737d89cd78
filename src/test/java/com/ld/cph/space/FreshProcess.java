package com.ld.cph.space;

import app.binder.ServiceInfoRegistry;
import app.binder.StubManager;
import app.client.core.VirtualCore;
import account.login.helper.LoginHelper;
import app.common.SpUtil;
import app.event.EventBus;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.mylibrary.view.ClickThrottle;
import java.lang.reflect.Field;
import org.junit.rules.ExternalResource;

/**
 * Robolectric gives each test a new application but keeps the statics that a real process would
 * drop: this clears the ones the app caches (preferences, the tap window, the engine's core,
 * ARouter's started flag, the account SDK and login singletons, blankj's SPUtils and app, the
 * engine's hook sets), so the
 * next test starts like a new process.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void after() {
        dropAccountState();
        SpUtil.prefs = null;
        ClickThrottle.lastClickTime = 0;
        VirtualCore.setInstance(null);
        clearFlag(ARouter.class.getName(), "hasInit");
        clearFlag("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
        EventBus.instance = null;
        LoginHelper.lastClickTime = 0;
        LoginHelper.loginInProgress = false;
        clear("com.blankj.utilcode.util.Utils", "sApp");
        clear("com.android.accountmanager.QQWXLoginMgr", "mInstance");
        clear("com.android.accountmanager.QQLogin", "mInstance");
        // The hook sets of a virtual app's process and what they put into the framework.
        StubManager.instance = null;
        ipc.JobPolicy.setInstance(null);
        ServiceInfoRegistry.services.clear();
        mirror.android.os.ServiceManager.sServiceManager.set(null);
        mirror.android.os.ServiceManager.sCache.get().clear();
        mirror.android.util.Singleton.mInstance.set(mirror.android.app.ActivityManagerOreo.IActivityManagerSingleton.get(), null);
        mirror.android.util.Singleton.mInstance.set(mirror.android.app.ActivityTaskManager.IActivityTaskManagerSingleton.get(), null);
        mirror.android.os.Handler.mCallback.set(mirror.android.app.ActivityThread.mH.get(org.robolectric.RuntimeEnvironment.getActivityThread()), null);
    }

    /** The account SDK's and login's cached state; a test drops it alone to start the app again. */
    public static void dropAccountState() {
        clear("com.ld.sdk.account.AccountApiImpl", "instance");
        clear("com.ld.sdk.account.api.AccountApi", "instance");
        clear("com.example.modle_login.LoginManager", "instance");
        try {
            Field map = Class.forName("com.blankj.utilcode.util.SPUtils").getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((java.util.Map<?, ?>) map.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops a cached singleton, as a new process would. */
    public static void clear(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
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
