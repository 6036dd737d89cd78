/*
 * Lazily creates the shared VboxLogger; the second null check inside the lock keeps concurrent
 * first callers to one instance.
 */
package app.core;

public abstract class ServiceHolder {
	public static VboxLogger getInstance() {
		VboxLogger instance;
		if ((instance = VboxLogger.instance) == null) {
			synchronized (VboxLogger.class) {
				if ((instance = VboxLogger.instance) == null) {
					VboxLogger.instance = instance = new VboxLogger();
				}
			}
		}

		return instance;
	}
}
