// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members this app calls.
package com.bun.miitmdid.interfaces;

/** Receives the identifiers once InitSdk has looked for them. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
