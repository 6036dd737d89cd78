/*
 * Provides debug logging hooks whose logging methods have empty bodies; ENABLED, false here,
 * decides in ReleaseTracker.create which tracker type is built.
 */
package pool;

/** No-op debug hooks. */
public final class DebugLog {
  public static final int MAX_LENGTH = 127;
  public static final boolean ENABLED = false;

  public static void logMessage(String message) {}

  public static void logWithArg(String message, Object arg) {}

  public static void logWithArgs(String message, Object arg1, Object arg2) {}

  public static void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {}

  public static void noop() {}

  public static String truncate(String message) {
    // A 200-character message comes back as its first 126 characters; one of 127 characters or
    // fewer is returned as is, and a null message throws NullPointerException.
    return message.length() > MAX_LENGTH ? message.substring(0, MAX_LENGTH - 1) : message;
  }
}
