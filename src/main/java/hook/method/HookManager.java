package hook.method;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The method hooks of one hooked interface: {@link #proxy} implements the interfaces of the
 * original object and sends each call to the hook registered under the method's name, or else to
 * the original object.
 */
public class HookManager implements InvocationHandler {

    public final Object baseInterface;

    public final Object proxy;

    private final Map<String, MethodHook> hooks = new HashMap<>();

    /** With no interfaces given, the proxy implements every interface of the original's class. */
    public HookManager(Object baseInterface, Class<?>... proxyInterfaces) {
        this.baseInterface = baseInterface;
        if (proxyInterfaces == null || proxyInterfaces.length == 0) {
            Set<Class<?>> all = new LinkedHashSet<>();
            for (Class<?> c = baseInterface == null ? null : baseInterface.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    all.add(i);
                }
            }
            proxyInterfaces = all.toArray(new Class<?>[0]);
        }
        proxy = Proxy.newProxyInstance(HookManager.class.getClassLoader(), proxyInterfaces, this);
    }

    /** A later hook for the same method name replaces the earlier one. */
    public void addHook(MethodHook hook) {
        hooks.put(hook.getMethodName(), hook);
    }

    public void copyHooks(HookManager from) {
        hooks.putAll(from.hooks);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object[] callArgs = args == null ? new Object[0] : args;
        MethodHook hook = hooks.get(method.getName());
        try {
            if (hook != null && hook.isEnabled() && hook.shouldIntercept(baseInterface, method, callArgs)) {
                return hook.replaceResult(hook.invokeOriginal(baseInterface, method, callArgs));
            }
            return method.invoke(baseInterface, callArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
