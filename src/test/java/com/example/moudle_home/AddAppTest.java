/*
 * Drives the main screen's add tab under Robolectric: its two pages, adding a device app with a
 * copy count, listing and installing APK files from external storage, batch adding, the 32-bit
 * engine offer and the GMS button. One account stub server is shared by every test in the class
 * and started and stopped once, while the engine is started again before each test. Most tests go
 * the same way: build a logged-in main screen, open the add tab through the bottom bar, idle the
 * main looper so posted work runs, then wait on the engine or the home list to check the result.
 * Taps that pass through ClickThrottle are preceded by zeroing its last click time so none of them
 * is dropped.
 */
package com.example.moudle_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import com.example.common_moudle.CommonActivity;
import com.example.mylibrary.view.ClickThrottle;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.example.modle_login.Ui;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The add tab: its two pages, adding a device app, and installing an APK file from storage. */
@RunWith(RobolectricTestRunner.class)
public class AddAppTest {
    /**
     * Set once in startServer and passed to every HomeScreen.loggedInMain call, so all tests log
     * in against the same running server.
     */
    private static AccountStubServer server;

    /**
     * A new rule instance is made for every test method, as JUnit does for instance-field rules.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; stopServer releases the same instance after the
        // last test.
        server = Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer(server);
    }

    @Before
    public void engine() {
        // Runs before each test, after the rule has been applied.
        HomeScreen.startEngine();
    }

    /**
     * Child 2 of the bottom bar is the add tab. Idling the main looper runs the work the click
     * posts, so the LocalAppFragment is in place before HomeScreen.find looks for it.
     */
    private static LocalAppFragment openAddTab(MainActivity main) {
        main.getBinding().bottomNav.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return HomeScreen.find(main, LocalAppFragment.class);
    }

    /** The add tab holds the device-app and APK-file pages; a tap on a title switches pages. */
    @Test
    public void addTabHasTheAppAndApkPages() throws Exception {
        MainActivity main = HomeScreen.loggedInMain(server);
        LocalAppFragment tabs = openAddTab(main);
        // The pager holds exactly two pages, the device-app page at index 0 and the APK page at
        // index 1, and both fragments must be findable.
        assertEquals(2, tabs.getBinding().viewPager.getAdapter().getItemCount());
        HomeScreen.find(main, AddAppFragment.class);
        HomeScreen.find(main, InstallationPackageFragment.class);

        ArrayList<View> titles = new ArrayList<>();
        // The search is by the title's text, and exactly one view in the indicator must carry it.
        // A tap on that view must move the pager from index 0 to index 1.
        tabs.getBinding().magicIndicator.findViewsWithText(titles, "安装包", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        titles.get(0).performClick();
        assertEquals(1, tabs.getBinding().viewPager.getCurrentItem());
    }

    /** A device app chosen on the add page, with a count, goes into the virtual space and shows on the home list. */
    @Test
    public void addingADeviceAppPutsItOnTheHomeList() throws Exception {
        // The device gets the hello app, so the add page has at least one row to offer.
        HomeScreen.installOnDevice();

        MainActivity main = HomeScreen.loggedInMain(server);
        openAddTab(main);
        AddAppFragment add = HomeScreen.find(main, AddAppFragment.class);
        RecyclerView list = add.getBinding().listLocalApp;
        HomeScreen.await(() -> list.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition returns null for rows without a laid-out holder, so the
        // list is laid out before the scan.
        HomeScreen.layout(list);
        // Other device apps can be listed, so every row is checked by name. The index stays -1 if
        // no row reads Hello, and the last matching row wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name);
            if ("Hello".contentEquals(name.getText())) position = i;
        }
        assertTrue(position >= 0);

        // Zeroing the throttle's last click time makes the next tap count as far from the previous
        // one, so it is not filtered out.
        ClickThrottle.lastClickTime = 0;
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.addVa).performClick();
        ShadowLooper.idleMainLooper();
        // The tap on the row's add button opens a count dialog, and it is the most recent dialog
        // shown.
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_number)).setText("1");
        ClickThrottle.lastClickTime = 0;
        count.findViewById(R.id.sure).performClick();

        HomeFragment home = HomeScreen.find(main, HomeFragment.class);
        // Two entries means the single added app plus the trailing add entry the home list always
        // ends with.
        HomeScreen.await(() -> home.getAppListAdapter().getData().size() == 2);
        assertTrue(VirtualBoxCore.isAppInstalled(HomeScreen.PKG));
        // After the add, the main pager is back on page 0, the home tab.
        assertEquals(0, main.getBinding().viewPager.getCurrentItem());
        assertEquals("Hello", home.getAppListAdapter().getData().get(0).getManageInfo().name.toString());
    }

    /** Coming back to the add tab loads the device apps again, and each is listed once. */
    @Test
    public void returningToTheAddTabListsEachAppOnce() throws Exception {
        HomeScreen.installOnDevice();
        MainActivity main = HomeScreen.loggedInMain(server);
        openAddTab(main);
        AddAppFragment add = HomeScreen.find(main, AddAppFragment.class);
        RecyclerView list = add.getBinding().listLocalApp;
        HomeScreen.await(() -> list.getAdapter().getItemCount() > 0);
        int count = list.getAdapter().getItemCount();
        // The list value is kept by reference, so a later reload can be told apart even when it
        // holds equal contents.
        Object firstLoad = add.getViewModel().getLoaclAllAppList().getValue();

        // Child 0 of the bottom bar leaves the add tab for home before it is opened again.
        main.getBinding().bottomNav.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        openAddTab(main);
        // A different LiveData object shows the apps were loaded again. The unchanged row count
        // then shows the reload did not append duplicates.
        HomeScreen.await(() -> add.getViewModel().getLoaclAllAppList().getValue() != firstLoad);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** The APK page lists the APK files in Downloads (a file that is no APK is left out) and installs the chosen one. */
    @Test
    public void apkFileFromStorageIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is pointed at a folder in the cache dir and reported as mounted, so
        // Environment's public Downloads folder resolves inside it.
        File sdcard = new File(app.getCacheDir(), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers total, free and available block counts for the fake storage root, so queries
        // for its space get numbers back.
        ShadowStatFs.registerStats(sdcard, 100_000, 50_000, 50_000);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        HomeScreen.helloApk(downloads, "hello.apk");
        // The name ends in .apk but the contents are plain text, so the page must filter by more
        // than the file extension.
        Files.write(new File(downloads, "notes.apk").toPath(), "not an apk".getBytes());
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allowing the manage-external-storage app-op for this app's uid and package lets the APK
        // page read Downloads.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        MainActivity main = HomeScreen.loggedInMain(server);
        LocalAppFragment tabs = openAddTab(main);
        // Jumps straight to the APK page at index 1, without animation.
        tabs.getBinding().viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        InstallationPackageFragment apks = HomeScreen.find(main, InstallationPackageFragment.class);
        RecyclerView list = apks.getBinding().rvApps;
        // Exactly one row proves notes.apk was left out while hello.apk was listed.
        HomeScreen.await(() -> list.getAdapter().getItemCount() == 1);
        HomeScreen.layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Hello", ((TextView) row.itemView.findViewById(R.id.tv_app_name)).getText().toString());

        ClickThrottle.lastClickTime = 0;
        row.itemView.findViewById(R.id.tv_install).performClick();
        ShadowLooper.idleMainLooper();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_number)).setText("1");
        // This tap is not preceded by a throttle reset. The install tap before it is separated
        // only by the dialog opening.
        count.findViewById(R.id.sure).performClick();

        HomeFragment home = HomeScreen.find(main, HomeFragment.class);
        HomeScreen.await(() -> home.getAppListAdapter().getData().size() == 2);
        assertTrue(VirtualBoxCore.isAppInstalled(HomeScreen.PKG));
        // Installing notes.apk straight through the engine fails, which matches the page keeping
        // it off the list.
        assertFalse(VirtualBoxCore.installPackage(android.net.Uri.fromFile(new File(downloads, "notes.apk")),
                new me.kang.virtual.remote.InstallOptions()).isSuccess());
    }

    /** Batch add lists the device apps, counts copies per app and installs them all on submit. */
    @Test
    public void batchAddInstallsTheCountedApps() throws Exception {
        HomeScreen.installOnDevice();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = HomeScreen.loggedInMain(server);
        openAddTab(main);
        AddAppFragment add = HomeScreen.find(main, AddAppFragment.class);
        // Empties Robolectric's queue of started activities, so the next read returns the one the
        // batch button starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        add.getBinding().batchAdd.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is replayed into a real CommonActivity, whose first fragment must be
        // the batch page.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, page).setup();
        BatchAddFragment batch = (BatchAddFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView more = batch.getBinding().listMoreApp;
        // The batch list must show two rows, and the row at index 1 is the hello app.
        HomeScreen.await(() -> more.getAdapter().getItemCount() == 2);
        HomeScreen.layout(more);
        View row = more.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hello", ((TextView) row.findViewById(R.id.app_name)).getText().toString());

        // Two taps on the row's add button raise the view model's count to 2.
        row.findViewById(com.example.common_moudle.R.id.btn_add).performClick();
        row.findViewById(com.example.common_moudle.R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, (int) batch.getViewModel().getCount().getValue());
        batch.getBinding().submit.performClick();
        HomeScreen.await(() -> controller.get().isFinishing());
        // Each counted copy becomes an installed user, so two copies give two installedUsers for
        // the package.
        assertEquals(2, VirtualBoxCore.INSTANCE.getInstallApp(HomeScreen.PKG, 0).installedUsers.size());
        HomeScreen.settle(HomeScreen.find(main, HomeFragment.class));
    }

    /** A 32-bit app needs the plugin engine; without it the add stops and offers to install the engine. */
    @Test
    public void thirtyTwoBitAppAsksForThePluginEngine() throws Exception {
        PackageInfo pi = HomeScreen.installOnDevice();
        // primaryCpuAbi is read and written through reflection. Setting it to a 32-bit ABI and
        // reinstalling the PackageInfo in the shadow package manager makes the device report the
        // app as 32-bit.
        ApplicationInfo.class.getField("primaryCpuAbi").set(pi.applicationInfo, "armeabi-v7a");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        MainActivity main = HomeScreen.loggedInMain(server);
        openAddTab(main);
        AddAppFragment add = HomeScreen.find(main, AddAppFragment.class);
        RecyclerView list = add.getBinding().listLocalApp;
        HomeScreen.await(() -> list.getAdapter().getItemCount() > 0);
        HomeScreen.layout(list);

        ClickThrottle.lastClickTime = 0;
        // The row at index 0 is the app being added here.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addVa).performClick();
        ShadowLooper.idleMainLooper();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_number)).setText("1");
        ClickThrottle.lastClickTime = 0;
        count.findViewById(R.id.sure).performClick();

        // The add must stop at an offer dialog hosted as a fragment of the main screen, and the
        // package must not be installed.
        HomeScreen.await(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.ld.ldva_ui.dialog.NormalAlertDialog));
        assertFalse(VirtualBoxCore.isAppInstalled(HomeScreen.PKG));

        // Accepted, the bundled engine (the stand-in plugin.apk) goes to the system's installer.
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier starts so the installer intent is the next one read.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        com.ld.ldva_ui.dialog.NormalAlertDialog offer = (com.ld.ldva_ui.dialog.NormalAlertDialog) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.ld.ldva_ui.dialog.NormalAlertDialog).findFirst().get();
        offer.requireView().findViewById(R.id.btn_positive).performClick();
        // The install intent is started only after some later work, so the test peeks until one is
        // queued.
        HomeScreen.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The intent carries the APK MIME type, and its data is a content URI from the app's own
        // provider authority.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.ld.cph.space.provider", installer.getData().getAuthority());
        // The archive copied to cache/plugin parses as the engine package, so the file handed over
        // is the bundled engine.
        assertEquals("com.ld.space.plugin", app.getPackageManager()
                .getPackageArchiveInfo(new File(app.getCacheDir(), "plugin").getPath(), 0).packageName);
    }

    /** Recreated (after a rotation) without its listener, the engine offer closes rather than answer no one. */
    @Test
    public void theEngineOfferClosesWhenItsScreenIsRecreated() {
        // A plain FragmentActivity hosts the offer, with no main screen around it.
        ActivityController<androidx.fragment.app.FragmentActivity> controller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // The positive listener is a lambda held only by the live dialog, so the fragment restored
        // by recreate has none.
        new com.ld.ldva_ui.dialog.NormalAlertDialog.Builder().setTitle("安装或升级辅助包").setPositiveListener(() -> { })
                .buildWith().showIn(controller.get());
        ShadowLooper.idleMainLooper();
        // the host's part: a rotation recreates the activity and the fragments it shows
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // After recreation, no NormalAlertDialog may remain among the activity's fragments.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.ld.ldva_ui.dialog.NormalAlertDialog));
    }

    /** The GMS button installs the bundled Google services (stand-in APKs without native code) into the virtual space. */
    @Test
    public void gmsButtonInstallsGoogleServices() throws Exception {
        MainActivity main = HomeScreen.loggedInMain(server);
        openAddTab(main);
        AddAppFragment add = HomeScreen.find(main, AddAppFragment.class);
        // GMS must be absent at the start, so the later checks show the button installed it.
        assertFalse(VirtualBoxCore.isGmsInstalled());

        add.getBinding().gmsVaOption.performClick();
        // The install ends as the screen shows it: the loading is gone and the button offers to uninstall.
        HomeScreen.await(() -> !add.isLoadingShowing() && "一键卸载".contentEquals(add.getBinding().gmsVaOption.getText()));
        assertTrue(VirtualBoxCore.isGmsInstalled());
        assertTrue(VirtualBoxCore.isAppInstalled("com.google.android.gsf"));
        assertTrue(VirtualBoxCore.isAppInstalled("com.android.vending"));
        // Lets the home tab finish reacting to the new installs before the test ends.
        HomeScreen.settle(HomeScreen.find(main, HomeFragment.class));
    }
}
