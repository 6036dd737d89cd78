package me.kang.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import androidx.startup.InitializationProvider;
import app.client.core.VirtualCore;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import me.kang.virtual.daemon.DaemonService;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In the host's main process, the lifecycle provider (created at process start, after the
 * engine is up) starts the engine's DaemonService the first time the app comes to the foreground,
 * as MainSettingConfig asks (daemon launched on app start), and only that once; the daemon runs in
 * the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleProviderTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void firstForegroundStartsTheDaemonOnce() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualCore.setInstance(null);
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ld.cph.space.androidx-startup");
        Robolectric.setupContentProvider(AppLifecycleProvider.class, "com.ld.spaceapp.prefix.virtual.service.AppLifecycleProvider");
        shadowOf(app).clearStartedServices();

        Robolectric.buildActivity(Activity.class).setup().pause().resume();

        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // Android creates the started daemon (the host's part); it keeps its process up in
        // the foreground, with its notification on the daemon channel.
        DaemonService service = Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1).get();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2781);
        assertSame(shown, shadowOf(service).getLastForegroundNotification());
        assertEquals("vbox_daemon", shown.getChannelId());
        assertEquals("分身正在运行", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
