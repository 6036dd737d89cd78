/*
 * Rewrites the first argument of each getApplicationLocales call to the host package name, then
 * invokes the real method on the same target.
 */
package hook.locale;

import java.lang.reflect.Method;

import hook.method.MethodHook;
import hook.method.NamedMethodHook;
import lombok.SneakyThrows;

public final class GetAppLocalesHook extends NamedMethodHook {
  public GetAppLocalesHook() {
    super("getApplicationLocales");
  }

  @Override
  @SneakyThrows
  public final Object invokeOriginal(Object who, Method method, Object... args) {
    args[0] = MethodHook.getHostPackageName();
    return method.invoke(who, args);
  }
}
