/*
 * Hooks the "connectivity" binder service: isTetheringSupported is answered with a constant true,
 * getNetworkCapabilities is always hooked, and requestNetwork and listenForNetwork are hooked only
 * when SdkVersion.isNewApi() holds.
 */
package net.valvatec;

import app.compat.SdkVersion;

import binder.hook.BinderServiceHook;

import hook2.ConstantResultHook;

import mirror.android.net.IConnectivityManager;

public final class ConnectivityHook extends BinderServiceHook {

    public ConnectivityHook() {
        super(IConnectivityManager.Stub.asInterface, "connectivity");
    }

    @Override
    public final void onHooksReady() {
        registry.addHook(new ConstantResultHook("isTetheringSupported", Boolean.TRUE));
        registry.addHook(new GetNetworkCapabilitiesHook());
        if (SdkVersion.isNewApi()) {
            registry.addHook(new RequestNetworkHook());
            registry.addHook(new ListenForNetworkHook());
        }

    }
}
