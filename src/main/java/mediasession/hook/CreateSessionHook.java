package mediasession.hook;

import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import hook2.ArgsHook;

/**
 * Hook for ISessionManager.createSession(...).
 *
 * Wraps the returned session binder object with a dynamic proxy that
 * intercepts ISession.getController(...).
 */
public final class CreateSessionHook extends ArgsHook {

	public CreateSessionHook() {
		super("createSession");
	}

	@Override
	public Object invokeOriginal(Object who, Method method, Object... args) {
		try {
			// Call original implementation
			IInterface iSession = (IInterface) method.invoke(who, args);

			// Wrap the returned ISession binder with a proxy to intercept getController()
			InvocationHandler handler = new SessionProxyHandler(iSession);
			Class<?>[] interfaces = iSession.getClass().getInterfaces();
			Object proxy = Proxy.newProxyInstance(
				iSession.getClass().getClassLoader(),
				interfaces,
				handler
			);

			return proxy;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
