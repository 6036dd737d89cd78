/*
 * Describes an update-credentials request for one account, carrying a token type and options.
 * callService passes these, with this session, to the authenticator, and toDebugString adds them
 * to the base description.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

public final class UpdateCredentialsSession extends AccountSession {
  public final Account account;
  public final String authTokenType;
  public final Bundle options;

  public UpdateCredentialsSession(AccountService service, IAccountManagerResponse response, int userId,
                                  AuthenticatorInfo info, boolean expectActivityLaunch, String accountType,
                                  Account account, String authTokenType, Bundle options) {
    // Unlike the add, confirm and edit sessions, the first fixed base argument here is false; the
    // account type fills the expected-type slot.
    super(service, response, userId, info, expectActivityLaunch,
      false , accountType,
            false , false );
    this.account = account;
    this.authTokenType = authTokenType;
    this.options = options;
  }

  @Override
  public final void callService() throws RemoteException {
    authenticator.updateCredentials(this, account, authTokenType, options);
  }

  @Override
  public final String toDebugString(long now) {
    if (options != null) {
      options.keySet();
    }
    // String concatenation prints null options as the word null, and otherwise uses
    // Bundle.toString.
    return super.toDebugString(now) + ", updateCredentials" + ", " + account + ", authTokenType " + authTokenType
      + ", loginOptions " + options;
  }

}
