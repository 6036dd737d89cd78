/*
 * Wraps a PreShadowActivity so that running this Runnable, on whatever thread executes it, calls
 * that activity's launchStubIntent.
 */
package provider;

import me.kang.virtual.stub.PreShadowActivity;

public final class ActivityRunner implements Runnable {

  public final PreShadowActivity activity;

  public ActivityRunner(PreShadowActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    PreShadowActivity activity = this.activity;
    activity.launchStubIntent();
  }
}
