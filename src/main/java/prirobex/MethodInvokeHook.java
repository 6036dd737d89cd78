/*
 * Forwards each call unchanged to the given target, and returns null instead of throwing when the
 * call fails.
 */
package prirobex;

import java.lang.reflect.Method;

import hook2.UidSnapshotHook;

public final class MethodInvokeHook extends UidSnapshotHook {
	@Override
	public final Object invoke(Object proxy, Method method, Object... args) {
		try {
			return method.invoke(proxy, args);
		} catch (Throwable unused) {
			return null;
		}
	}
}
