/*
 * Asks the model to log out the account inside viewModelScope and sets logoutResultLive to true
 * only when the response code is 0. A null model, a null response or any thrown exception sets it
 * to false.
 */
package com.example.moudle_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.moudle_mine.model.UserInfoModel
import com.ld.base.arch.base.android.BaseViewModel
import kotlinx.coroutines.launch

class UserInfoViewModel : BaseViewModel<UserInfoModel>() {
    private val logoutResultLazy = lazy {
        MutableLiveData<Boolean>()
    }
    val logoutResultLive: MutableLiveData<Boolean> by logoutResultLazy

    fun requestLogoutAccount() {
        viewModelScope.launch {
            logoutResultLive.value = try {
                val response = model?.requestLogoutAccount()
                response?.code == 0
            } catch (e: Exception) {
                e.message
                false
            }
        }
    }
}
