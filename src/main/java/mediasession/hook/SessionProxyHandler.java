package mediasession.hook;

import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * InvocationHandler that wraps the iSession instance returned by the system service
 * and intercepts getController(...) to return a wrapped ISessionController proxy.
 */
public final class SessionProxyHandler implements InvocationHandler {
	public final IInterface target;

	public SessionProxyHandler(IInterface target) {
		this.target = target;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	throws IllegalAccessException, InvocationTargetException {
		if ("getController".equals(method.getName())) {
			// Call original to obtain ISessionController
			IInterface realController = (IInterface) invokeTarget(method, target, args);

			// Wrap the controller with a VolumeGuard dynamic proxy
			InvocationHandler volumeHandler = new VolumeGuardHandler(realController);
			Object wrappedController = Proxy.newProxyInstance(
				realController.getClass().getClassLoader(),
				realController.getClass().getInterfaces(),
				volumeHandler
			);
			return wrappedController;
		}

		// default forward for other session methods
		return invokeTarget(method, target, args);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> Object invokeTarget(Method method, Object target, Object[] args)
	throws IllegalAccessException, T {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw (T) e.getCause();
		}
	}
}
