/*
 * Lazily creates the shared StubPackages; the second null check inside the lock keeps concurrent
 * first callers to one instance.
 */
package app.core;

public abstract class HookHolder {
	public static StubPackages getInstance() {
		StubPackages instance;
		if ((instance = StubPackages.instance) == null) {
			synchronized (StubPackages.class) {
				if ((instance = StubPackages.instance) == null) {
					StubPackages.instance = instance = new StubPackages();
				}
			}
		}

		return instance;
	}
}
