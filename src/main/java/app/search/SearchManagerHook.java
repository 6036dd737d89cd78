/*
 * Hooks the binder service named search through the ISearchManager stub conversion, then registers
 * a named launchLegacyAssist hook and a SearchableInfoHandler.
 */
package app.search;

import binder.hook.BinderServiceHook;
import hook2.NamedHook;

public final class SearchManagerHook extends BinderServiceHook {
   public SearchManagerHook() {
      super(mirror.android.app.ISearchManager.Stub.asInterface, "search");
   }

   @Override
   public final void onHooksReady() {
      registry.addHook(new NamedHook("launchLegacyAssist"));
      registry.addHook(new SearchableInfoHandler());
   }
}
