/*
 * Retrofit interface for two suspend calls that return wrapped results: a hot-patch config fetch
 * and an update check.
 */
package app.network

import app.update.TinkerUpdateConfig
import com.ld.cph.space.bean.UpdateInfo
import com.ld.network.entity.ApiResponse
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The GET uses an absolute URL, which replaces the Retrofit base URL; the POST path starts with
 * "/" and resolves against the base URL's host.
 */
interface VersionApi {
    /**
     * 获取Tinker配置信息
     */
    @GET("https://cdn.example/cz_ldq/version/ldspace/tinker/tinker.json")
    suspend fun fetchTinkerConfig(): ApiResponse<TinkerUpdateConfig>

    /**
     * 检查更新
     */
    @POST("/api/ldspace/client-version/check-for-updates")
    suspend fun checkForUpdates(): ApiResponse<UpdateInfo>
}
