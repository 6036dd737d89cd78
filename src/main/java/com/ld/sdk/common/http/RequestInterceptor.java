/*
 * Adds headers to each outgoing OkHttp request and rebuilds each response from its body text.
 * intercept removes "strFlag=" from the URL, URL-decodes it and builds headers through
 * addPublicHeader. For URLs that match the listed hosts or contain "v3", the JSON body is also
 * signed through addHeaderMap. The response body is read once into the per-thread threadResultStr,
 * and getResponse builds the returned response from that text. On code 1001 the thread polls the
 * AccountMgr verification flags every 200 ms, then resends with captcha headers or returns the
 * first body reworded.
 */
package com.ld.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.SignEventHelper;
import com.ld.sdk.account.api.DeviceInfo;
import com.ld.sdk.account.api.RequestSigner;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.utils.Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rd.m_2;

/**
 * 设置请求头、统一处理接口错误返回信息
 */
public class RequestInterceptor implements Interceptor {

    /**
     * Not used; the body text is held for each calling thread in threadResultStr.
     */
    private String resultStr;

    /**
     * Holds, for the calling thread, the body text of the last response read by isVerify or
     * isSuccess. A body can be read only once, so getResponse rebuilds each returned response
     * from this text.
     */
    private final ThreadLocal<String> threadResultStr = new ThreadLocal<>();

    /**
     * Picks one of two header sets by matching substrings of the decoded URL. A null body or a
     * body that is not JSON throws inside the try, so that request goes out without request_id,
     * timestamp, device_id and sign.
     */
    private Request.Builder addPublicHeader(Request originalRequest, String strUrl, RequestBody body) {
        Request.Builder builder = originalRequest.newBuilder();
        // Each test is a plain substring check, so "v3" anywhere in the path or query selects the
        // signed header set.
        if (strUrl.contains("platform.sdkvendor.example") || strUrl.contains("http://203.0.113.20:8556") || strUrl.contains("v3") || strUrl.contains("https://test-usercenter.sdkvendor.example")
                || strUrl.contains("https://api-service.sdkvendor.example")) {
            try {
                m_2 buffer = new m_2();
                body.writeTo(buffer);
                // The body is written into an m_2, and its U() text is parsed as JSON so the
                // signature covers the exact payload being sent.
                JSONObject json = new JSONObject(buffer.U());
                addHeaderMap(builder, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            builder = builder.addHeader("sdk_version", "2.5.5")
                    .addHeader("protocol_version", "1")
                    .addHeader("sdk_platform", "Android")
                    .addHeader("mnq_version", DeviceInfo.getMnqVersion())
                    .addHeader("app_id", AccountMgr.getInstance().getGameId())
                    .addHeader("channel_id", AccountMgr.getInstance().getChannelId())
                    .addHeader("sub_channel_id", AccountMgr.getInstance().getSunChannelId());

            // URLs on this host keep only the signed and versioned headers, without Connection and
            // Cache-Control.
            if (strUrl.contains("https://api-service.sdkvendor.example"))
                return builder;
            return builder.addHeader("Connection", "close")
                    .addHeader("Cache-Control", "no-cache");
        }
        // Other URLs get camelCase headers, and sign carries a value only when the URL contains
        // "user/event"; otherwise it is an empty string.
        return builder.addHeader("Connection", "close")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("sdkVersion", "2505")
                .addHeader("clientVersion", DeviceInfo.getClientVersion())
                .addHeader("mnqVersion", DeviceInfo.getMnqVersion())
                .addHeader("deviceId", DeviceInfo.getDeviceId())
                .addHeader("appId", "" + DeviceInfo.getAppId())
                .addHeader("sign", strUrl.contains("user/event") ? SignEventHelper.getInstance(AccountMgr.getInstance().getContext()).getSign() : "");
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The decoded URL is used both for host matching and as the new request URL; for example
        // "...?strFlag=a%2Fb" becomes "...?a%2Fb" and then "...?a/b".
        String strUrl = originalRequest.url().toString().replace("strFlag=", "");
        strUrl = URLDecoder.decode(strUrl, "UTF-8");
        Request newInterceptUrl = addPublicHeader(originalRequest, strUrl, originalRequest.body()).url(strUrl).build();
        Response response = chain.proceed(newInterceptUrl);
        // The content type is taken before the body is read, because every later return creates a
        // new body with it; JSON is the fallback when there is no body.
        MediaType type;
        if (response.body() != null) {
            type = response.body().contentType();
        } else {
            type = MediaType.parse("application/json; charset=utf-8");
        }

        // isVerify reads the body, which can be read only once, so from here every return goes
        // through getResponse and the stored text.
        if (isVerify(response)) {
            try {
                AccountMgr.getInstance().manMachine(threadResultStr.get(), false);
                // 保存首次返回的数据，取消验证时以它作为结果
                String verifyResultStr = threadResultStr.get();
                // Each idle pass sleeps 200 ms, so the calling network thread stays blocked until
                // AccountMgr sets the cancel or success flag or an exception returns.
                for (int i = 0; i < Integer.MAX_VALUE; ++i) {
                    // On cancel, the first 1001 body is restored with its prompt text replaced, so
                    // the caller receives a failed-verification message instead of a verification
                    // request.
                    if (AccountMgr.getInstance().isVerifyInputCancel) {
                        AccountMgr.getInstance().resetSuccessStatus(false);
                        threadResultStr.set(verifyResultStr);
                        if (verifyResultStr != null) {
                            threadResultStr.set(verifyResultStr.replace("需要人机验证", "验证不通过"));
                        }
                        return getResponse(response, type);
                    }

                    if (AccountMgr.getInstance().isVerifyInputSuccess) { //是否验证成功
                        try {
                            RequestBody body = originalRequest.body();
                            // With no body to resend, the first 1001 body is returned unchanged.
                            if (body == null) {
                                return getResponse(response, type);
                            }

                            String mData = AccountMgr.getInstance().mCaptchaId;
                            String mDataCode = AccountMgr.getInstance().mCaptchaCode;
                            // Rebuilding through addPublicHeader gives the retry a new request_id,
                            // timestamp and sign, plus the captcha id and data that AccountMgr
                            // holds.
                            Request verifyRequestUrl = addPublicHeader(originalRequest, strUrl, body).url(strUrl).addHeader("captcha_id", mData)
                                    .addHeader("captcha_data", mDataCode)
                                    .build();

                            Response verifyResponse = chain.proceed(verifyRequestUrl.newBuilder().build());
                            AccountMgr.getInstance().resetSuccessStatus(false);
                            // isSuccess overwrites threadResultStr with the retry body, which the
                            // branches below and getResponse then use.
                            if (isSuccess(verifyResponse)) {
                                AccountMgr.getInstance().resetSuccessStatus(true);
                                return getResponse(verifyResponse, type);
                            } else if(threadResultStr.get().contains("1001")) {
                                AccountMgr.getInstance().manMachine(threadResultStr.get(), true);
                            }else{
                                AccountMgr.getInstance().manMachine(threadResultStr.get(), true);
                                analysisData();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Keeps the first response's status and headers, but the body is
                            // whatever threadResultStr holds now, which may already be the retry's
                            // text.
                            return getResponse(response, type);
                        }
                    } else {
                        // An interrupt during this sleep is caught below, and the method falls
                        // through to return the current stored text.
                        Thread.sleep(200);
                    }
                }
                // Reached only if the loop runs through all its passes without returning.
                AccountMgr.getInstance().resetSuccessStatus(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return getResponse(response, type);
    }

    /**
     * Copies status and headers from the given response and replaces the body with the calling
     * thread's stored text.
     */
    private Response getResponse(Response response, MediaType type) {
        return response.newBuilder().body(ResponseBody.create(type, threadResultStr.get())).build();
    }

    /**
     * Android's JSONObject.toString writes "/" as "\/", so the text is re-serialized with HTML
     * escaping off; for example {"u":"a\/b"} becomes {"u":"a/b"} before signing.
     */
    private String jsonToString(JSONObject jsonObject) {
        String str;
        if (jsonObject.toString().contains("\\") || jsonObject.toString().contains("/")) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();  //防止转义
            JsonObject jo = gson.fromJson(jsonObject.toString(), JsonObject.class);
            str = gson.toJson(jo);
        } else {
            str = jsonObject.toString();
        }
        return str;
    }

    /**
     * request_id is a UUID with its four hyphens removed, which leaves 32 hex characters. When a
     * server sid exists, device_id becomes "id,sid", and that same value is both sent and signed.
     * If signing fails, the other three headers stay and sign is left out.
     */
    public void addHeaderMap(Request.Builder builder, JSONObject jsonObject) {
        String timestamp = Utils.getCurrentTime();
        String request_id = UUID.randomUUID().toString().replaceAll("-", "");
        String userSid = AccountMgr.getInstance().getServerSid();
        String appKey = AccountMgr.getInstance().getAppKey();
        String device_id = DeviceInfo.getSignDeviceId(AccountMgr.getInstance().getContext());
        if (userSid != null && !userSid.equals("")) {
            device_id = device_id + "," + userSid;
        }
        builder.addHeader("request_id", request_id);
        builder.addHeader("timestamp", timestamp);
        builder.addHeader("device_id", device_id);
        try {
            String sign = jsonToString(jsonObject);
            String signStr = RequestSigner.getInstance().sign(sign, timestamp, request_id, device_id, appKey);
            builder.addHeader("sign", signStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private boolean isSuccess(Response response) {
        try {
            threadResultStr.set(response.body().string());
            // This is a text match on the raw body, so it depends on compact JSON with no space
            // between "code": and 200.
            return threadResultStr.get().contains("\"code\":200");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On a read error this returns false and threadResultStr keeps its previous value.
     */
    private boolean isVerify(Response response) {
        try {
            threadResultStr.set(response.body().string());
            return threadResultStr.get().contains("\"code\":1001");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the last stored body as ApiResponse and shows its message. Parse errors are printed
     * and ignored, so no toast appears.
     */
    private void analysisData() {
        try {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(threadResultStr.get(), ApiResponse.class);
            if (apiResponse != null) {
                String msg = apiResponse.message;
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper because intercept runs on an OkHttp worker thread.
     */
    private void showToast(String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountMgr.getInstance().verifyShowToast(msg);
            }
        });
    }

}
