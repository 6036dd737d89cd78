/*
 * Declares suspending Retrofit POST calls for listing a user's devices, their card types, all
 * price packages and device counts. Each call sends its arguments as URL query parameters and
 * delivers a result wrapper through the continuation. The helper fills defaults for the optional
 * filter arguments of the device listing.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;
import com.ld.comm.api.bean.device.ExpiredBean;

import java.util.List;

import app.device2.DeviceInfoBean;
import app.device2.PackageBaseBean;

import app.page.PageData;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description:设备相关接口
 */
public interface DeviceApi {
    /**
     * 查询我的设备
     */
    @POST("api/rest/cph/device/my-device")
    Object queryMyDevices(
            @Query("uid") String uid,
            @Query("token") String token,
            @Query("size") int size,
            @Query("current") int current,
            @Query("groupId") int groupId,
            @Query("useStatus") int useStatus,
            @Query("orderby") String orderby,
            @Query("cardType") int cardType,
            @Query("search") String search,
            Continuation<? super LDResultWrapper<PageData<DeviceInfoBean>>> cont
    );

    /**
     * 查询我的套餐类型
     */
    @POST("api/rest/cph/device/my-card-type")
    Object queryMyCardTypes(
            @Query("uid") String uid,
            @Query("token") String token,
            Continuation<? super LDResultWrapper<List<Integer>>> cont
    );
    /**
     * 查询所有套餐
     */
    @POST("api/rest/cph/price/order")
    Object queryPriceOrders(
            Continuation<? super LDResultWrapper<List<PackageBaseBean>>> cont
    );

    /**
     * 统计设备数量
     */
    @POST("api/rest/cph/device/count")
    Object countDevices(
            @Query("uid") String uid,
            @Query("token") String token,
            Continuation<? super LDResultWrapper<ExpiredBean>> cont
    );

    final class DefaultImpls {
        // 默认参数：mask 中置位的参数取默认值
        public static Object queryMyDevices$default(DeviceApi api, String uid, String token, int size, int current,
                int groupId, int useStatus, String orderby, int cardType, String search,
                Continuation cont, int mask, Object handler) {
            // Only a null handler is accepted; any other value throws before the request is built.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryMyDevices");
            }
            // Mask bits count parameters from uid at bit 0, so 0x10 is groupId (default -1), then
            // useStatus 0, orderby null, cardType 0 and search null; size and current always come
            // from the caller. For example, mask 0x50 sends groupId -1 and orderby null, and
            // Retrofit leaves null query values out of the URL.
            return api.queryMyDevices(uid, token, size, current, (mask & 0x10) != 0 ? -1 : groupId,
                    (mask & 0x20) != 0 ? 0 : useStatus, (mask & 0x40) != 0 ? null : orderby,
                    (mask & 0x80) != 0 ? 0 : cardType, (mask & 0x100) != 0 ? null : search, cont);
        }
    }
}
