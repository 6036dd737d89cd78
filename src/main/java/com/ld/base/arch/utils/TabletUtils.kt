package com.ld.base.arch.utils

import com.blankj.utilcode.util.a2_2
import com.blankj.utilcode.util.d0_2
import kotlin.LazyThreadSafetyMode

object TabletUtils {
    val isEmulator: Boolean by lazy(LazyThreadSafetyMode.NONE) { d0_2.y() }
    val romInfo: a2_2.a_2 by lazy(LazyThreadSafetyMode.NONE) { a2_2.c() }

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun isTablet(): Boolean {
        val isTablet = d0_2.B()
        return if (isTablet) {
            // A ROM whose d() equals "asus" (case ignored) is reported as not a tablet even when
            // the check says it is. Every other case keeps that check's result.
            if ("asus".equals(romInfo.d(), true)) {
                false
            } else if (isEmulator) {
                true
            } else
                true
        } else false
    }
}
