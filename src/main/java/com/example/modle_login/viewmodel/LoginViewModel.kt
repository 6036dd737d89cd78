/*
 * Loads the tinker update configuration through LoginModel inside viewModelScope and, when it is
 * present, applies it with TinkerHelper on the IO dispatcher, passing the current LoginManager
 * user id.
 */
package com.example.modle_login.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.modle_login.LoginManager
import com.example.modle_login.model.LoginModel
import com.ld.base.arch.base.android.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.update.TinkerHelper
import app.update.TinkerUpdateConfig

class LoginViewModel : BaseViewModel<LoginModel>() {

    fun fetchTinkerRes() {
        viewModelScope.launch {
            // A null model, null response or null data each end the coroutine without applying
            // anything.
            val data = model?.getTinkerRes()
            data?.let {
                val bean = it.data
                if (null != bean) {
                    handleTink(bean)
                }
            }
        }
    }

    suspend fun handleTink(bean: TinkerUpdateConfig) {
        // withContext moves the apply off the main thread, and the caller suspends until it
        // finishes.
        withContext(Dispatchers.IO) {
            TinkerHelper.getInstance().applyTinkerUpdates(
                BaseTinkerApplication.getsInstance(),
                bean,
                LoginManager.getInstance().userId
            )
        }
    }
}
