/*
 * Describes an edit-properties request. callService sends the type from the authenticator's
 * description, while the stored accountType appears only in toDebugString.
 */
package account.manager;

import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

public final class EditPropertiesSession extends AccountSession {
  public final String accountType;

  public EditPropertiesSession(AccountService service, IAccountManagerResponse response, int userId,
                               AuthenticatorInfo info, boolean expectActivityLaunch, String accountType) {
    // The caller's expectActivityLaunch fills the base slot that other sessions fill with their
    // notify flag; the rest are fixed to true, null, false and false.
    super(service, response, userId, info, expectActivityLaunch,
      true , null ,
            false , false );
    this.accountType = accountType;
  }

  @Override
  public final void callService() throws RemoteException {
    authenticator.editProperties(this, authenticatorInfo.description.type);
  }

  @Override
  public final String toDebugString(long now) {
    return super.toDebugString(now) + ", editProperties"
      + ", accountType " + accountType;
  }
}
