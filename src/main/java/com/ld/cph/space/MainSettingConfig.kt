/*
 * Supplies the virtual box core's settings: the host package name, daemon launch when the app
 * starts, and GMS apps shown.
 */
package com.ld.cph.space

import me.kang.vm.core.SettingConfig

class MainSettingConfig : SettingConfig() {
    override fun getMainPackageName(): String {
        return "com.ld.cph.space"
    }

    override fun isDaemonLaunchOnAppStart(): Boolean {
        return true
    }

    override fun isShowGmsApps(): Boolean {
        return true
    }
}
