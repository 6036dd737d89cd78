/*
 * Hooks grantUriPermissionFromOwner: when the third argument is a String it is replaced with the
 * host context's package name and a warning is logged under tag UriGran, then the real method runs
 * reflectively.
 */
package uri.hook;

import java.lang.reflect.Method;

import app.client.core.Logger2;

import app.log.LogService;

import hook.method.MethodHook;

import locator.ServiceLocator;

import lombok.SneakyThrows;

public final class GrantUriPermissionHook extends MethodHook {
  public final UriGrantsManagerHook owner;

  public GrantUriPermissionHook(UriGrantsManagerHook owner) {
    this.owner = owner;
  }

  @Override
  public final String getMethodName() {
    return "grantUriPermissionFromOwner";
  }

  @Override
  @SneakyThrows
  public final Object invokeOriginal(Object who, Method method, Object... args) {
    // Needs at least three arguments with a String at index 2; anything else passes through
    // unchanged.
    if (args != null && args.length > 2 && args[2] instanceof String) {
      args[2] = owner.getHostContext().getPackageName();
      LogService logService = ServiceLocator.get(LogService.class);
      String message = "grantUriPermissionFromOwner: replace packageName:" + args[2];
      ((Logger2) logService).w("UriGran", message);
    }
    return method.invoke(who, args);
  }
}
