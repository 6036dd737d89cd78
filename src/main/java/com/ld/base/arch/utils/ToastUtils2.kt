/*
 * Short and long toasts through utilcode's ToastUtils; show, showText and showShort all give a
 * short toast, and a null message is shown as an empty string.
 */
package com.ld.base.arch.utils

import androidx.annotation.StringRes
import com.blankj.utilcode.util.ToastUtils

/**
 * App-wide toasts, shown through utilcode's ToastUtils.
 */
object ToastUtils2 {
    @JvmStatic
    fun show(msg: String?) = showShort(msg)

    @JvmStatic
    fun showText(msg: String?) = showShort(msg)

    @JvmStatic
    fun showRes(@StringRes msg: Int) = ToastUtils.showShort(msg)

    @JvmStatic
    fun showShort(msg: String?) = ToastUtils.showShort(msg ?: "")

    @JvmStatic
    fun showLong(msg: String?) = ToastUtils.showLong(msg ?: "")
}
