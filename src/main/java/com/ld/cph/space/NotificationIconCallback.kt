/*
 * Gives the virtual box UI the shared logo drawable as its notification icon.
 */
package com.ld.cph.space

import me.kang.vm.interfaces.IUICallback

class NotificationIconCallback : IUICallback {
    override fun getNotificationIcon(): Int {
        return com.example.common_moudle.R.drawable.logo
    }
}
