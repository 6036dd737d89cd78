/*
 * Stand-in for the HTTP logging library's interceptor (not served by the registry): writes each
 * request line and response status to logcat under the given tags.
 */
package net.logging;

import android.util.Log;
import com.ld.network.logging.Level;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Every level but NONE logs alike here: method and URL, then status and URL (plus up to
        // 4096 body bytes if logBody is set); in the library the level chooses how much is logged.
        if (builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.println(builder.logLevel, builder.requestTag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        String body = builder.logBody && response.body() != null ? " " + response.peekBody(4096).string() : "";
        Log.println(builder.logLevel, builder.responseTag, response.code() + " " + request.url() + body);
        return response;
    }

    public static class Builder {
        boolean logBody;
        Level level = Level.BASIC;
        int logLevel = Log.INFO;
        String requestTag = "request";
        String responseTag = "response";

        public Builder setLogBody(boolean logBody) { this.logBody = logBody; return this; }

        public Builder setLevel(Level level) { this.level = level; return this; }

        public Builder setLogLevel(int logLevel) { this.logLevel = logLevel; return this; }

        public Builder setRequestTag(String tag) { this.requestTag = tag; return this; }

        public Builder setResponseTag(String tag) { this.responseTag = tag; return this; }

        public LoggingInterceptor build() { return new LoggingInterceptor(this); }
    }
}
