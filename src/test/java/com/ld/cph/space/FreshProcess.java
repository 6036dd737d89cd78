package com.ld.cph.space;

import app.binder.ServiceInfoRegistry;
import app.binder.StubManager;
import app.client.core.VirtualCore;
import account.login.helper.LoginHelper;
import app.common.SpUtil;
import app.update.TinkerHelper;
import app.event.EventBus;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.moudle_home.UploadFileCache;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.example.common_moudle.UpdateDialogFragment;
import com.example.mylibrary.view.ClickThrottle;
import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.robolectric.shadows.ActivityReflector;
import static org.robolectric.util.reflector.Reflector.reflector;
import org.junit.rules.ExternalResource;

/**
 * Robolectric gives each test a new application but keeps the statics that a real process would
 * drop: this takes its activities to destroyed, closes its windows and clears the ones the app
 * caches (preferences, the tap window, the engine's core, ARouter's started flag, the account SDK
 * and login singletons, blankj's SPUtils and app, the engine's hook sets, activity manager and
 * account service, the event bus's observers, the APK-file cache, Tinker, the patch helper, the
 * update dialog's shown flag, FileProvider's roots, androidx.startup and the process lifecycle,
 * the cloud-device flag, the download table and the downloader), so the next test starts like a
 * new process.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void after() {
        // Host's part: the process ends with the test. Its activities go through to destroyed
        // first, so the work that the app ties to them (lifecycleScope, viewModelScope, LiveData
        // observers) ends with them; then the windows left go, so work that a background thread
        // finishes later lays out or dismisses none of them while the next test starts.
        endActivities();
        android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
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
        job.service.JobSchedulerHolder.instance = null;
        job.service.JobServiceHolder.INSTANCE.jobService = null;
        app.vloc.VirtualLocationService.instance = null;
        ServiceInfoRegistry.services.clear();
        mirror.android.os.ServiceManager.sServiceManager.set(null);
        mirror.android.os.ServiceManager.sCache.get().clear();
        // the event bus outlives the test's activities: their observers would still get events
        try {
            Field bus = LiveEventBusCore.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((java.util.Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // androidx.startup and ProcessLifecycleOwner (created by the manifest's startup provider)
        // and the cloud-device flag, download table and downloader context that a start sets.
        clear("androidx.startup.AppInitializer", "sInstance");
        resetProcessLifecycle();
        com.example.common_moudle.AppConstants.defaultBool = false;
        app.download.DownloadTaskStore.instance = null;
        // the downloader's service runs in its own process on Android and ends with the app's run
        com.liulishuo.filedownloader.FileDownloader downloader = com.liulishuo.filedownloader.FileDownloader.getImpl();
        if (com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext() != null && downloader.isServiceConnected()) {
            downloader.pauseAll();
            downloader.unBindService();
        }
        com.liulishuo.filedownloader.util.FileDownloadHelper.holdContext(null);
        UploadFileCache.firstLoad = true;
        UploadFileCache.uploadCount = -1;
        UploadFileCache.uploadFiles.clear();
        TinkerHelper.instance = null;
        UpdateDialogFragment.setShown(false);
        clearMap("androidx.core.content.FileProvider", "sCache");
        clear("com.tencent.tinker.lib.tinker.Tinker", "sInstance");
        clearFlag("com.tencent.tinker.lib.tinker.Tinker", "sInstalled");
        // The engine's account service, and the binders a client got of the engine's services.
        clear("account.manager.AccountServiceHolder", "service");
        account.manager.AccountManagerImpl.INSTANCE.service = null;
        clear("servicemanager.ServiceManager2", "fetcher");
        clear("app.bridge.ActivityManagerHolder", "instance");
        app.runtime.ActivityManagerCaller.service = null;
        clear("user.UserManagerHolder", "service");
        user.bridge.UserInfoAccess.userManager = null;
        // The engine server's app manager and its package tables.
        aidl.service.AppManagerService.instance = null;
        packages.PackageRegistry.packages.clear();
        apkutil.UnhookPackages.packages.clear();
        clearMap("servicemanager.ServiceManager2", "services");
        mirror.android.util.Singleton.mInstance.set(mirror.android.app.ActivityManagerOreo.IActivityManagerSingleton.get(), null);
        mirror.android.util.Singleton.mInstance.set(mirror.android.app.ActivityTaskManager.IActivityTaskManagerSingleton.get(), null);
        mirror.android.os.Handler.mCallback.set(mirror.android.app.ActivityThread.mH.get(org.robolectric.RuntimeEnvironment.getActivityThread()), null);
    }

    /** The system's part at a process end: each activity still alive is paused, stopped and destroyed. */
    private static void endActivities() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED, Stage.STOPPED, Stage.CREATED, Stage.PRE_ON_CREATE}) {
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(activity);
                if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED || stage == Stage.RESTARTED) reflector(ActivityReflector.class, activity).performStop(true, "stop()");
                instrumentation.callActivityOnDestroy(activity);
            }
        }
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

    private static void resetProcessLifecycle() {
        try {
            Field started = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("initialized");
            started.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
            Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
            Field registry = owner.getClass().getDeclaredField("registry");
            registry.setAccessible(true);
            registry.set(owner, new androidx.lifecycle.LifecycleRegistry((androidx.lifecycle.LifecycleOwner) owner));
            for (String name : new String[] {"startedCounter", "resumedCounter"}) {
                Field counter = owner.getClass().getDeclaredField(name);
                counter.setAccessible(true);
                counter.setInt(owner, 0);
            }
            for (String name : new String[] {"pauseSent", "stopSent"}) {
                Field sent = owner.getClass().getDeclaredField(name);
                sent.setAccessible(true);
                sent.setBoolean(owner, true);
            }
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

    private static void clearMap(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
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
