/*
 * Connects a native hooking entry point to a Java callback. The static factory asks the native
 * doHook to redirect the target method to this class's own a(Object[]) method. It keeps the method
 * returned in field a, and the callback and its receiver in b and c. When a call arrives at a, it
 * wraps the arguments with the stored method in a MethodCall and passes that to the callback,
 * returning the callback's result.
 */
package org.lsposed.lsplant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import app.hook.MethodCall;

public class Hooker {
    public Method a;

    public Method b;

    public Object c = null;

    public static Hooker b(Method method, Method callbackMethod, Object callbackTarget) {
        final var hooker = new Hooker();
        try {
            var hookedMethod = hooker.doHook(method, Hooker.class.getDeclaredMethod("a", Object[].class));
            // A null from doHook makes the factory return null, so callers must check for null.
            if (hookedMethod == null) {
                return null;
            }
            hooker.a = hookedMethod;
            hooker.b = callbackMethod;
            hooker.c = (callbackTarget);
        } catch (NoSuchMethodException e) {
        }
        return hooker;
    }

    public Object a(Object[] args) throws IllegalAccessException, InvocationTargetException {
        final var methodCall = new MethodCall(a, args);
        // Exceptions from the callback propagate as InvocationTargetException, and a static
        // callback is invoked with c as null.
        return b.invoke(c, methodCall);
    }

    private native Method doHook(Member target, Method callback);

    private native boolean doUnhook(Member target);
}
