package pool;

import androidx.annotation.NonNull;

/**
 * Determines whether or not objects are actually released. If {@link
 * pool.DebugLog#ENABLED} is {@code false}, then uses a simple volatile flag to avoid
 * any synchronization.  If {@link pool.DebugLog#ENABLED} is {@code true}, then uses
 * an exception to determine whether or not an object is actually released.
 */
public abstract class ReleaseTracker {
  /**
   * DebugLog.ENABLED is a constant false, so create always builds a FlagTracker.
   */
  public static final boolean DEBUG = DebugLog.ENABLED;

  @NonNull
  public static ReleaseTracker create() {
    if (DEBUG) {
      return new StackTraceTracker();
    } else {
      return new FlagTracker();
    }
  }

  public abstract void setReleased(boolean isReleased);

  public abstract void checkNotReleased();

  public static class StackTraceTracker extends ReleaseTracker {
    public volatile RuntimeException releasedAt;

    @Override
    public void setReleased(boolean isReleased) {
      if (isReleased) {
        // Captures the stack at release time. checkNotReleased attaches it as the cause, so the
        // failure shows where the object was released.
        releasedAt = new RuntimeException("Released");
      } else {
        releasedAt = null;
      }
    }

    @Override
    public void checkNotReleased() {
      if (releasedAt != null) {
        throw new IllegalStateException("Already released", releasedAt);
      }
    }
  }

  public static class FlagTracker extends ReleaseTracker {
    /**
     * Volatile, so a release on one thread is seen by checks on another without locking.
     */
    public volatile boolean isReleased;

    @Override
    public void setReleased(boolean isReleased) {
      this.isReleased = isReleased;
    }

    @Override
    public void checkNotReleased() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
