/*
 * Rewrites the first argument of each setApplicationLocales call to the host package name, then
 * invokes the real method on the same target.
 */
package hook.locale;

import java.lang.reflect.Method;

import hook.method.MethodHook;
import hook.method.NamedMethodHook;
import lombok.SneakyThrows;

public final class SetAppLocalesHook extends NamedMethodHook {
  public SetAppLocalesHook() {
    super("setApplicationLocales");
  }

  @Override
  @SneakyThrows
  public final Object invokeOriginal(Object who, Method method, Object... args) {
    args[0] = MethodHook.getHostPackageName();
    return method.invoke(who, args);
  }
}
