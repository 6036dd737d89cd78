/*
 * Describes a confirm-credentials request for one account. It stores the account and options and
 * hands the expected account type to the base session with the fixed arguments true, true and
 * true. callService passes this session, the account and the options to the authenticator.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;


public final class ConfirmCredentialsSession extends AccountSession {
  public final Account account;
  public final Bundle options;

  public ConfirmCredentialsSession(AccountService service, IAccountManagerResponse response,
                                   int userId, AuthenticatorInfo info, boolean notifyOnAuthFailure,
                                   String expectedAccountType, Account account, Bundle options) {
    super(service, response, userId, info, notifyOnAuthFailure,
      true , expectedAccountType,
            true , true );
    this.account = account;
    this.options = options;
  }

  @Override
  public final void callService() throws RemoteException {
    authenticator.confirmCredentials(this, account, options);
  }


}
