package mediasession.hook;

import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.volume.VolumeGuard;

/**
 * InvocationHandler for ISessionController that intercepts volume-changing calls
 * and forwards them to VolumeGuard.
 */
public final class VolumeGuardHandler implements InvocationHandler {
	public final IInterface target;

	public VolumeGuardHandler(IInterface target) {
		this.target = target;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	throws IllegalAccessException, InvocationTargetException {
		// Intercept methods that change absolute or relative volume.
		if ("setVolumeTo".equals(method.getName()) || "adjustVolume".equals(method.getName())) {
			VolumeGuard.check(args);
		}
		// Forward the call to real controller implementation.
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw VolumeGuardHandler.<RuntimeException>rethrow(e.getCause());
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
