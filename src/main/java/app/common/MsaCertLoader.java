/*
 * Initialises the MdidSdkHelper certificate, first from a PEM file bundled in the app assets and,
 * if that is rejected, from a copy downloaded with OkHttp on a new thread. The static flag
 * certInitialized makes later calls return at once after a successful asset load.
 * CertCallback.onCertReady is how the caller learns of success: it runs synchronously on the asset
 * path and is posted to the main looper on the download path. If neither attempt succeeds, the
 * callback is not invoked.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MsaCertLoader {
    /**
     * Set only from the asset attempt's result. Once it is true, initCert returns immediately and
     * does not invoke the callback again.
     */
    public static boolean certInitialized = false;
    public static final String CERT_FILE_NAME = "com.ld.cph.space.cert.pem";
    public static final String TAG = "MsaHelper";

    public static void initCert(Context context, CertCallback callback) {
        if (certInitialized) {
            return;
        }
        // Only Errors are caught around this block. Exceptions thrown by InitCert or by the
        // callback propagate to the caller, while loadPemFromAssets handles its own IOExceptions.
        try {
            // If the asset is missing or unreadable, this returns an empty string. That string is
            // still passed to InitCert, and the download branch follows if InitCert reports false.
            String cert = loadPemFromAssets(context, CERT_FILE_NAME);
            certInitialized = MdidSdkHelper.InitCert(context, cert);
            SmileLog.infoTagged(TAG, "isCertInit:" + certInitialized);
            if (certInitialized) {
                callback.onCertReady();
            } else {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://res.example/space/cert/com.ld.cph.space.cert.pem")
                        .build();
                // execute in downloadCert blocks until the response arrives, so it runs on a
                // separate thread, and the callback is handed back to the main thread later.
                new Thread(() -> downloadCert(okHttpClient, request, context, callback)).start();
            }
        } catch (Error exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread. Only a successful response with a body leads to a second
     * InitCert; an IOException is printed and swallowed without notifying the callback.
     */
    public static void downloadCert(OkHttpClient okHttpClient, Request request, Context context, CertCallback callback) {
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String cert = responseBody.string();
                    // A successful download does not set certInitialized, so a later initCert call
                    // tries the asset file again.
                    boolean result = MdidSdkHelper.InitCert(context, cert);
                    if (result) {
                        // Posting through a main-looper Handler makes onCertReady run on the UI
                        // thread, as in the asset path when initCert is called from there.
                        new Handler(Looper.getMainLooper()).post(() -> notifyCallback(callback));
                    }
                    SmileLog.infoTagged(TAG, "isCertInit from remote:" + result);
                }
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void notifyCallback(CertCallback callback) {
        callback.onCertReady();
    }

    public static String loadPemFromAssets(Context context, String filename) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(filename)));
            String mLine;
            StringBuilder sb = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets its newline back to keep the
                // PEM's line structure.
                sb.append(mLine).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "close reader failed");
                }
            }
        }

        // Reached only after an IOException, so callers get an empty string, never null.
        return "";
    }

    /**
     * 证书初始化后的回调
     */
    public interface CertCallback {
        void onCertReady();
    }
}
