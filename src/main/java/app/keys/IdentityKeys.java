/*
 * Holds two identity key strings, each starting with "$identity_".
 */
package app.keys;

public class IdentityKeys {

	public static final String MOBILE = "$identity_mobile";

	public static final String EMAIL = "$identity_email";

}
