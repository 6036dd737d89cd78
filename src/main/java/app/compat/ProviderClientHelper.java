/*
 * Calls a method on a content provider through an unstable client, retrying client acquisition
 * with short sleeps. Every failure is reported as IllegalAccessException.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

@SuppressLint("NewApi")
public abstract class ProviderClientHelper {

    /**
     * Tries acquisition up to remainRetryTime + 1 times, sleeping 100 ms between tries. For
     * example, 3 gives at most 4 attempts and about 300 ms of sleep. With no client, an
     * IllegalAccessException without a message is thrown, and a RemoteException is rethrown with
     * its message.
     */
    public static Bundle callProviderWithRetry(Context context, Uri providerUri,
                                               String method, Bundle extras, int remainRetryTime) throws IllegalAccessException {
        ContentProviderClient client = acquireUnstableClient(context, providerUri);
        if (client == null) {
            while (remainRetryTime-- > 0 && client == null) {
                SystemClock.sleep(100L /* ms */);
                client = acquireUnstableClient(context, providerUri);
            }
        }
        try {
            if (client != null) {
                return client.call(method, null, extras);
            } else throw new IllegalAccessException();
        } catch (RemoteException e) {
            throw new IllegalAccessException(e.getMessage());
        } finally {
            // The finally block releases the client on both success and failure, and ignores any
            // error from releasing.
            if (client != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.release();
                    } else client.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Returns null when the provider is missing or a SecurityException is raised, which the caller
     * treats as a reason to retry.
     */
    public static ContentProviderClient acquireUnstableClient(Context context, Uri providerUri) {
        try {
            return context.getContentResolver().acquireUnstableContentProviderClient(providerUri);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

}
