/*
 * Hook module around the uri grants service: wraps the interface from UriGrantsManager.getService,
 * registers the getUriPermissions and grantUriPermissionFromOwner hooks, and reports itself
 * disabled through isEnabled.
 */
package uri.hook;

import android.os.IInterface;

import binder.hook.BinderStub;

import mirror.RefObject;

import hook.method.HookManager;
import hook.method.HookModule;

import mirror.android.app.UriGrantsManager;
import mirror.android.util.Singleton;

public final class UriGrantsManagerHook extends HookModule {
  public UriGrantsManagerHook() {
    // getService is called once, at construction, so the wrapped interface is fixed for this
    // module's lifetime.
    super(new HookManager((IInterface) UriGrantsManager.getService.call(), null));
  }

  @Override
  public final void onHooksReady() {
    registry.addHook(new GetUriPermissionsHook(this));
    registry.addHook(new GrantUriPermissionHook(this));
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public final boolean isBinderChanged() {
    // Installed while the singleton does not hold this set's proxy.
    return Singleton.mInstance == null
        || Singleton.mInstance.get(UriGrantsManager.IUriGrantsManagerSingleton.get()) != registry.proxy;
  }

  @Override
  public final void reinstall() {
    Object singleton = UriGrantsManager.IUriGrantsManagerSingleton.get();
    RefObject<Object> mInstance = Singleton.mInstance;
    // If the Singleton mirror field is unresolved, the framework singleton is left alone, but the
    // named service entry is still replaced.
    if (mInstance != null) {
      mInstance.set(singleton, registry.proxy);
    }
    // The stub wraps the unproxied base interface and copies this registry's hooks, so lookups of
    // "uri_grants" by name see the same hooks.
    BinderStub hook = new BinderStub((IInterface) registry.baseInterface);
    hook.copyHooks(registry);
    hook.replaceService("uri_grants");
  }
}
