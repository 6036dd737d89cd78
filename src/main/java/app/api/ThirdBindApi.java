/*
 * Declares two suspending Retrofit POST calls that bind, or update the binding of, a third-party
 * platform account. Both send their fields as a URL-encoded form and return a ThirdBindResult
 * wrapper.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;

import app.bind.ThirdBindResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ThirdBindApi {
    @FormUrlEncoded
    @POST("api/user/third/bind")
    Object bindThirdParty(@Field("pltType") String pltType,
            @Field("pltUid") String pltUid,
            @Field("emailCode") String emailCode,
            @Field("language") String lang,
            @Field("bindEmailPwd") String pwd,
            @Field("bindLoginEmail") String email,
            @Field("token") String token,
            @Field("uid") String uid,
            Continuation<? super LDResultWrapper<ThirdBindResult>> cont
    );
    /**
     * Unlike bindThirdParty, this sends no bindEmailPwd field, only the platform ids, email code,
     * language, login email, token and uid.
     */
    @FormUrlEncoded
    @POST("api/user/third/update-bind")
    Object updateThirdBind(@Field("pltType") String pltType,
            @Field("pltUid") String pltUid,
            @Field("emailCode") String emailCode,
            @Field("language") String lang,
            @Field("bindLoginEmail") String email,
            @Field("token") String token,
            @Field("uid") String uid,
            Continuation<? super LDResultWrapper<ThirdBindResult>> cont
    );
}
