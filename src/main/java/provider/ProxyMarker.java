/*
 * Member-less implementation of the Marker interface, holding no state.
 */
package provider;

public final class ProxyMarker implements Marker {}
