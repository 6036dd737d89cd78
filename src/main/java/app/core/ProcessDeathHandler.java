/*
 * When the watched binder dies, sends action ACTIONS[7] in mode 1 through PluginHelper if a plugin
 * is installed, then kills the current process.
 */
package app.core;

import android.os.IBinder;
import android.os.Process;

import app.ipc.AppManager;
import app.plugin.PluginArgsBuilder;

import me.kang.virtual.x.addon.PluginHelper;

public final class ProcessDeathHandler implements IBinder.DeathRecipient {
	@Override
	public void binderDied() {
		String[] plugin = PluginHelper.ACTIONS;
		if (AppManager.isPluginInstalled()) {
			PluginArgsBuilder builder = PluginHelper.newBuilder();
			builder.action = plugin[7];
			builder.mode = 1;
			builder.send();
		}
		Process.killProcess(Process.myPid());
	}
}
