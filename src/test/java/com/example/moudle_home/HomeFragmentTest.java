/*
 * Checks the home tab's list of apps in the virtual space under Robolectric: the empty state, the
 * refresh after an install, launching, the long-press options (rename, stop, uninstall, batch
 * uninstall, desktop shortcut) and the reinstall of a newer device copy. Apps go into the engine
 * directly through VirtualBoxCore.installPackage, then a logged-in main screen is built and its
 * HomeFragment is found and laid out. The helpers share one pattern: installHello before the main
 * screen, homeWithHello to wait for the two-entry list, item to reach a laid-out row, and
 * optionsOfFirst to long-press row 0 after a throttle reset. Started intents are drained before
 * each checked tap, so the next queued intent is the one that tap caused.
 */
package com.example.moudle_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import java.util.concurrent.TimeUnit;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.example.common_moudle.CommonActivity;
import com.example.mylibrary.view.ClickThrottle;
import me.kang.virtual.stub.PreShadowActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.model.AppState;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.example.modle_login.Ui;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import java.io.File;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.InstalledAppInfo;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home tab: the list of apps in the virtual space and what its items and dialog do. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Shared by all tests, started once before the class and stopped once after it.
     */
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer(server);
    }

    @Before
    public void engine() {
        // Each test starts the engine again after the rule has been applied.
        HomeScreen.startEngine();
    }

    /** Empty state first; after an install and the refresh event the app shows with its name and icon, then the add entry. */
    @Test
    public void listShowsInstalledAppsAfterRefresh() throws Exception {
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = HomeScreen.find(main, HomeFragment.class);
        RecyclerView list = home.getBinding().list;
        // With no apps installed, the adapter still shows one row while the data list is empty,
        // which is the empty state.
        HomeScreen.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, home.getAppListAdapter().getData().size());

        File apk = HomeScreen.helloApk(RuntimeEnvironment.getApplication().getCacheDir(), "hello.apk");
        // The install goes straight into the engine, so the home tab sees it only after the
        // refresh_app event is posted.
        VirtualBoxCore.installPackage(Uri.fromFile(apk), InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION));
        LiveEventBus.get("refresh_app", Boolean.class).post(true);
        // Two entries means the hello app at index 0 and the add entry at index 1.
        HomeScreen.await(() -> home.getAppListAdapter().getData().size() == 2);

        HomeScreen.layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Hello", ((TextView) first.itemView.findViewById(R.id.name)).getText().toString());
        // The icon view has a drawable bound, not just the name.
        assertNotNull(((ImageView) first.itemView.findViewById(R.id.img)).getDrawable());
        AppState add = home.getAppListAdapter().getData().get(1);
        assertEquals("添加分身", add.getManageInfo().name.toString());
    }

    private static void installHello() throws Exception {
        File apk = HomeScreen.helloApk(RuntimeEnvironment.getApplication().getCacheDir(), "hello.apk");
        // Asserting success here keeps a failed install from showing up later as a missing list
        // row.
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
    }

    /** The home tab with hello installed before the main screen starts, laid out. */
    private static HomeFragment homeWithHello(MainActivity main) throws Exception {
        // Two entries means hello plus the trailing add entry. Settling and layout follow so rows
        // have holders.
        HomeFragment home = HomeScreen.find(main, HomeFragment.class);
        HomeScreen.await(() -> home.getAppListAdapter().getData().size() == 2);
        HomeScreen.settle(home);
        HomeScreen.layout(home.getBinding().list);
        return home;
    }

    private static View item(HomeFragment home, int position) {
        // Throws a NullPointerException if the row at that position has no laid-out holder.
        return home.getBinding().list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps further apart than the tap filter's window, as a user makes them. */
    private static void later() {
        ClickThrottle.lastClickTime = 0;
    }

    /**
     * Resets the throttle, long-presses row 0, and runs the posted work so the options dialog is
     * the latest dialog.
     */
    private static Dialog optionsOfFirst(HomeFragment home) {
        later();
        item(home, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on an app launches it: PreShadowActivity, then the stub activity carrying the app's intent. */
    @Test
    public void tapLaunchesTheAppInAStubActivity() throws Exception {
        installHello();
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = homeWithHello(main);
        Application app = RuntimeEnvironment.getApplication();
        // Empties the queue of started activities, so the next read is the one the tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        item(home, 0).performClick();
        ShadowLooper.idleMainLooper();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(PreShadowActivity.class.getName(), splash.getComponent().getClassName());
        // The launch_pkg extra names the package that PreShadowActivity is to start.
        assertEquals(HomeScreen.PKG, splash.getStringExtra("launch_pkg"));

        ActivityController<PreShadowActivity> controller = Robolectric.buildActivity(PreShadowActivity.class, splash).setup();
        // The focus change is what makes PreShadowActivity start the next activity, so the stub
        // intent is queued only after it.
        controller.windowFocusChanged(true);
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertTrue(stub.getComponent().getClassName().startsWith("me.kang.virtual.stub.StubActivity$P"));
        // The stub intent carries the app's own intent in this extra, aimed at hello's main
        // activity.
        Intent inner = stub.getParcelableExtra("_VA_|_intent_");
        assertEquals("com.example.hello.Main", inner.getComponent().getClassName());
    }

    /** Long-press opens the options; rename sets the alias and the list shows the new name. */
    @Test
    public void renameFromTheOptionsShowsTheNewName() throws Exception {
        installHello();
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = homeWithHello(main);

        Dialog options = optionsOfFirst(home);
        assertEquals("Hello", ((TextView) options.findViewById(R.id.app_name)).getText().toString());
        later();
        options.findViewById(R.id.modify_name).performClick();
        ShadowLooper.idleMainLooper();
        // The options dialog closes before the rename dialog opens.
        assertFalse(options.isShowing());
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Work");
        later();
        rename.findViewById(R.id.sure).performClick();
        // The new alias first reaches the adapter's data. A fresh layout then shows it in the
        // row's name view.
        HomeScreen.await(() -> "Work".equals(home.getAppListAdapter().getData().get(0).getManageInfo().appAlias));
        HomeScreen.layout(home.getBinding().list);
        assertEquals("Work", ((TextView) item(home, 0).findViewById(R.id.name)).getText().toString());
    }

    /** Uninstall from the options removes the app from the engine and the list; stop kills it. */
    @Test
    public void uninstallFromTheOptionsRemovesTheApp() throws Exception {
        installHello();
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = homeWithHello(main);

        // Stop kills the app but keeps it installed in the engine.
        optionsOfFirst(home).findViewById(R.id.stop_va_app).performClick();
        HomeScreen.settle(home);
        assertTrue(VirtualBoxCore.isAppInstalled(HomeScreen.PKG));

        optionsOfFirst(home).findViewById(R.id.delete_app).performClick();
        HomeScreen.await(() -> home.getAppListAdapter().getData().isEmpty());
        assertFalse(VirtualBoxCore.isAppInstalled(HomeScreen.PKG));
        // Removing the only app leaves no data entries, not even the add entry, and the adapter
        // falls back to its single empty-state row.
        assertEquals(1, home.getBinding().list.getAdapter().getItemCount());
    }

    /** Batch uninstall opens the batch page in CommonActivity; the selected apps are uninstalled. */
    @Test
    public void batchDeleteUninstallsTheSelectedApps() throws Exception {
        installHello();
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = homeWithHello(main);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { }

        optionsOfFirst(home).findViewById(R.id.batch_delete_app).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, page).setup().get();
        BatchDeleteFragment batch = (BatchDeleteFragment) common.getSupportFragmentManager().getFragments().get(0);
        HomeScreen.await(() -> batch.getBinding().list.getAdapter().getItemCount() == 1);
        // The delete button stays disabled until a row is selected, and a tap on the one row
        // enables it.
        assertFalse(batch.getBinding().delete.isEnabled());
        HomeScreen.layout(batch.getBinding().list);
        batch.getBinding().list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(batch.getBinding().delete.isEnabled());

        batch.getBinding().delete.performClick();
        HomeScreen.await(() -> !VirtualBoxCore.isAppInstalled(HomeScreen.PKG));
        // After the uninstall, the batch list also drops to zero rows.
        HomeScreen.await(() -> batch.getBinding().list.getAdapter().getItemCount() == 0);
    }

    /** The options' desktop shortcut pins a shortcut that opens the app through PreShadowActivity. */
    @Test
    public void shortcutFromTheOptionsIsPinned() throws Exception {
        installHello();
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Pinning has to be reported as supported, or no pin request could succeed.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = homeWithHello(main);

        Dialog options = optionsOfFirst(home);
        options.findViewById(R.id.create_app_desk).performClick();
        // Idles the main looper through one second of delayed work, so the pin request has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        // The short label is built from the app name followed by further text.
        assertEquals("Hello1分身", pinned.getShortLabel().toString());
        Intent open = pinned.getIntent();
        assertEquals(PreShadowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(HomeScreen.PKG, open.getStringExtra("launch_pkg"));
        // Creating the shortcut also closes the options dialog.
        assertFalse(options.isShowing());
    }

    /** A device app in the space (appMode 1) is reinstalled from the device when the home tab loads, only once the device copy is newer. */
    @Test
    public void newerDeviceCopyIsReinstalledWhenTheHomeTabLoads() throws Exception {
        PackageInfo device = HomeScreen.installOnDevice();
        // added as the add page adds a device app (VirtualBoxCore.installPackage's default options)
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(new File(device.applicationInfo.sourceDir)),
                InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)).isSuccess());
        InstalledAppInfo added = VirtualBoxCore.INSTANCE.getInstallApp(HomeScreen.PKG, 0);
        assertEquals(1, added.appMode);

        // Loading the home tab with an unchanged device copy must keep lastUpdateTime as it was,
        // so no reinstall happened.
        HomeScreen.settle(HomeScreen.find(HomeScreen.loggedInMain(server), HomeFragment.class));
        assertEquals(added.lastUpdateTime, VirtualBoxCore.INSTANCE.getInstallApp(HomeScreen.PKG, 0).lastUpdateTime);

        // the device updates the app: a new APK file and a later update time
        File newer = HomeScreen.helloApk(new File(RuntimeEnvironment.getApplication().getFilesDir(), "device-2"), "base.apk");
        // The device copy now has a new source file and a later update time, and is installed
        // again in the shadow package manager.
        device.applicationInfo.sourceDir = newer.getPath();
        device.lastUpdateTime = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(device);
        // A fresh MainActivity loads the home tab again, which must reinstall from the newer
        // device copy.
        HomeScreen.settle(HomeScreen.find(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class));
        // Afterwards the engine's APK path is the new file, and its update time is no earlier than
        // the device's.
        assertEquals(newer.getPath(), VirtualBoxCore.INSTANCE.getInstallApp(HomeScreen.PKG, 0).apkPath);
        assertTrue(VirtualBoxCore.INSTANCE.getInstallApp(HomeScreen.PKG, 0).lastUpdateTime >= device.lastUpdateTime);
    }
}
