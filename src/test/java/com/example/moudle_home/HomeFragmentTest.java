package com.example.moudle_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.model.AppState;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import java.io.File;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab: the list of apps in the virtual space and what its items and dialog do. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountStubServer().start(0);
        System.setProperty("app.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.base.url");
    }

    @Before
    public void engine() {
        HomeScreen.startEngine();
    }

    @After
    public void dropEngine() {
        HomeScreen.dropEngineState();
    }

    /** J24: empty state first; after an install and the refresh event the app shows with its name and icon, then the add entry. */
    @Test
    public void listShowsInstalledAppsAfterRefresh() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = HomeScreen.loggedInMain(server);
        HomeFragment home = HomeScreen.find(main, HomeFragment.class);
        RecyclerView list = home.getBinding().list;
        HomeScreen.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, home.getAppListAdapter().getData().size());

        File apk = HomeScreen.helloApk(RuntimeEnvironment.getApplication().getCacheDir(), "hello.apk");
        VirtualBoxCore.installPackage(Uri.fromFile(apk), InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION));
        LiveEventBus.get("refresh_app", Boolean.class).post(true);
        HomeScreen.await(() -> home.getAppListAdapter().getData().size() == 2);

        HomeScreen.layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Hello", ((TextView) first.itemView.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) first.itemView.findViewById(R.id.img)).getDrawable());
        AppState add = home.getAppListAdapter().getData().get(1);
        assertEquals("添加分身", add.getManageInfo().name.toString());
    }
}
