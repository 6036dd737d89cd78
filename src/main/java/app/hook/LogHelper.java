/*
 * Forwards a log call to the service's errorModule, keeping the throwable only when value 4 is
 * clear in level; e.g. level 5 drops it and level 3 keeps it.
 */
package app.hook;

import app.client.core.Logger2;
import app.log.LogService;

public abstract class LogHelper {

    /**
     * logService must be a Logger2 or the cast throws ClassCastException; level is read for no
     * other purpose.
     */
    public static void log(final LogService logService, String tag, String msg, Throwable throwable, int level) {
        // bit 4 drops the throwable
        if ((level & 4) != 0) {
            throwable = null;
        }
        ((Logger2) logService).errorModule(tag, msg, throwable, false);
    }
}
