/*
 * Asks the server to remove the signed-in account through a MineApi service created on first use.
 */
package com.example.moudle_mine.model

import api.MineApi
import com.example.modle_login.LoginManager
import com.ld.base.arch.base.android.BaseModel
import app.network.retrofit.RetrofitClient

class UserInfoModel : BaseModel() {
    val mService: MineApi by lazy {
        RetrofitClient.getDefaultClient().createService(MineApi::class.java)
    }

    suspend fun requestLogoutAccount() = executeHttp {
        // User id and token are read from LoginManager when the call runs, so they come from the
        // session current at that moment.
        mService.logoutAccount(
            LoginManager.getInstance().userId,
            LoginManager.getInstance().userToken
        )
    }
}
