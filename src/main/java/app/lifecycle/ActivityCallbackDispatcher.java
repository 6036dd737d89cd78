/*
 * Fans each activity lifecycle event out to every listener added through registerCallback, so one
 * application-level registration can serve many listeners. Each event is forwarded to the
 * listeners in the set's iteration order. A listener that throws is logged and skipped, so the
 * remaining listeners still receive the event and nothing propagates back to the framework.
 */
package app.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import app.analytics.Logger2;

/**
 * Dispatch activity callback to the registered callbacks.
 * <p>
 * 将活动回调分派到注册的回调。
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityCallbackDispatcher implements Application.ActivityLifecycleCallbacks {

  /**
   * A HashSet, so adding the same listener twice keeps one entry and the delivery order is
   * unspecified; it must not be changed from inside a listener during dispatch, because the
   * for-each iterator fails fast on concurrent modification.
   */
  public final Set<LifecycleListener> callbacks = new HashSet<LifecycleListener>();

  /**
   * Null is ignored rather than stored, so the loops below never see a null listener.
   */
  public void registerCallback(LifecycleListener callback) {
    if (callback != null) {
      this.callbacks.add(callback);
    }
  }

  public void unregisterCallback(LifecycleListener callback) {
    if (callback != null) {
      this.callbacks.remove(callback);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // The try sits inside the loop, so each listener is isolated from the failures of the others.
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityCreated(activity, savedInstanceState);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityDestroyed(activity);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityPaused(activity);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityResumed(activity);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivitySaveInstanceState(activity, outState);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityStarted(activity);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    for (LifecycleListener callback : this.callbacks) {
      try {
        callback.onActivityStopped(activity);
      }
      catch (Exception exception) {
        Logger2.logException(exception);
      }
    }
  }

  /**
   * Adds an intent hook to the standard callbacks; none of the dispatch methods here call
   * onIntentReceived.
   */
  public interface LifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onIntentReceived(Intent intent);
  }
}
