/*
 * Exposes a connection waiter as a ServiceProvider by keeping it in the final delegate field.
 */
package app.compat;

import app.hook.ServiceProvider;
import app.bridge.ConnectionWaiter;

public final class ServiceHolder implements ServiceProvider {
    public final ServiceWaiter delegate;

    public ServiceHolder(ConnectionWaiter service) {
        delegate = service;
    }
}
