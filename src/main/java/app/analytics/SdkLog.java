/*
 * Writes debug messages only when the host app is debuggable and logging has been switched on
 * through AnalyticsManager.setLogEnabled.
 */
package app.analytics;

import android.util.Log;

public class SdkLog {
    public static void log(final String msg) {
        if (!AnalyticsManager.getInstance().isDebuggable() || !AnalyticsManager.getInstance().isLogEnabled()) {
            return;
        }
        Log.d("LdAnalyticsSDK", msg);
    }
}
