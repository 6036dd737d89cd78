/*
 * Intercepts getNetworkCapabilities and, when SdkVersion.isNewApi() holds, replaces its second
 * argument with the host package name.
 */
package net.valvatec;

import app.compat.SdkVersion;

import hook.method.MethodHook;
import hook.method.NamedMethodHook;

import java.lang.reflect.Method;

public final class GetNetworkCapabilitiesHook extends NamedMethodHook {


    public GetNetworkCapabilitiesHook() {
        super("getNetworkCapabilities");
    }

    @Override
    public final boolean shouldIntercept(Object who, Method method, Object... args) {
        if (SdkVersion.isNewApi()) {
            // Needs at least two arguments; index 1 is overwritten in place, so the changed array
            // reaches the call.
            args[1] = MethodHook.getHostPackageName();
        }
        return true;
    }
}
