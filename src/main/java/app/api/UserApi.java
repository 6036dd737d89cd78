/*
 * Declares suspending Retrofit POST calls for system messages, global configuration, trade
 * password and trade account changes, email code checks and card lists. Calls without
 * @FormUrlEncoded carry their arguments as URL query parameters, while the annotated ones send
 * them as form fields in the body.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;
import com.ld.comm.api.bean.global.CardRsp;

import java.util.List;

import app.sys.CommonControlConfig;
import app.sys.SysMessage;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {
    @POST("api/rest/sys/msg/list")
    Object listMessages(@Query("uid") String uid,
            @Query("token") String token,
            @Query("msgType") int msgType,
            Continuation<? super LDResultWrapper<List<SysMessage>>> cont
    );

    /**
     * Only page and uid select the global data; no token is sent with this request.
     */
    @POST("api/rest/sys/global-data")
    Object fetchGlobalData(@Query("page") String page,
            @Query("uid") String uid,
            Continuation<? super LDResultWrapper<CommonControlConfig>> cont
    );

    /**
     * hasTradePwd is a String form field, not a boolean, so the caller chooses its exact text.
     */
    @FormUrlEncoded
    @POST("api/rest/user/add-trade-pwd")
    Object addTradePwd(@Field("uid") String uid,
            @Field("token") String token,
            @Field("tradePwd") String tradePwd,
            @Field("tradeAccount") String tradeAccount,
            @Field("code") String code,
            @Field("hasTradePwd") String hasTradePwd,
            @Field("appId") String appId,
            Continuation<? super LDResultWrapper<Boolean>> cont
    );

    @FormUrlEncoded
    @POST("api/rest/user/update-trade-account")
    Object updateTradeAccount(@Field("uid") String uid,
            @Field("token") String token,
            @Field("tradeAccount") String tradeAccount,
            @Field("code") String code,
            @Field("appId") String appId,
            Continuation<? super LDResultWrapper<Object>> cont
    );

    /**
     * Takes no uid or token, only appId, tradeAccount and code.
     */
    @FormUrlEncoded
    @POST("api/rest/user/verify/email-code")
    Object verifyEmailCode(@Field("appId") String appId,
            @Field("tradeAccount") String tradeAccount,
            @Field("code") String code,
            Continuation<? super LDResultWrapper<Object>> cont
    );

    /**
     * Every argument is a String query parameter, and the result is a list of CardRsp entries.
     */
    @POST("api/reset/content/card/list")
    Object listCards(@Query("page") String page,
            @Query("type") String type,
            @Query("platform") String platform,
            Continuation<? super LDResultWrapper<List<CardRsp>>> cont
    );
}
