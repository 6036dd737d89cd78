package me.kang.engine.http

import androidx.annotation.Keep

/**
 * 数据状态
 *
 */
@Keep
enum class UiStateModel {
    // 加载开始
    LOADING,

    // 加载成功，但没有数据
    EMPTY,

    // 加载成功，且有数据
    SUCCESS,

    // 加载失败
    FAILED
}
