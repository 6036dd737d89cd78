package hook;

import binder.hook.BinderServiceHook;
import hook2.UserIdArgHook;

/** The usage stats service ("usagestats"): an app's inactive state is the engine's, kept per user. */
public final class UsageStatsManagerHook extends BinderServiceHook {
   public UsageStatsManagerHook() throws ReflectiveOperationException {
      super(android.app.usage.IUsageStatsManager.Stub.class, "usagestats");
   }

   @Override
   public final void onHooksReady() {
      registry.addHook(new IsAppInactiveHook());
      registry.addHook(new SetAppInactiveHook());
      // reportChooserSelection(packageName, userId, contentType, annotations, action)
      registry.addHook(new UserIdArgHook("reportChooserSelection", 1));
   }
}
