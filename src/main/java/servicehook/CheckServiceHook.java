/*
 * Intercepts checkService. If ServiceInfoRegistry has a stub for the requested name, it returns
 * that stub; otherwise it forwards the call unchanged. Failures are rethrown as they are, so a
 * failure inside the forwarded call arrives wrapped in InvocationTargetException.
 */
package servicehook;

import java.lang.reflect.Method;

import app.binder.ServiceInfoRegistry;
import binder.hook.BinderStub;
import hook2.NamedHook;

public final class CheckServiceHook extends NamedHook {
	public CheckServiceHook() {
		super("checkService");
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object... args) {
		try {
			String name = (String) args[0];
			BinderStub getService = ServiceInfoRegistry.getService(name);
			if (getService != null) {
				return getService;
			}
			return method.invoke(proxy, args);
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
