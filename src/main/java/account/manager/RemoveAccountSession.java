/*
 * Handles an account removal request by first asking the authenticator whether removal is allowed.
 * When the reply holds a boolean answer and no intent, the session asks the service to remove the
 * account if allowed. It then reports that boolean straight to the caller's response and still
 * passes the original result to the base onResult.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

public final class RemoveAccountSession extends AccountSession {
  public final Account account;
  public final AccountService sessions;
  /**
   * Set from the last constructor argument, userId1, not from the userId given to the base
   * session; this value selects whose account is removed.
   */
  public final int userId;

  public RemoveAccountSession(AccountService sessions, IAccountManagerResponse response,
                              int userId, AuthenticatorInfo info, boolean notifyOnAuthFailure,
                              String expectedAccountType, Account account, int userId1) {
    super(sessions, response, userId, info, notifyOnAuthFailure,
      true , expectedAccountType,
          false , false );
    this.sessions = sessions;
    this.account = account;
    this.userId = userId1;
  }

  @Override
  public final void callService() throws RemoteException {
    authenticator.getAccountRemovalAllowed(this, account);
  }

  @Override
  public final String toDebugString(long now) {
    return super.toDebugString(now) + ", removeAccount"
      + ", account " + account;
  }

  @Override
  public final void onResult(Bundle result) {
    // A null result, one without the boolean key, or one carrying an intent skips this block and
    // goes only to the base handling below.
    if (result != null && result.containsKey(AccountManager.KEY_BOOLEAN_RESULT)
      && !result.containsKey(AccountManager.KEY_INTENT)) {
      final boolean removalAllowed = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
      if (removalAllowed) {
        // Removal is requested before the caller's response is sent.
        sessions.removeAccountForUser(userId, account);
      }
      IAccountManagerResponse response = getResponse();
      if (response != null) {
        Log.v("j", getClass().getSimpleName() + " calling onResult() on response " + response);
        Bundle result2 = new Bundle();
        result2.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
          removalAllowed);
        // A RemoteException from the caller's binder is printed and swallowed, so the base
        // onResult below still runs.
        try {
          response.onResult(result2);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
    // Runs for every result, including after the direct reply above.
    super.onResult(result);
  }

}
