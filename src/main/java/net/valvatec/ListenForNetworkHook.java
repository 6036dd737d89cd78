/*
 * Intercepts listenForNetwork and writes the host package name into the package argument, whose
 * position depends on the API level.
 */
package net.valvatec;

import app.compat.SdkVersion;

import hook.method.MethodHook;
import hook.method.NamedMethodHook;

import java.lang.reflect.Method;

public final class ListenForNetworkHook extends NamedMethodHook {
  public ListenForNetworkHook() {
    super("listenForNetwork");
  }

  @Override
  public final boolean shouldIntercept(Object who, Method method, Object... args) {
    // Newer APIs put the package second to last, otherwise last; with five args that is index 3
    // versus 4.
    if (SdkVersion.isNewerApi()) {
      args[args.length - 2] = MethodHook.getHostPackageName();
    } else {
      args[args.length - 1] = MethodHook.getHostPackageName();
    }
    return true;
  }
}
