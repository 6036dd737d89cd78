/*
 * Hooks the binder service named "locale", converted through ILocaleManager.Stub.asInterface; each
 * reinstall first runs the base reinstall, then adds the set and get locale hooks to the inherited
 * registry and logs success.
 */
package hook.locale;

import mirror.android.app.ILocaleManager;

import app.client.core.Logger2;
import app.log.LogService;
import binder.hook.BinderServiceHook;
import locator.ServiceLocator;

public final class LocaleManagerHook extends BinderServiceHook {

  public LocaleManagerHook() {
    super(ILocaleManager.Stub.asInterface, "locale");
  }

  @Override
  public final void reinstall() {
    super.reinstall();

    this.registry.addHook(new SetAppLocalesHook());
    this.registry.addHook(new GetAppLocalesHook());

    LogService logService = ServiceLocator.get(LogService.class);
    ((Logger2) logService).infoFormatted("LocaleManagerStub", "hook ILocaleManager success", new Object[0]);
  }
}
