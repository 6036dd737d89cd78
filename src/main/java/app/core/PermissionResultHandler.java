/*
 * Receives a permission request result through the RequestPermissionStub binder interface. It
 * records on the waiting connection's service object whether every permission was granted, then
 * wakes the waiter.
 */
package app.core;

import app.bridge.ActivityManagerHolder;
import app.bridge.ConnectionWaiter;
import app.compat.CompatPermissionHelper;
import app.compat.PermissionCallbackHolder;
import app.compat.ServiceProvider;
import app.hook.PermissionCallback;

import me.kang.virtual.compat.CompatConfig;

import permission.aidl.RequestPermissionStub;

public final class PermissionResultHandler extends RequestPermissionStub {
	public final PermissionCallback delegate;

	public PermissionResultHandler(PermissionCallbackHolder holder) {
		delegate = holder;
	}

	@Override
	public boolean onResult(int requestCode, String[] permissions, int[] grantResults) {
		// The delegate is cast twice, so it must be a PermissionCallbackHolder whose provider is a
		// ConnectionWaiter; a null provider returns false.
		ServiceProvider provider = ((PermissionCallbackHolder) this.delegate).delegate;
		boolean granted = false;
		if (provider != null) {
			ConnectionWaiter waiter = (ConnectionWaiter) provider;
			try {
				ActivityManagerHolder service = waiter.service;
				CompatConfig compat = CompatPermissionHelper.compat;
				// Granted only when no result is PERMISSION_DENIED (-1)
				granted = true;
				// An empty grantResults array counts as granted.
				for (int result : grantResults) {
					if (result == -1) {
						granted = false;
						break;
					}
				}
				service.permissionGranted = granted;
			} finally {
				// Opening ready in finally wakes the waiter even if storing the result throws.
				waiter.ready.open();
			}
			granted = waiter.service.permissionGranted;
		}
		return granted;
	}
}
