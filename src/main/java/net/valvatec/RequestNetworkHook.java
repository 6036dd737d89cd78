/*
 * Intercepts requestNetwork and writes the host package name into the package argument, whose
 * position depends on the API level.
 */
package net.valvatec;

import app.compat.SdkVersion;

import hook.method.MethodHook;
import hook.method.NamedMethodHook;

import java.lang.reflect.Method;

public final class RequestNetworkHook extends NamedMethodHook {


    public RequestNetworkHook() {
        super("requestNetwork");
    }

    @Override
    public final boolean shouldIntercept(Object who, Method method, Object... args) {
        // Newer APIs put the package second to last, otherwise last; with six args that is index 4
        // versus 5.
        if (SdkVersion.isNewerApi()) {
            args[args.length - 2] = MethodHook.getHostPackageName();
        } else {
            args[args.length - 1] = MethodHook.getHostPackageName();
        }
        return true;
    }
}
