/*
 * Stand-in for the ad-attribution reporter (an outside analytics service, not rebuilt): it records
 * each event in logcat instead of sending it.
 */
package analytics3;

import android.app.Application;
import android.util.Log;

public class AdReporter {
    public static final AdReporter events = new AdReporter();

    public void init(Application application, String appId) {
        Log.i("AdReporter", "init " + appId);
    }

    public void reportActive() {
        Log.i("AdReporter", "active");
    }

    public void reportRegister(String userId, String createTime) {
        Log.i("AdReporter", "register " + userId + " " + createTime);
    }

    public void reportLogin(String userId, String createTime) {
        Log.i("AdReporter", "login " + userId + " " + createTime);
    }
}
