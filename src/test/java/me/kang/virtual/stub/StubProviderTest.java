package me.kang.virtual.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import app.client.core.VirtualCore;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import ipc.JobPolicy;
import ipc.VClientHolder;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.ClientConfig;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stub process's provider, under its manifest authority, takes the server's
 * "_VA_|_init_process_" call: the process's client is bound to the ClientConfig (with the server's
 * token) and the client binder and pid come back.
 */
@RunWith(RobolectricTestRunner.class)
public class StubProviderTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    /** The process's client, which a new stub process would not have. */
    @After
    public void dropClient() {
        JobPolicy.setInstance(null);
    }

    @Test
    public void initProcessBindsTheProcessToItsConfig() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualCore.setInstance(null);
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        String authority = "com.ld.spaceapp.prefix.virtual_stub_0";
        Robolectric.setupContentProvider(StubProvider.P0.class, authority);
        ClientConfig config = new ClientConfig("com.example.tiny", 0, 0);
        Binder token = new Binder();
        Bundle extras = new Bundle();
        extras.putParcelable("_VA_|_client_config_", config);
        extras.putBinder("_VA_|_client_conf_binder_", token);

        Bundle out = app.getContentResolver().call(Uri.parse("content://" + authority), "_VA_|_init_process_", null, extras);

        JobPolicy client = VClientHolder.getInstance();
        assertEquals("com.example.tiny", client.getConfig().processName);
        assertSame(token, client.getConfig().binder);
        assertSame(client, out.getBinder("_VA_|_client_"));
        assertEquals(Process.myPid(), out.getInt("_VA_|_pid_"));
    }
}
