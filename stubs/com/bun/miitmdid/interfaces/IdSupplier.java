// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members this app calls.
package com.bun.miitmdid.interfaces;

/** The device identifiers the SDK could read. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
