/*
 * Wraps a response where code 0 means success; handleResult calls onFailed for other codes,
 * onSuccess for non-null data, and otherwise onEmpty.
 */
package me.kang.engine.http

import androidx.annotation.Keep

/**
 * 接口响应数据实体
 */
@Keep
data class Result<T>(
    val code: Int,
    val msg: String,
    val data: T?,
) {

    fun handleResult(
        onSuccess: ((T) -> Unit)? = null,
        onEmpty: (() -> Unit)? = null,
        onFailed: ((Result<*>) -> Unit)? = null
    ) {
        when {
            !isOk() -> {
                onFailed?.invoke(this)
            }

            hasData() && data != null -> {
                onSuccess?.invoke(data)
            }

            else -> {
                onEmpty?.invoke()
            }
        }
    }

    private fun hasData(): Boolean = data != null

    fun isOk(): Boolean = code == 0

}
