/*
 * Opens screens through ARouter. Each method builds a postcard for one fixed route path, sets
 * FLAG_ACTIVITY_NO_ANIMATION and that screen's extras, then navigates without a context or
 * callback.
 */
package app.route

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.example.common_moudle.R

/**
 * Router 导航跳转助手类
 */
object NavigationHelper {

    /**
     * 打开登录页
     * @param toast 提示文本
     */
    fun openLogin(toast: String? = null) {
        // The toast extra is put even when it is null.
        ARouter.getInstance().build("/module_login/login")
            .withString("toast", toast)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .navigation()
    }

    /**
     * 打开主页
     */
    fun openMain() {
        ARouter.getInstance().build("/module_main/main")
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .navigation()
    }

    /**
     * 打开通用 Activity
     * @param stateBarBg 状态栏颜色
     * @param titleBg 标题栏颜色
     * @param title 标题
     * @param fragment 要显示的 Fragment
     * @param bundle 传递的参数
     */
    fun openCommonActivity(
        stateBarBg: Int = R.color.color_F7F7F7,
        titleBg: Int = R.color.color_F7F7F7,
        title: String,
        fragment: androidx.fragment.app.Fragment,
        bundle: android.os.Bundle? = null
    ) {
        // Only the fragment's class name travels, as 'frag', not the instance, so anything set on
        // the passed fragment is not carried. Its arguments have to go through bundle, which
        // travels as 'params'. Both colour extras default to color_F7F7F7.
        ARouter.getInstance().build("/module/common_activity")
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .withInt("stateBarBg", stateBarBg)
            .withInt("titleBg", titleBg)
            .withString("title", title)
            .withString("frag", fragment.javaClass.name)
            .withBundle("params", bundle)
            .navigation()
    }

    /**
     * 打开安装状态页
     * @param content 提示内容
     */
    fun openInstallStatus(content: String) {
        // content is the only extra for the install-status route.
        ARouter.getInstance().build("/module_login/login_install_status")
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .withString("content", content)
            .navigation()
    }

    /**
     * 打开权限授权对话框
     */
    fun openPermissionDialog() {
        ARouter.getInstance().build("/module_main/permission_dialog")
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .navigation()
    }

    /**
     * 打开隐私协议网页
     * @param title 标题
     * @param url 网页地址
     */
    fun openPrivacyWeb(title: String, url: String) {
        // title and url become extras of the same names.
        ARouter.getInstance().build("/module_main/privacy_web")
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .withString("title", title)
            .withString("url", url)
            .navigation()
    }
}
