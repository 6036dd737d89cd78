/*
 * Hooks getUriPermissions: when the first argument is a String it is replaced with the host
 * context's package name and a warning is logged under tag UriGran, then the real method runs
 * reflectively on the original object.
 */
package uri.hook;

import java.lang.reflect.Method;

import app.client.core.Logger2;

import app.log.LogService;

import hook.method.MethodHook;

import locator.ServiceLocator;

import lombok.SneakyThrows;

public final class GetUriPermissionsHook extends MethodHook {
  public final UriGrantsManagerHook owner;

  public GetUriPermissionsHook(UriGrantsManagerHook owner) {
    this.owner = owner;
  }

  @Override
  public final String getMethodName() {
    return "getUriPermissions";
  }

  /**
   * SneakyThrows lets checked reflection exceptions from invoke escape without a throws clause.
   */
  @Override
  @SneakyThrows
  public final Object invokeOriginal(Object who, Method method, Object... args) {
    // Null, empty or non-String first arguments pass through unchanged.
    if (args != null && args.length > 0 && args[0] instanceof String) {
      args[0] = owner.getHostContext().getPackageName();
      LogService logService = ServiceLocator.get(LogService.class);
      String message = "getUriPermissions: replace packageName:" + args[0];
      ((Logger2) logService).w("UriGran", message);
    }
    return method.invoke(who, args);
  }
}
