package com.android.accountmanager.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Requests of the QQ/WeChat login hosts (see NetApi).
 */
public interface LoginApiService {
    /** Signed request for the WeChat QR-code login ticket. */
    @POST("api/login/wx/scantoken")
    Call<ResponseBody> wxScanToken(@Body RequestBody body);

    /** Plain-text URL of the customer-service page. */
    @GET("kefu/url")
    Call<ResponseBody> fetchKefuUrl();
}
