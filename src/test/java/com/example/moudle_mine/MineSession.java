/*
 * Logs in by polling. login sets up LoginManager with the activity, starts a username login whose
 * callback stores a Boolean, and waits for that value. await idles the main looper and checks its
 * condition up to 100 times, 50 ms apart, which is about five seconds in all.
 */
package com.example.moudle_mine;

import android.app.Activity;
import com.example.modle_login.LoginManager;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Logs a user in through the account SDK against the stand-in server, and waits on the main looper. */
public final class MineSession {
    public static boolean login(Activity activity, String phone, String password) throws InterruptedException {
        LoginManager.getInstance().init2(activity, null);
        AtomicReference<Boolean> result = new AtomicReference<>();
        LoginManager.getInstance().loginWithUsername(activity, phone, password, result::set, null);
        await(() -> result.get() != null);
        // A null result, when no callback came in time, counts as a failed login, as false does.
        return Boolean.TRUE.equals(result.get());
    }

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
