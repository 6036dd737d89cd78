/*
 * Identifies a cached auth token by user, account, account type and token type, and can carry the
 * token and its expiry alongside. Equality and hashing use only those four identity fields. Two
 * keys that differ only in token or expiry are therefore equal and hash alike, so one can look up
 * an entry stored under the other.
 */
package account.manager;

import android.accounts.Account;



public final class AuthTokenCacheKey {
  public final int userId;
  public Account account;
  public final String accountType;
  public final String authTokenType;
  public long expiryTime;
  public String authToken;

  public AuthTokenCacheKey(int userId, Account account, String accountType, String authTokenType) {
    this.userId = userId;
    this.account = account;
    this.accountType = accountType;
    this.authTokenType = authTokenType;
  }


  /**
   * Builds a key that also carries the token value and its expiry; the four-argument constructor
   * leaves these at null and 0.
   */
  public AuthTokenCacheKey(int userId, Account account,
                           String accountType, String authTokenType, String authToken, long expiryTime) {
    this.userId = userId;
    this.account = account;
    this.accountType = accountType;
    this.authTokenType = authTokenType;
    this.authToken = authToken;
    this.expiryTime = expiryTime;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;

    AuthTokenCacheKey that = (AuthTokenCacheKey) other;
    if (userId != that.userId) return false;
    // The account, accountType and authTokenType fields of this key are dereferenced directly, so
    // they must be non-null when equals runs.
    if (!account.equals(that.account)) return false;
    if (!accountType.equals(that.accountType)) return false;
    return authTokenType.equals(that.authTokenType);
  }

  @Override
  public final int hashCode() {
    // Standard 31-multiplier hash over the fields equals compares. For userId 2 and field hashes
    // a, b and c, the result is ((2*31 + a)*31 + b)*31 + c, with int overflow wrapping.
    int result = userId;
    result = 31 * result + account.hashCode();
    result = 31 * result + accountType.hashCode();
    result = 31 * result + authTokenType.hashCode();
    return result;
  }
}
