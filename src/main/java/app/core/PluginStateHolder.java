/*
 * Lazily creates the shared VirtualCore; the second null check inside the lock keeps concurrent
 * first callers to one instance.
 */
package app.core;

public abstract class PluginStateHolder {
	public static VirtualCore getInstance() {
		VirtualCore instance;
		if ((instance = VirtualCore.instance) == null) {
			synchronized (VirtualCore.class) {
				if ((instance = VirtualCore.instance) == null) {
					VirtualCore.instance = instance = new VirtualCore();
				}
			}
		}

		return instance;
	}
}
