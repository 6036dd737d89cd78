/*
 * Declares a Retrofit call that posts the uid, token, group, card type and paging values as query
 * parameters to fetch the user's devices.
 */
package api.device;

import com.ld.network.entity.ApiResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设备相关
 */
public interface DeviceApi {

    /**
     * Written as a Kotlin suspend function: the Continuation receives the ApiResponse.
     */
    @Nullable
    @POST("api/rest/cph/device/my-device")
    Object fetchDevices(@Query("uid") @NotNull String uid, @Query("token") @NotNull String token, @Query("groupId") @NotNull String groupId, @Query("cardType") int cardType, @Query("current") @NotNull String page, @Query("size") @NotNull String pageSize, @NotNull Continuation<? super ApiResponse<Object>> continuation);

}
