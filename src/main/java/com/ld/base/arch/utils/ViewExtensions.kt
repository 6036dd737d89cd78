/*
 * Kotlin helpers for Android views and the app: a debounced click listener, trimmed and uppercased
 * EditText text, keyboard show and hide through InputMethodManager, reified Activity launching,
 * and string and toast helpers that all resolve resources through the instance returned by
 * BaseApplication.getInstance().
 */
package com.ld.base.arch.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import com.ld.base.arch.base.android.BaseApplication
import java.util.Locale

/**
 * 点击事件防抖扩展函数
 */
fun View.setThrottledClickListener(interval: Int = 500, block: (View?) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        var lastClickTime = 0L

        override fun onClick(view: View?) {
            // lastClickTime starts at 0, so the first click passes; it is set after block returns,
            // so with interval 500 a click 400 ms after a handled one ends is dropped.
            if (System.currentTimeMillis() - lastClickTime > interval) {
                block(view)
                lastClickTime = System.currentTimeMillis()
            }
        }
    })
}


/**
 * 获取输出间的前后空格
 * @receiver EditText
 * @return String
 */
fun EditText.getTrimmedText(): String {
    return this.text?.toString()?.trim() ?: ""
}

/**
 * 获取输出间的前后空格
 * 和转成大写
 * @receiver EditText
 * @return String
 */
fun EditText.getUpperCaseText(): String {
    // Locale.ENGLISH keeps the case mapping independent of the device locale.
    return this.getTrimmedText().uppercase(Locale.ENGLISH)
}




fun getStringRes(@StringRes resId: Int, vararg formatArgs: Any): String {
    return BaseApplication.getInstance().resources.getString(resId, *formatArgs)
}



/**
 * 隐藏键盘
 */
fun EditText.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}


/**
 * 打开键盘
 */
fun EditText.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}



inline fun <reified T : Activity> Activity.launchActivity(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    bundle?.run { intent.putExtras(this) }
    startActivity(intent)
}

/**
 * 顶层函数 - 获取字符串资源
 */
fun getString(@StringRes resId: Int): String {
    // No format arguments are passed, so resources.getString receives an empty array.
    return getStringRes(resId)
}

/**
 * 顶层函数 - 获取带格式化参数的字符串资源
 */
fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return getStringRes(resId, *formatArgs)
}


/**
 * 顶层方法 show Toast
 */
fun showToast(
    message: CharSequence,
    duration: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(BaseApplication.getInstance(), message, duration).show()
}
