/*
 * Wraps an existing Instrumentation and, in both callActivityOnCreate variants, passes a non-null
 * saved-state bundle through BundleFixer.fixBundle before delegating; every other Instrumentation
 * method runs the inherited base behaviour, not the target's.
 */
package provider;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.client.util.BundleFixer;

public final class InstrumentationProxy extends Instrumentation {

  public final Instrumentation target;

  public InstrumentationProxy(Instrumentation target) {
    this.target = target;
  }

  @Override
  public final void callActivityOnCreate(Activity activity, Bundle icicle) {
    if (icicle != null) {
      BundleFixer.fixBundle(icicle);
    }

    Instrumentation target = this.target;
    // With a null target the bundle is still fixed, but onCreate is never dispatched.
    if (target != null) {
      target.callActivityOnCreate(activity, icicle);
    }
  }

  @Override
  public final void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
    if (icicle != null) {
      BundleFixer.fixBundle(icicle);
    }

    Instrumentation target = this.target;
    if (target != null) {
      target.callActivityOnCreate(activity, icicle, persistentState);
    }
  }
}
