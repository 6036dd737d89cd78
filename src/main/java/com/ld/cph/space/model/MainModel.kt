/*
 * Fetches version and patch configuration through a lazily created Retrofit service and wraps each
 * call in executeHttp.
 */
package com.ld.cph.space.model

import app.network.VersionApi
import com.ld.base.arch.base.android.BaseModel
import com.ld.cph.space.bean.UpdateInfo
import com.ld.network.entity.ApiResponse
import app.network.retrofit.RetrofitClient
import app.update.TinkerUpdateConfig

class MainModel : BaseModel() {

    val mService by lazy {
        RetrofitClient.getDefaultClient().createService(VersionApi::class.java)
    }

    /**
     * Both calls may return null or a response with null data, so callers must check both.
     */
    suspend fun checkUpdate(): ApiResponse<UpdateInfo?>? {
        return executeHttp { mService.checkForUpdates() }
    }

    suspend fun getTinkerRes(): ApiResponse<TinkerUpdateConfig?>? {
        return executeHttp { mService.fetchTinkerConfig() }
    }

}
