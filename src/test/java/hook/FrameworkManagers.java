package hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.IServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric answers the framework managers (AccountManager, JobScheduler, ConnectivityManager,
 * LocaleManager, SearchManager, UsageStatsManager) in its own shadows and never asks their service interface. These shadows take
 * their place with nothing in them, so the framework's own code runs and calls the service
 * binder, as on a device; the ServiceManager shadow looks in ServiceManager's binder cache first,
 * as the framework's getService does.
 */
public final class FrameworkManagers {
    private FrameworkManagers() {
    }

    @Implements(android.accounts.AccountManager.class)
    public static class RealAccountManager {
    }

    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RealJobScheduler {
    }

    @Implements(android.net.ConnectivityManager.class)
    public static class RealConnectivityManager {
    }

    @Implements(android.app.LocaleManager.class)
    public static class RealLocaleManager {
    }

    @Implements(android.app.AppOpsManager.class)
    public static class RealAppOpsManager {
    }

    @Implements(className = "com.android.internal.app.IAppOpsService$Stub", isInAndroidSdk = false)
    public static class RealAppOpsServiceStub {
    }

    @Implements(android.app.SearchManager.class)
    public static class RealSearchManager {
    }

    @Implements(android.app.usage.UsageStatsManager.class)
    public static class RealUsageStatsManager {
    }

    /** No SDK sandbox on this device: no activity intent is one of its. */
    @Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }

    /**
     * The ActivityThread of a device, launching activities from client transactions: the window
     * manager's size buckets, which Robolectric's assets can't list, are not reported.
     */
    @Implements(value = android.app.ActivityThread.class, isInAndroidSdk = false)
    public static class LaunchingActivityThread extends org.robolectric.shadows.ShadowActivityThread {
        @Implementation
        protected void reportSizeConfigurations(android.app.ActivityThread.ActivityClientRecord r) {
        }
    }

    /**
     * ActivityTaskManager.getService() gives the service its Singleton holds once something put one
     * there, as the framework's does; before that, Robolectric's.
     */
    @Implements(value = android.app.ActivityTaskManager.class, isInAndroidSdk = false)
    public static class SingletonActivityTaskManager extends org.robolectric.shadows.ShadowActivityTaskManager {
        @Implementation
        protected static android.app.IActivityTaskManager getService() {
            Object held = mirror.android.util.Singleton.mInstance.get(
                    mirror.android.app.ActivityTaskManager.IActivityTaskManagerSingleton.get());
            return held != null ? (android.app.IActivityTaskManager) held : org.robolectric.shadows.ShadowActivityTaskManager.getService();
        }

        /** The system's activity task manager as a service binder, in ServiceManager's cache. */
        public static void publishService() {
            android.os.Binder binder = new android.os.Binder();
            binder.attachInterface(org.robolectric.shadows.ShadowActivityTaskManager.getService(),
                    android.app.IActivityTaskManager.DESCRIPTOR);
            mirror.android.os.ServiceManager.sCache.get().put("activity_task", binder);
        }
    }

    @Implements(value = android.os.ServiceManager.class, isInAndroidSdk = false)
    public static class CachingServiceManager extends ShadowServiceManager {
        @Implementation
        protected static IBinder getService(String name) {
            Map<String, IBinder> cache = mirror.android.os.ServiceManager.sCache.get();
            IBinder cached = cache == null ? null : cache.get(name);
            return cached != null ? cached : ShadowServiceManager.getService(name);
        }

        /** The device's IServiceManager, which ServiceManager caches: it hands out the system's binders. */
        public static void installDeviceServiceManager() {
            mirror.android.os.ServiceManager.sServiceManager.set(Proxy.newProxyInstance(
                    IServiceManager.class.getClassLoader(), new Class<?>[] {IServiceManager.class},
                    (p, m, args) -> m.getName().endsWith("Service") ? ShadowServiceManager.getService((String) args[0]) : null));
        }
    }

    /**
     * Android starts stub process 0 of the app once the engine's :x side is up: the process gets the
     * name its manifest gives (the host's part, in ActivityThread's bind data; a new process has no
     * engine core yet), the application attaches as LdApplication does, and the process's manifest
     * provider (the stub provider) is installed.
     */
    public static void startStubProcess() {
        Object bound = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mBoundApplication");
        ReflectionHelpers.setField(bound, "processName", "com.ld.spaceapp.prefix.virtual_stub_0");
        app.client.core.VirtualCore.setInstance(null);
        me.kang.virtual.export.VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null,
                new com.ld.cph.space.MainSettingConfig());
        Robolectric.setupContentProvider(me.kang.virtual.stub.StubProvider.P0.class, "com.ld.spaceapp.prefix.virtual_stub_0");
    }

    /** The calls a system service received: method name and arguments. */
    public static final class Recorder {
        public final List<Object[]> calls = new ArrayList<>();
        public final List<String> names = new ArrayList<>();

        /** A service of the given interface that records each call and answers with answer(name). */
        public <T extends IInterface> T service(Class<T> type, java.util.function.Function<String, Object> answer) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
                names.add(m.getName());
                calls.add(args);
                return answer.apply(m.getName());
            }));
        }

        public Object[] argsOf(String name) {
            return calls.get(names.lastIndexOf(name));
        }
    }
}
