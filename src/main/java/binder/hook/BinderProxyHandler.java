/*
 * Answers intercepted asBinder calls on a hooked interface with the held BinderStub, without
 * running the real method.
 */
package binder.hook;

import java.lang.reflect.Method;

import hook.method.MethodHook;

public final class BinderProxyHandler extends MethodHook {

    public final BinderStub binder;

    public BinderProxyHandler(BinderStub binder) {
        this.binder = binder;
    }

    @Override
    public String getMethodName() {
        return "asBinder";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        return binder;
    }
}
