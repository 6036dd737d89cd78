/*
 * Logs the server's response body for debuggable builds while still returning the response itself.
 * intercept proceeds with the request and asks the body source to load up to Integer.MAX_VALUE
 * bytes. It then reads the loaded data as UTF-8 text from a clone of the source's i() result. The
 * URL, the request_id header and that text are logged only when contentLength is not zero and
 * isApkInDebug finds FLAG_DEBUGGABLE; an unknown length of -1 still logs.
 */
package com.ld.sdk.common.http;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ld.sdk.account.api.AccountMgr;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rd.m_2;
import rd.o_2;

/**
 * 调试包中打印服务器返回数据
 */
public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        o_2 source = responseBody.source();
        source.request(Integer.MAX_VALUE);
        m_2 buffer = source.i();
        HttpUrl url = request.url();
        if (contentLength != 0) {
            if (isApkInDebug()) {
                String request_id = request.header("request_id");
                String str = buffer.clone().I(Charset.forName("UTF-8"));
                Log.d("HttpRequest", url + "  request_id = " + request_id + "  服务器返回数据：" + str);
            }
        }
        return response;
    }

    /**
     * Any failure, such as a missing context, counts as not debuggable.
     */
    private boolean isApkInDebug() {
        try {
            ApplicationInfo info = AccountMgr.getInstance().getContext().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
