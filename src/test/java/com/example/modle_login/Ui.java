package com.example.modle_login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.ld.cph.space.FreshProcess;
import com.ld.stub.server.AccountStubServer;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives screens by their views and waits for the stand-in server's answers. */
public final class Ui {
    private Ui() {}

    /** Starts the sign-in stand-in and points the app at it; call before the application starts. */
    public static AccountStubServer startServer() throws IOException {
        AccountStubServer server = new AccountStubServer().start(0);
        System.setProperty("app.base.url", server.baseUrl());
        System.setProperty("app.cdn.url", server.baseUrl());
        return server;
    }

    /**
     * Starts the application again with the agreement accepted earlier (as the splash records it),
     * so LdApplication initialises the login SDK. (The agreement event reaches LdApplication only
     * once ProcessLifecycleOwner has started: under Robolectric only after {@link #launch}.)
     */
    public static void startAgreed() {
        prefs.PrefStore.getInstance().putBoolean("isShowDialog", false);
        FreshProcess.dropAccountState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Starts the app from its launcher as AppLaunch does (the host's startup provider, then the
     * splash) and agrees when the agreement dialog asks.
     */
    public static void launch() throws Exception {
        com.ld.cph.space.launch.AppLaunch.createStartupProvider();
        android.app.Activity splash = org.robolectric.Robolectric.buildActivity(com.ld.cph.space.SplashActivity.class).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(splash.getResources().getIdentifier("btn_right", "id", splash.getPackageName())).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    public static boolean logsIn(String phone, String password) {
        Boolean[] ok = new Boolean[1];
        LoginManager.getInstance().loginWithUsername(null, phone, password, r -> ok[0] = r, null);
        await(() -> ok[0] != null);
        return ok[0];
    }

    /** Registers phone with password abc123 and logs it in through the app's LoginManager. */
    public static void login(AccountStubServer server, String phone) {
        server.addUser(phone, "abc123");
        startAgreed();
        if (!logsIn(phone, "abc123")) throw new AssertionError(toast());
    }

    public static void stopServer(AccountStubServer server) {
        server.stop();
        System.clearProperty("app.base.url");
        System.clearProperty("app.cdn.url");
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The text of the last toast (the app's toasts carry their text in a custom view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textIn(toast.getView());
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The next started activity of this class, waiting for it. */
    public static Intent awaitStarted(String className) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(className)) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }
}
