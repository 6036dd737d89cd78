package com.ld.base.arch.base.android

import android.os.Bundle
import android.view.View

/**
 * Page hooks that BaseActivity and BaseFragment run in their lifecycle; screens override the
 * ones they need.
 */
interface ActivityDelegate {
    val layoutId: Int
        get() = 0

    fun getStatusBarView(): View? = null

    fun getTitleBar(): View? = null

    fun setupStatusBar() {}

    fun initParams() {}

    fun initDefaults() {}

    fun initView(savedInstanceState: Bundle?) {}

    fun initObserver() {}

    fun observeEvents() {}

    fun initData() {}

    fun initListener() {}
}
