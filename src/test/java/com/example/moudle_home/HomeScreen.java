package com.example.moudle_home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;
import com.example.moudle_mine.MineSession;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import me.kang.virtual.core.XBinderProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the home tests: the engine's service provider as Android creates it, the
 * main screen with a user logged in through the account stand-in, and hello.apk (com.example.hello,
 * label "Hello", an icon and one arm64 library, made with aapt) copied to a file.
 */
final class HomeScreen {
    static final String PKG = "com.example.hello";

    static void startEngine() {
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
    }

    static MainActivity loggedInMain(AccountStubServer server) throws Exception {
        server.addUser("13900002222", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900002222", "pw123456"));
        return main;
    }

    static File helloApk(File dir, String name) throws Exception {
        dir.mkdirs();
        File apk = new File(dir, name);
        try (InputStream in = HomeScreen.class.getResourceAsStream("/com/example/moudle_home/hello.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    /**
     * hello as an app of the device: what Android's package manager holds for an installed APK, its
     * parsed activities among it (Robolectric answers a parse of an installed APK's path with this).
     */
    static PackageInfo installOnDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = HomeScreen.helloApk(new File(app.getFilesDir(), "device"), "base.apk");
        PackageInfo pi = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        pi.applicationInfo.nonLocalizedLabel = "Hello";
        pi.applicationInfo.uid = 10123;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return pi;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return (T) child;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 4 && !MineSession.await(done); i++) {
            // the engine's first calls are slow on a busy machine
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the fragment's own coroutines (its list loads, the update check) are done: a load still on its way replaces the items. */
    static void settle(Fragment f) throws InterruptedException {
        Job job = JobKt.getJob(LifecycleOwnerKt.getLifecycleScope(f).getCoroutineContext());
        await(() -> !job.getChildren().iterator().hasNext());
    }

    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
