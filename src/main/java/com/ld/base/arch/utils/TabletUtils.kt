package com.ld.base.arch.utils

import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.DeviceUtils
import kotlin.LazyThreadSafetyMode

object TabletUtils {
    val isEmulator: Boolean by lazy(LazyThreadSafetyMode.NONE) { DeviceUtils.isEmulator() }
    val romInfo: RomUtils.RomInfo by lazy(LazyThreadSafetyMode.NONE) { RomUtils.getRomInfo() }

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun isTablet(): Boolean {
        val isTablet = DeviceUtils.isTablet()
        return if (isTablet) {
            // A ROM whose name equals "asus" (case ignored) is reported as not a tablet even when
            // the check says it is. Every other case keeps that check's result.
            if ("asus".equals(romInfo.name, true)) {
                false
            } else if (isEmulator) {
                true
            } else
                true
        } else false
    }
}
