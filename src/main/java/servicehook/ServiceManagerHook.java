/*
 * Wraps the service manager interface in a HookManager and registers GetServiceHook and
 * CheckServiceHook on it. isBinderChanged reports when the static sServiceManager no longer holds
 * this proxy, and reinstall writes the proxy back into it.
 */
package servicehook;

import android.os.IInterface;

import mirror.android.os.ServiceManager;

import hook.method.HookManager;
import hook.method.HookModule;

public final class ServiceManagerHook extends HookModule {
	public ServiceManagerHook() {
		super(new HookManager((IInterface) ServiceManager.getIServiceManager.call(), null));
	}

	@Override
	public final void onHooksReady() {
		this.registry.addHook(new GetServiceHook());
		this.registry.addHook(new CheckServiceHook());
	}

	@Override
	public final boolean isBinderChanged() {
		return ServiceManager.sServiceManager.get() != this.registry.proxy;
	}

	@Override
	public final void reinstall() {
		ServiceManager.sServiceManager.set((IInterface) this.registry.proxy);
	}
}
