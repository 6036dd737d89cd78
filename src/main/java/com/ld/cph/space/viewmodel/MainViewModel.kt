/*
 * Runs a version check and a patch fetch in viewModelScope. The version result is published
 * through updateRsp, and the patch configuration is applied on the IO dispatcher with the current
 * user id.
 */
package com.ld.cph.space.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.modle_login.LoginManager
import com.ld.base.arch.base.android.BaseViewModel
import com.ld.cph.space.bean.UpdateInfo
import com.ld.cph.space.model.MainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.update.TinkerHelper
import app.update.TinkerUpdateConfig

class MainViewModel : BaseViewModel<MainModel>() {
    val logoutResultLive: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val updateRsp: MutableLiveData<UpdateInfo?> by lazy { MutableLiveData<UpdateInfo?>() }

    fun checkUpdate() {
        viewModelScope.launch {
            // A null response or null data is posted as null, so observers must handle that case.
            updateRsp.value = model.checkUpdate()?.data
        }
    }

    fun getTinkRes() {
        viewModelScope.launch {
            // If the response or its data is null, no patch is applied.
            model.getTinkerRes()?.let { response ->
                response.data?.let { handleTink(it) }
            }
        }
    }

    suspend fun handleTink(bean: TinkerUpdateConfig) {
        // Patch application runs on IO so it does not block the caller's thread.
        withContext(Dispatchers.IO) {
            TinkerHelper.getInstance().applyTinkerUpdates(
                BaseTinkerApplication.getsInstance(),
                bean,
                LoginManager.getInstance().getUserId()
            )
        }
    }
}
