/*
 * Hooks the batterystats binder service through one MethodInvokeHook. On reinstall, if the mirror
 * field mBatteryStats was resolved, it also stores the hook's proxy in the host's
 * SystemHealthManager, so calls made through that manager reach the proxy too.
 */
package prirobex;

import android.os.IInterface;

import binder.hook.BinderServiceHook;
import binder.hook.BinderStub;
import mirror.android.os.health.SystemHealthManager;
import mirror.com.android.internal.app.IBatteryStats;

public final class BatteryStatsHook extends BinderServiceHook {
	public BatteryStatsHook() {
		super(IBatteryStats.Stub.asInterface, "batterystats");
	}

	@Override
	public final void onHooksReady() {
		this.registry.addHook(new MethodInvokeHook());
	}

	@Override
	public final void reinstall() {
		super.reinstall();
		if (SystemHealthManager.mBatteryStats != null) {
			android.os.health.SystemHealthManager systemService = (android.os.health.SystemHealthManager) getHostContext()
					.getSystemService("systemhealth");
			SystemHealthManager.mBatteryStats.set(systemService, (IInterface) ((BinderStub) this.registry).proxy);
		}
	}
}
