package me.kang.virtual.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import app.bridge.ActivityManagerHolder;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A query on the proxy provider for a hosted app's provider (content://proxy/user/authority/
 * target uri) goes to the stub provider of the stub process that runs the app, which queries the
 * app's provider and hands back its rows. tiny-provider.apk is com.example.tiny with a provider
 * com.example.tiny.Data (authority com.example.tiny.data); the test registers a provider under
 * that authority to stand for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyContentProviderTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    /** The hosted app's provider: one row per query, naming the path it was asked for. */
    public static class TargetProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void queryReachesTheHostedAppsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        File apk = new File(app.getCacheDir(), "tiny-provider.apk");
        try (InputStream in = getClass().getResourceAsStream("/me/kang/virtual/stub/tiny-provider.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        int vpid = ActivityManagerHolder.get().startProcess(true, "com.example.tiny", 0, 0);
        assertEquals(0, vpid);
        Robolectric.setupContentProvider(StubProvider.P0.class, "com.ld.spaceapp.prefix.virtual_stub_0");
        Robolectric.setupContentProvider(TargetProvider.class, "com.example.tiny.data");
        ProxyContentProvider provider = Robolectric.setupContentProvider(ProxyContentProvider.class,
                "com.ld.spaceapp.prefix.virtual.service.ProxyContentProvider");

        // The engine's server process (":x", where XBinderProvider runs) is up.
        ActivityManager.RunningAppProcessInfo server = new ActivityManager.RunningAppProcessInfo();
        server.processName = app.getPackageName() + ":x";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(server));

        Cursor cursor = provider.query(Uri.parse("content://com.ld.spaceapp.prefix.virtual.service.ProxyContentProvider/0/"
                + "com.example.tiny.data/content:/com.example.tiny.data/items"), null, null, null, null);

        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        assertEquals("/items", cursor.getString(0));
    }
}
