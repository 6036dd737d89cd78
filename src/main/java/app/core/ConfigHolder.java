/*
 * Exposes a static field for a shared ConfigHolder that implements HostCallback.
 */
package app.core;

import app.hook.HostCallback;

public final class ConfigHolder implements HostCallback {
	public static ConfigHolder instance;
}
