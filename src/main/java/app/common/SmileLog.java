/*
 * Sends messages to android.util.Log at debug, verbose, warn, info or error level, under either
 * the fixed tag "smile" or a tag the caller gives. Every method checks the static flag enabled
 * first, and that flag starts false, so nothing is logged until some code sets it to true.
 */
package app.common;

import android.util.Log;

public class SmileLog {
    public static final String TAG = "smile";

    /**
     * Each of the ten methods reads this on every call, so changing it takes effect at the next
     * message.
     */
    public static boolean enabled;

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
    public static void verbose(String message) {
        if (enabled) {
            Log.v(TAG, message);
        }
    }

    public static void verboseTagged(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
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
