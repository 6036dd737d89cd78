package analytics;

import android.util.Log;

/**
 * 日志工具类。
 */
public class AnalyticsLog {
    /**
     * Every method is a no-op until enabled is set to true. A static boolean defaults to false.
     */
    public static final String TAG = "LdAnalytics";

    public static boolean enabled;

    public static void verbose(String message) {
        if (enabled) {
            Log.v(TAG, message);
        }
    }

    /**
     * Tagged variants log under the caller's tag instead of TAG, still gated by enabled.
     */
    public static void verboseTagged(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void infoTagged(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w(TAG, message);
        }
    }

    public static void warnTagged(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }

    public static void errorTagged(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
