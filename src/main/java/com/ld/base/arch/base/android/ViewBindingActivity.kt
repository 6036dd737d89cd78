/*
 * Activity base that builds its content from a ViewBinding factory rather than a layout id, and
 * hides the soft keyboard when a touch starts outside the focused EditText. The binding is created
 * on first access and reused after that. initContentView shows it as the content view and stores
 * its root as mRootView.
 */
package com.ld.base.arch.base.android

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.KeyboardUtils

abstract class ViewBindingActivity<VM : BaseViewModel<*>, VB : ViewBinding>(
    open val bindingBlock: LayoutInflater.() -> VB
) : BaseActivity<VM>() {
    /**
     * 0 because the content comes from the binding, not from a layout resource.
     */
    override val layoutId: Int
        get() = 0
    /**
     * NONE does no locking, so the binding must be created and read on the main thread.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) { bindingBlock.invoke(layoutInflater) }
    override fun initContentView() {
        setContentView(binding.root)
        mRootView = binding.root
    }

    val binding: VB
        get() = bindingLazy.value

    /**
     * 判断触摸的区域和输入框不是同一个区域，且是输入模式，则看作正常点击了非输入区域，隐藏软键盘。
     */
    fun isTouchOutsideEditText(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // 判断点击滑动的区域是否在EditText之内，不在EditText之内，则是想输入别的内容，隐藏键盘
            if (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom) {
                // 此时点击的区域在 EditText 之内，不隐藏键盘
                return false
            }
            // Bounds are strict, so a touch exactly on the EditText's edge counts as outside.
            return true
        }
        // When the focused view is not an EditText, the touch never counts as outside, so the
        // keyboard stays open.
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked; moves and ups go straight to super.
        if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val currentFocusView = currentFocus ?: return super.dispatchTouchEvent(ev)
            val filterTouched = isTouchOutsideEditText(currentFocusView, ev)
            if (filterTouched) {
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
