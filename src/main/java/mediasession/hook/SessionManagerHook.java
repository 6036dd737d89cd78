package mediasession.hook;

import binder.hook.BinderServiceHook;

import mirror.android.media.session.ISessionManager;

/**
 * Installs a hook into the system MediaSessionService (binder service: "media_session").
 *
 * This hook:
 *  - intercepts createSession(...)
 *  - wraps returned ISession proxy to also intercept getController(...)
 *  - wraps returned ISessionController proxy to intercept volume methods
 */
public final class SessionManagerHook extends BinderServiceHook {
	public SessionManagerHook() {
		super(ISessionManager.Stub.asInterface, "media_session");
	}

	@Override
	public void onHooksReady() {
		// Registers the hook for createSession(...), which returns the ISession binder.
		registry.addHook(new CreateSessionHook());
	}
}
