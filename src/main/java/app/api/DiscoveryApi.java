/*
 * Declares suspending Retrofit POST calls for a paged game list and a single game view, with a
 * helper that defaults the list category.
 */
package app.api;

import com.ld.comm.api.bean.LDResultWrapper;

import app.page.PageData;

import i3.GameRecord;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DiscoveryApi {
    @POST("api/en/discovery/game/list")
    Object obtainGameList(@Query("size") int size,
            @Query("current") int current,
            @Query("category") int category,
            Continuation<? super LDResultWrapper<PageData<GameRecord>>> cont
    );

    /**
     * The response payload is left untyped as Object.
     */
    @POST("api/rest/discovery/game/view")
    Object getGameView(@Query("id") long id, Continuation<? super LDResultWrapper<Object>> cont);

    final class DefaultImpls {
        // 默认参数：mask 中置位的参数取默认值
        public static Object obtainGameList$default(DiscoveryApi api, int size, int current, int category,
                Continuation cont, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: obtainGameList");
            }
            // Mask value 4 stands for category, the third parameter, which then becomes 0; mask 4
            // with size 20 and current 1 calls obtainGameList(20, 1, 0, cont).
            return api.obtainGameList(size, current, (mask & 4) != 0 ? 0 : category, cont);
        }
    }
}
