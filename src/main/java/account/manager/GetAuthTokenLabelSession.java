/*
 * Asks the authenticator for the display label of an auth token type and narrows its reply before
 * passing it to the base session.
 */
package account.manager;

import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

public final class GetAuthTokenLabelSession extends AccountSession {
  public final String authTokenType;

  public GetAuthTokenLabelSession(AccountService service, IAccountManagerResponse response,
                                  int userId, AuthenticatorInfo info, String authTokenType) {
    // Every base argument after the authenticator info is fixed here, and none is taken from the
    // caller.
    super(service, response, userId, info, false ,
      false , null ,
            false , false );
    this.authTokenType = authTokenType;
  }

  @Override
  public final void callService() throws RemoteException {
    authenticator.getAuthTokenLabel(this, authTokenType);
  }

  @Override
  public final void onResult(Bundle result) {
    if (result != null) {
      String label = result.getString(AccountManager.KEY_AUTH_TOKEN_LABEL);
      Bundle bundle = new Bundle();
      bundle.putString(AccountManager.KEY_AUTH_TOKEN_LABEL, label);
      super.onResult(bundle);
    } else {
      super.onResult(null);
    }
  }
}
