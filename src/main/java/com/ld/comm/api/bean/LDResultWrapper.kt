/*
 * Wraps a response's code, message and payload, adding null fallbacks and a success check.
 */
package com.ld.comm.api.bean

import androidx.annotation.Keep

@Keep
data class LDResultWrapper<T>(
    val code: Int?,
    val msg: String?,
    val data: T?,
) {
    fun getSafeMsg(safe: String = "response msg is null, code:" + code): String {
        return msg ?: safe
    }

    fun getSafeResultCode(safe: Int = -999): Int {
        return code ?: safe
    }

    /**
     * Success is code 200 for main-layer APIs and 0 otherwise; a null code never passes.
     */
    fun isOk(isMainLayerApi: Boolean = false): Boolean {
        return if (isMainLayerApi) {
            code == 200
        } else {
            code == 0
        }
    }
}
