package uri.hook;

import android.os.IInterface;

import binder.hook.BinderHook;

import boxenv.XRefObject;

import hook.method.HookManager;
import hook.method.HookModule;

import mirror.android.app.UriGrantsManager;
import mirror.android.util.Singleton;

public final class UriGrantsManagerHook extends HookModule {
  public UriGrantsManagerHook() {
    // Wraps whatever service UriGrantsManager.getService returns.
    super(new HookManager((IInterface) UriGrantsManager.getService.call(), null));
  }

  @Override
  public final void onHooksReady() {
    hookManager.addHook(new GetUriPermissionsHook(this));
    hookManager.addHook(new GrantUriPermissionHook(this));
  }

  /**
   * This module always reports itself disabled.
   */
  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public final void injectSingleton() {
    Object singleton = UriGrantsManager.IUriGrantsManagerSingleton.get();
    XRefObject<Object> mInstance = Singleton.mInstance;
    // Without Singleton.mInstance the proxy is not placed in the singleton, though the binder hook
    // still registers.
    if (mInstance != null) {
      mInstance.set(singleton, hookManager.proxyInterface);
    }
    // A binder-level hook gets copies of the same method hooks under "uri_grants".
    BinderHook hook = new BinderHook((IInterface) hookManager.baseInterface);
    hook.copyHooks(hookManager);
    hook.registerService("uri_grants");
  }
}
