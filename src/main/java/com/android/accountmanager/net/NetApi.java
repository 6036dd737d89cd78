/*
 * Builds Retrofit services for one of four named host keys. getApiService maps the key to a base
 * URL, picks a client with a 2-second timeout for HUAWEI_HOST or a 10-second one for any other
 * key, and returns a LoginApiService proxy. Nothing is cached, so each call builds a new OkHttp
 * client and Retrofit instance.
 */
package com.android.accountmanager.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class NetApi {
    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    private static NetApi mInstance;
    public static final String LOGIN_HOST = "login_host";
    public static final String NEW_LOGIN_HOST = "new_login_host";
    public static final String NEW_APP_LOGIN_HOST = "new_app_login_host";
    public static final String HUAWEI_HOST = "huawei_host";

    public static NetApi getInstance() {
        if (mInstance == null) {
            synchronized (NetApi.class) {
                if (mInstance == null)
                    mInstance = new NetApi();
            }
        }
        return mInstance;
    }

    /**
     * Retry on connection failure is on only when timeOut is 10, so the 2-second client fails fast
     * with no retry.
     */
    private OkHttpClient getOkHttpClient(int timeOut) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        return builder
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .retryOnConnectionFailure(timeOut == 10)
                .build();
    }

    public LoginApiService getApiService(String host) {
        // A key matching no case leaves baseUrl empty, and Retrofit's baseUrl rejects that with an
        // exception; a null key throws at the switch.
        String baseUrl = "";
        switch (host) {
            case LOGIN_HOST:
                baseUrl = "https://user.sdk.example/";
                break;
            case NEW_LOGIN_HOST:
                baseUrl = "https://api.login.example/";
                break;
            case NEW_APP_LOGIN_HOST:
                baseUrl = "https://platform.app.example/";
                break;
            case HUAWEI_HOST:
                baseUrl = "https://res.storage.example/";
                break;
        }
        Retrofit retrofit;
        if (HUAWEI_HOST.equals(host)) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(2))
                    .baseUrl(baseUrl) //设置BaseUrl
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(10))
                    .baseUrl(baseUrl) //设置BaseUrl
                    .build();
        }
        return retrofit.create(LoginApiService.class);
    }

}
