/*
 * Reports order payment details through one suspending Retrofit POST; its six string values, from
 * uid to appInstanceId, all travel as URL query parameters, so the request body stays empty.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportApi {
    @POST("api/rest/report/order-pay/info/collect")
    Object collectOrderPayInfo(
            @Query("uid") String uid,
            @Query("token") String token,
            @Query("orderId") String orderId,
            @Query("gpsAdid") String gpsAdid,
            @Query("adid") String adid,
            @Query("appInstanceId") String appInstanceId,
            Continuation<? super LDResultWrapper<Object>> cont
    );
}
