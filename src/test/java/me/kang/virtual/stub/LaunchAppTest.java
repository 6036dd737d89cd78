/*
 * Installs the launcher APK from test resources into the engine and launches its package as user
 * 0. It then follows the two activity starts Robolectric records: first the splash intent to
 * PreShadowActivity, then, after that activity's window gains focus, the stub activity intent.
 * That intent's wrapped intent must name the app's package and the class the splash intent
 * carried.
 */
package me.kang.virtual.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import kotlin.Unit;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launching an installed app shows PreShadowActivity, which, once it has the focus, starts
 * the app's launcher activity through the virtual activity manager: the stub activity of a stub
 * process with the app's intent in it. tiny-launcher.apk is tiny.apk (com.example.tiny, one arm64
 * library) with a launcher activity com.example.tiny.Main, made with aapt against framework-res.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void launchStartsPreShadowThenTheStubActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        File apk = new File(app.getCacheDir(), "tiny-launcher.apk");
        // The APK is a classpath resource, so it is copied to the cache directory to get a real
        // file for the file Uri that installation is given.
        try (InputStream in = getClass().getResourceAsStream("/me/kang/virtual/stub/tiny-launcher.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());

        // Both callbacks do nothing and return Unit.INSTANCE, the value a Kotlin Unit-returning
        // function hands back to Java.
        assertTrue(VirtualBoxCore.INSTANCE.launchApp("com.example.tiny", 0, true, () -> Unit.INSTANCE, () -> Unit.INSTANCE));

        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so the
        // later call sees the start that follows it.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(PreShadowActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("com.example.tiny", splash.getStringExtra("launch_pkg"));

        ActivityController<PreShadowActivity> controller = Robolectric.buildActivity(PreShadowActivity.class, splash).setup();
        controller.windowFocusChanged(true);

        Intent stub = shadowOf(app).getNextStartedActivity();
        // Only the StubActivity$P prefix is checked, leaving any suffix after it free.
        assertTrue(stub.getComponent().getClassName().startsWith("me.kang.virtual.stub.StubActivity$P"));
        Intent inner = stub.getParcelableExtra("_VA_|_intent_");
        assertEquals("com.example.tiny", inner.getComponent().getPackageName());
        // The wrapped intent's class must equal the splash's class_name extra, so the launcher
        // class named before the splash reaches the stub unchanged.
        assertEquals(splash.getStringExtra("class_name"), inner.getComponent().getClassName());
    }
}
