/*
 * Retrofit service that fetches the patch update configuration by GET from a fixed absolute URL,
 * suspending until the response arrives.
 */
package app.patch

import app.update.TinkerUpdateConfig
import com.ld.network.entity.ApiResponse
import retrofit2.http.GET

interface TinkerUpdateApi {
    /**
     * 配置获取
     */
    @GET("https://res.example/app/version/space/tinker/tinker.json")
    suspend fun fetchTinkerInfo(): ApiResponse<TinkerUpdateConfig>
}
