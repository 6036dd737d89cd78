/*
 * Lazily creates a Retrofit TinkerUpdateApi service from the default client and fetches the tinker
 * patch configuration through BaseModel's executeHttp wrapper.
 */
package com.example.modle_login.model

import com.ld.base.arch.base.android.BaseModel
import com.ld.network.entity.ApiResponse
import app.patch.TinkerUpdateApi
import app.network.retrofit.RetrofitClient
import app.update.TinkerUpdateConfig

class LoginModel :BaseModel(){

    val service by lazy { RetrofitClient.getDefaultClient().createService(TinkerUpdateApi::class.java) }

    // 获取tinker更新配置信息
     suspend fun getTinkerRes(): ApiResponse<TinkerUpdateConfig>? {
        return executeHttp { service.fetchTinkerInfo() }
    }
}
