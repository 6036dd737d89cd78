/*
 * Wraps the account server's JSON endpoints behind one shared instance. Each public method packs
 * its arguments into a map with params, gets the Retrofit proxy from service(), and passes the
 * resulting call to enqueue. service() rebuilds the OkHttp client and proxy only when the
 * configured base URL differs from the one it last used, so requests share one client until the
 * setting changes. enqueue turns every outcome into a single main-thread callback: an HTTP error,
 * a network failure or an unparsable body all arrive as null.
 */
package com.ld.sdk.account.api;

import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.torranor.NetConfig;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * HTTP calls of the account SDK (JSON bodies, replies parsed by Gson). Every callback runs on the
 * main thread and gets null when the request failed.
 */
public class AccountApi {
    /** The account server; the "app.base.url" setting (read by NetConfig) points it elsewhere. */
    private static final String BASE_URL = "https://user.sdk.example/";

    /**
     * Retrofit builds the implementation from these annotations. No path has a leading slash, so
     * each is appended to the base URL's path instead of replacing it, and Gson serialises each
     * map as the JSON body.
     */
    interface Service {
        @POST("api/user/sms/send")
        Call<ApiResponse<Object>> sendSmsCode(@Body Map<String, Object> body);

        @POST("api/user/login")
        Call<LoginResultInfo> login(@Body Map<String, Object> body);

        @POST("api/user/password/find")
        Call<ApiResponse<Object>> findPassword(@Body Map<String, Object> body);

        @POST("api/user/password/modify")
        Call<ApiResponse<Object>> modifyPassword(@Body Map<String, Object> body);

        @POST("api/user/nickname")
        Call<ApiResponse<Object>> updateNickName(@Body Map<String, Object> body);

        @POST("api/user/third/check")
        Call<CheckThirdAccountBean> checkThirdAccount(@Body Map<String, Object> body);

        @POST("api/user/third/bind")
        Call<ApiResponse<Object>> bindThirdAccount(@Body Map<String, Object> body);

        @POST("api/user/risk")
        Call<ApiResponse<CheckRiskBean>> checkRisk(@Body Map<String, Object> body);

        @POST("api/user/logout")
        Call<ApiResponse<Object>> logout(@Body Map<String, Object> body);

        @POST("api/user/avatar")
        Call<ApiResponse<String>> uploadAvatar(@Body Map<String, Object> body);
    }

    /**
     * getInstance creates this lazily under the class lock; the one object shares the handler and
     * the cached service.
     */
    private static AccountApi instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The base URL the cached service was built with; each request compares against it to decide
     * whether to rebuild.
     */
    private String serviceUrl;
    private Service service;

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * The base URL is read on every call, so a changed setting takes effect on the next request.
     */
    private synchronized Service service() {
        // Retrofit rejects a base URL whose path does not end in '/', so whatever this returns
        // must keep the trailing slash.
        String baseUrl = new NetConfig.Builder().withBaseUrl(BASE_URL).build().baseUrl();
        // A fresh client is built on the first request (service still null) or when the URL
        // changed; otherwise the cached proxy and its client are reused.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
            // This is recorded only after the build succeeds, so a URL Retrofit refuses leaves the
            // old pair in place and throws again on the next request.
            serviceUrl = baseUrl;
        }
        return service;
    }

    private <T> void enqueue(Call<T> call, RequestCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful covers HTTP 200 to 299 only, so any other status reaches the caller
                // as null, just like a network failure. An error code inside a 2xx JSON body still
                // arrives as a non-null object.
                T body = response.isSuccessful() ? response.body() : null;
                // Posting to the main looper keeps every callback on the main thread, whatever
                // executor delivered this reply.
                mainHandler.post(() -> callback.callback(body));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // This runs on connection errors, on the 10-second timeouts, and when Gson cannot
                // parse the body, since Retrofit reports converter errors here.
                t.printStackTrace();
                mainHandler.post(() -> callback.callback(null));
            }
        });
    }

    /**
     * Arguments pair up as key, value, key, value; a key that is not a String makes the cast
     * throw. An odd trailing key is dropped: params("uid", "7", "token") gives {uid=7}. Null
     * values stay in the map, and Gson's default settings leave them out of the JSON.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void sendSmsCode(String phone, String type, String uid, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().sendSmsCode(params("phone", phone, "type", type, "uid", uid)), callback);
    }

    public void login(LoginInfo info, RequestCallback<LoginResultInfo> callback) {
        // Every LoginInfo field goes into the body whatever the mode; fields left null are simply
        // absent from the JSON.
        enqueue(service().login(params("loginmode", info.loginmode, "username", info.username,
                "password", info.password, "uid", info.uid, "auth", info.auth, "appid", info.appid,
                "nickname", info.nickname, "portraiturl", info.portraiturl, "outopenid", info.outopenid,
                "bindPhone", info.bindPhone, "bindPhoneAuth", info.bindPhoneAuth)), callback);
    }

    public void findPassword(String phone, String password, String code, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().findPassword(params("phone", phone, "password", password, "code", code)), callback);
    }

    public void modifyPassword(String uid, String token, String oldPassword, String password, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().modifyPassword(params("uid", uid, "token", token, "oldPassword", oldPassword, "password", password)), callback);
    }

    public void updateNickName(String uid, String token, String nickName, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().updateNickName(params("uid", uid, "token", token, "nickname", nickName)), callback);
    }

    public void checkThirdAccount(String platform, String openId, String appId, RequestCallback<CheckThirdAccountBean> callback) {
        enqueue(service().checkThirdAccount(params("platform", platform, "openId", openId, "appId", appId)), callback);
    }

    public void bindThirdAccount(String uid, String token, String platform, String openId, String nickName, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().bindThirdAccount(params("uid", uid, "token", token, "platform", platform, "openId", openId, "nickname", nickName)), callback);
    }

    public void checkRisk(String uid, String token, RequestCallback<ApiResponse<CheckRiskBean>> callback) {
        enqueue(service().checkRisk(params("uid", uid, "token", token)), callback);
    }

    public void logout(String uid, String token, RequestCallback<ApiResponse<Object>> callback) {
        enqueue(service().logout(params("uid", uid, "token", token)), callback);
    }

    /** The image goes Base64-encoded in the JSON body; the reply's data is the avatar's address. */
    public void uploadAvatar(String uid, String token, String fileName, String imageBase64, RequestCallback<ApiResponse<String>> callback) {
        enqueue(service().uploadAvatar(params("uid", uid, "token", token, "fileName", fileName, "image", imageBase64)), callback);
    }
}
