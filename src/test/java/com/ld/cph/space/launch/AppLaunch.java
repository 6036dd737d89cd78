/*
 * Runs the launch path in one Robolectric test. It creates the startup provider, builds the splash
 * activity and clicks the agreement button if a dialog holds it. It then repeatedly takes the next
 * started intent and builds that activity from it, so each screen is reached the way the previous
 * one asked for it. After each activity is set up and the looper idled, its decor view is drawn to
 * a PNG named by step number and class. main runs the class through JUnitCore, prints each failure
 * with its trace, and exits with 0 on success or 1 otherwise.
 */
package com.ld.cph.space.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.ld.cph.space.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, under Robolectric: the manifest's application, then the
 * launcher activity; accepts the agreement dialog and follows each activity that the app starts,
 * saving a screenshot of each under target/screens/. Runs as `mvn -B test-compile exec:java`
 * (main) or as a test class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLaunch.class);
        r.getFailures().forEach(f -> { System.err.println(f); System.err.println(f.getTrace()); });
        System.out.println("AppLaunch finished, success=" + r.wasSuccessful());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to stdout, so the app's log lines appear beside the
        // printed progress.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Created before the splash activity, so the process lifecycle is already running when the
        // agreement is clicked.
        createStartupProvider();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shot(splash, "1-splash");
        clickInDialogs(splash, "btn_right");
        Activity current = splash;
        System.out.println("splash finishing=" + splash.isFinishing());
        // i starts at 2 because the splash shot is step 1 and stops before 6, so at most four
        // further activities are followed. The loop ends early when nothing more was started.
        for (int i = 2; i < 6; i++) {
            Intent next = nextStarted(current);
            if (next == null) break;
            System.out.println("started " + next.getComponent());
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            current = c.setup().get();
            ShadowLooper.idleMainLooper();
            shot(current, i + "-" + current.getClass().getSimpleName());
        }
        System.out.println("APP STARTED: " + current.getClass().getName());
    }

    /**
     * The host's part that Robolectric leaves out: Android creates the manifest's providers at
     * process start; the androidx.startup one (lifecycle-process) starts ProcessLifecycleOwner, so
     * observers bound to the process lifecycle (LdApplication's agreement observer) get events.
     */
    public static void createStartupProvider() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Only this provider is set up; the manifest's other providers are skipped.
            if (provider.name.equals("androidx.startup.InitializationProvider")) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
            }
        }
    }

    private static void clickInDialogs(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Unlike StartTest.click, this tolerates a missing dialog or button: it prints what it
        // found and clicks only when the view exists.
        View v = d == null ? null : d.findViewById(id);
        System.out.println("dialog " + d + " showing=" + (d != null && d.isShowing()) + " button " + v);
        if (v != null) {
            v.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static Intent nextStarted(Activity a) {
        // The activity's own queue of started activities is checked first, then the application's,
        // since a start may be recorded on either.
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        if (i == null) i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i;
    }

    private static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // A zero width means no layout has happened, and createBitmap rejects a zero size, so the
        // shot is skipped.
        if (root.getWidth() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value does not matter for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
