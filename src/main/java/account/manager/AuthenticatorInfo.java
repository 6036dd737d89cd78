/*
 * Pairs an authenticator's description with the ServiceInfo of the service providing it; sessions
 * read description.type from it when calling the authenticator.
 */
package account.manager;

import android.accounts.AuthenticatorDescription;
import android.content.pm.ServiceInfo;

public final class AuthenticatorInfo {
  public final AuthenticatorDescription description;
  public final ServiceInfo serviceInfo;

  public AuthenticatorInfo(AuthenticatorDescription description, ServiceInfo serviceInfo) {
    this.description = description;
    this.serviceInfo = serviceInfo;
  }
}
