/*
 * Describes one add-account request for the account service. The constructor stores the token
 * type, required features, options and account type and fixes the remaining base-session
 * arguments. callService forwards the request to the authenticator, and toDebugString extends the
 * base description for logs.
 */
package account.manager;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

public final class AddAccountSession extends AccountSession {
  public final String authTokenType;
  public final String[] requiredFeatures;
  public final Bundle options;
  public final String accountType;

  public AddAccountSession(AccountService service, IAccountManagerResponse response,
                           int userId, AuthenticatorInfo info, boolean notifyOnAuthFailure,
                           String authTokenType, String[] requiredFeatures,
                           Bundle options, String accountType) {
    // Passes the caller's flag through and fixes the four remaining base arguments to true, null,
    // false and true for this operation.
    super(service, response, userId, info, notifyOnAuthFailure,
      true , null ,
            false , true );
    this.authTokenType = authTokenType;
    this.requiredFeatures = requiredFeatures;
    this.options = options;
    this.accountType = accountType;
  }

  @Override
  public final void callService() throws RemoteException {
    // The type sent to the authenticator comes from the authenticator's own description, not from
    // the accountType field, which only appears in the debug string.
    authenticator.addAccount(this, authenticatorInfo.description.type, authTokenType,
                               requiredFeatures, options);
  }

  @Override
  public final String toDebugString(long now) {
    // A null feature array prints as the word null, while an array such as {"a","b"} joins to a,b.
    return super.toDebugString(now) + ", addAccount"
      + ", accountType " + accountType
      + ", requiredFeatures "
      + (requiredFeatures != null
            ? TextUtils.join(",", requiredFeatures)
            : null);
  }
}
