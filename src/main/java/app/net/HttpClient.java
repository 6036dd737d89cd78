/*
 * Sends HTTP POST requests described by an HttpRequest and wraps each reply in an HttpResponse.
 * sendAsync queues work on a single-thread executor that is created on first use; that work runs
 * sendAndNotify, which posts the body as JSON through postJson and passes the result, or null on
 * an I/O failure, to the callback. postForm and postJson both read the whole response body, then
 * copy the status code and the Expires and Cache-Control headers through applyResponseHeaders.
 * Only postForm applies per-request headers and timeouts, through applyRequestConfig. The shared
 * date format turns HTTP date header values into epoch milliseconds.
 */
package app.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLog;
import org.json.JSONObject;
import threads.NamedThreadFactoryBuilder;

public class HttpClient {
    public static final String QUESTION_MARK = "?";
    public static final String AMPERSAND = "&";
    public static final String SLASH = "/";
    public static final String EQUALS = "=";
    /**
     * Null until the first sendAsync call, which creates it; every later call reuses it.
     */
    public static ThreadPoolExecutor executor;

    /**
     * Matches dates such as "Sun, 6 Nov 1994 08:49:37 GMT"; the English locale keeps day and month
     * names parseable whatever the default locale is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    /**
     * The default onResponse does nothing; the response it receives is null when the request
     * failed.
     */
    public static abstract class ResponseCallback {

        public void onResponse(HttpResponse response) {}
    }

    /**
     * send post async request
     *
     * @param request http request
     * @param callback http result callback
     */
    public static synchronized void sendAsync(final HttpRequest request, final ResponseCallback callback) {
        // The check and the creation sit inside a static synchronized method, so concurrent
        // callers cannot build two executors; one thread and an unbounded queue run requests one
        // at a time, in submission order.
        if (executor == null){
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactoryBuilder().setNameFormat("ld-analytics-%d").build());

        }
        // Returns at once; the callback later runs on the executor thread, not on the caller's
        // thread.
        executor.execute(() -> sendAndNotify(request, callback));
    }

    /**
     * post form to http server
     *
     * @param request http post request
     * @return http response
     */
    public static HttpResponse postForm(HttpRequest request) {
        // A null request gives null instead of an exception.
        if (request == null){return  null;}

        HttpURLConnection urlConnection = null;
        HttpResponse res;
        BufferedReader reader = null;
        try {
            URL url = new URL(request.getUrl());
            // Built only after the URL parses, so a malformed URL goes straight to the catch and
            // returns null.
            res = new HttpResponse(request.getUrl());

            urlConnection = (HttpURLConnection) url.openConnection();
            // Headers and timeouts must be set before getOutputStream or getInputStream opens the
            // connection, because HttpURLConnection rejects property changes after that.
            applyRequestConfig(request, urlConnection);
            urlConnection.setRequestMethod("POST");
            // Required before getOutputStream can be used to write the body.
            urlConnection.setDoOutput(true);

            String params = request.getBody();
            AnalyticsLog.info("request params:" + params);
            // The body is the JSON text from getBody, and it is written only when that text is
            // non-empty.
            if (!IoUtils.isEmptyText(params)){
                urlConnection.getOutputStream().write(params.getBytes());
            }

            // For error statuses (400 and above), HttpURLConnection's getInputStream throws
            // IOException, so such replies end in the IOException branch and return null.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder resp = new StringBuilder();
            String line;
            // Each line gets a trailing newline, so a one-line reply "ok" becomes "ok\n".
            while ((line = reader.readLine()) != null) {
                resp.append(line);
                resp.append("\n");
            }

            res.setBody(resp.toString());
            // Runs after the body has been read, so the status and headers come from the response
            // that has already arrived.
            applyResponseHeaders(urlConnection, res);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        } finally {
            // Runs on every path, including the return null in each catch.
            IoUtils.closeQuietly(reader);

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return res;
    }

    /**
     * post json to url
     *
     * @param request request
     * @return HttpResponse
     */
    public static HttpResponse postJson(HttpRequest request) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        HttpResponse res;

        try {
            // The response object exists before the connection opens; the catch sets it back to
            // null, so callers never see a partly filled response.
            res = new HttpResponse(request.getUrl());
            connection = (HttpURLConnection)new URL(request.getUrl()).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // Only these fixed settings are used here; the request's own headers and timeouts are
            // not applied.
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // All configuration above must come before this explicit connect.
            connection.connect();

            String params = request.getBody();
            AnalyticsLog.info("request params:" + params);
            // Unlike postForm, the body is written even when it is empty.
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(params.getBytes());
            dos.flush();
            dos.close();
            // An error status makes getInputStream throw, which ends in the catch with a null
            // result.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks are dropped.
                sb.append(line);
            }

            res.setBody(sb.toString());
            applyResponseHeaders(connection, res);
        } catch (IOException e) {
            // Any I/O failure, including an error status, returns null to the caller.
            res = null;
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return res;
    }

    /**
     * Each map entry becomes a JSON member, e.g. a map of "id" to 7 gives {"id":7}; member order
     * follows the map's iteration order.
     */
    public static String toJson(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    /**
     * Runs on the calling thread; sendAsync moves it onto the executor. With a null callback, the
     * response is dropped.
     */
    public static void sendAndNotify(HttpRequest request, ResponseCallback callback) {
        HttpResponse response = postJson(request);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    /**
     * Returns epoch milliseconds, or -1 when parsing fails for any reason, including a null date,
     * since every Exception is caught.
     */
    public static long parseHttpDate(String date) {
        try {
            return dateFormat.parse(date).getTime();
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * If the status cannot be read, -1 is stored. Absent headers are stored as null, under the
     * lower-case keys from CacheHeaders.
     */
    public static void applyResponseHeaders(HttpURLConnection conn, HttpResponse resp) {
        if (resp == null || conn == null) {
            return;
        }

        try {
            resp.setResponseCode(conn.getResponseCode());
        } catch (IOException e) {
            resp.setResponseCode(-1);
        }

        String expires = conn.getHeaderField("Expires");
        resp.setHeader(CacheHeaders.EXPIRES_HEADER, expires);

        String cacheControl = conn.getHeaderField("Cache-Control");
        resp.setHeader(CacheHeaders.CACHE_CONTROL_HEADER,
                cacheControl);
    }

    /**
     * A null or empty map does nothing, and entries with a null or empty name are skipped. Each
     * value goes through String.valueOf, so a null value is sent as the text "null", and an
     * existing property with the same name is replaced.
     */
    public static void applyHeaders(Map<String, Object> headers, HttpURLConnection conn) {
        if (IoUtils.isEmptyMap(headers) || conn == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            if (IoUtils.isEmptyText(entry.getKey())) {
                //ignore empty header
                continue;
            }

            conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * A timeout of -1, the HttpRequest default, leaves the connection's own timeout in place; 0 is
     * applied, and HttpURLConnection treats it as no timeout.
     */
    public static void applyRequestConfig(HttpRequest request, HttpURLConnection conn) {
        if (request == null || conn == null) {
            return;
        }

        applyHeaders(request.getHeaders(), conn);

        if (request.getConnectTimeout() >= 0) {
            conn.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 0) {
            conn.setReadTimeout(request.getReadTimeout());
        }
    }
}
