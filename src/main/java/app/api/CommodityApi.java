/*
 * Declares a single suspending Retrofit POST that fetches shop categories, plus a helper that
 * supplies a default JSON request body when the caller omits one.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;

import java.util.List;

import app.shop.LdShopCategory;

import kotlin.coroutines.Continuation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CommodityApi {
    /**
     * These three headers are attached to every obtainCommodity request, whatever body is passed.
     */
    @Headers({"channel:ldcloud", "source:ldcloud", "shareuid:838383"})
    @POST("api/distributes/rest/union/commodity")
    Object obtainCommodity(@Body RequestBody bean, Continuation<? super LDResultWrapper<List<LdShopCategory>>> cont
    );

    final class DefaultImpls {
        // 默认参数：未传 bean 时使用默认的 JSON 请求体
        public static Object obtainCommodity$default(CommodityApi api, RequestBody bean, Continuation cont, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: obtainCommodity");
            }
            // Mask value 1 marks bean as omitted; a fresh JSON body with version v3 and currency
            // USD then replaces it.
            return api.obtainCommodity((mask & 1) != 0
                    ? RequestBody.Companion.create("{\"version\": \"v3\",\"currency\": \"USD\"}",
                    MediaType.Companion.get("application/json;charset=utf-8")) : bean, cont);
        }
    }
}
