/*
 * Mutable holder for an intent with its caller activity token, request code, user id, target
 * package, original and current type, plus base, options and fill-in bundles; toString prints all
 * ten fields, quoting the three string ones.
 */
package provider;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public final class IntentSenderInfo {

  public Bundle base;

  public IBinder callerActivity;

  public Intent intent;

  public int requestCode;
  public String originalType;
  public String targetPkg;
  public String type;

  public int userId;

  public Bundle options;

  public Bundle fillIn;

  @Override
  public final String toString() {
    return "IntentSenderInfo{" +
      "base=" + base +
      ", callerActivity=" + callerActivity +
      ", fillIn=" + fillIn +
      ", intent=" + intent +
      ", options=" + options +
      ", originalType='" + originalType + '\'' +
      ", targetPkg='" + targetPkg + '\'' +
      ", type='" + type + '\'' +
      ", userId=" + userId +
      ", requestCode=" + requestCode +
      '}';
  }
}
