/*
 * Declares suspending Retrofit POST calls for transfer history, platform price lists, balance,
 * transfer creation and transfer confirmation. createTransfer submits recipient, amount and note,
 * and confirmTransfer submits a transfer id with the trade password. Every call sends its
 * arguments as a URL-encoded form. A helper fills in the app version fields of the price list
 * request when the caller omits them.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;
import com.ld.comm.api.bean.wallet.MyBalanceBean;
import com.ld.comm.api.bean.wallet.TransferRecordBean;

import java.util.List;

import app.decimal.PlatBean;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WalletApi {
    @FormUrlEncoded
    @POST("api/en/wallet/transfer/record")
    Object queryTransferRecords(@Field("uid") String uid,
            @Field("token") String token,
            @Field("searchWord") String searchWord,
            @Field("date") String date,
            Continuation<? super LDResultWrapper<List<TransferRecordBean>>> cont
    );

    /**
     * ver and androidVersionCode are int fields and go into the form as their decimal text.
     */
    @FormUrlEncoded
    @POST("api/en/wallet/price/plt-list")
    Object queryPlatList(@Field("uid") String uid,
            @Field("channelId") String channelId,
            @Field("pchannelId") String pchannelId,
            @Field("ver") int ver,
            @Field("androidVersionName") String androidVersionName,
            @Field("androidVersionCode") int androidVersionCode,
            Continuation<? super LDResultWrapper<List<PlatBean>>> cont
    );

    /**
     * money and note are sent as strings, so any amount formatting must happen before this call.
     */
    @FormUrlEncoded
    @POST("api/en/wallet/transfer/create")
    Object createTransfer(@Field("uid") String uid,
            @Field("token") String token,
            @Field("receiveUid") String receiveUid,
            @Field("money") String money,
            @Field("note") String note,
            Continuation<? super LDResultWrapper<Integer>> cont
    );

    @FormUrlEncoded
    @POST("api/en/wallet/my")
    Object getMyBalance(@Field("uid") String uid,
            @Field("token") String token,
            Continuation<? super LDResultWrapper<MyBalanceBean>> cont
    );

    @FormUrlEncoded
    @POST("api/en/wallet/transfer/confirm")
    Object confirmTransfer(@Field("uid") String uid,
            @Field("token") String token,
            @Field("transferId") String transferId,
            @Field("tradePwd") String tradePwd,
            Continuation<? super LDResultWrapper<Integer>> cont
    );

    final class DefaultImpls {
        // 默认参数：未传版本信息时使用当前应用的版本名和版本号
        public static Object queryPlatList$default(WalletApi api, String uid, String channelId, String pchannelId,
                int ver, String androidVersionName, int androidVersionCode, Continuation cont, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryPlatList");
            }
            // Bits count parameters from uid at bit 0, so 0x10 selects androidVersionName and 0x20
            // androidVersionCode; ver and the channel ids are never defaulted. For example, mask
            // 0x30 fills both from AppUtils, while mask 0x10 keeps the caller's code but uses the
            // app's version name.
            return api.queryPlatList(uid, channelId, pchannelId, ver,
                    (mask & 0x10) != 0 ? com.blankj.utilcode.util.AppUtils.getAppVersionName() : androidVersionName,
                    (mask & 0x20) != 0 ? com.blankj.utilcode.util.AppUtils.getAppVersionCode() : androidVersionCode, cont);
        }
    }
}
