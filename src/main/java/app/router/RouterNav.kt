/*
 * Wraps ARouter navigation to fixed route paths, so callers do not repeat path strings or extra
 * keys. Each function builds a request for one path and attaches its extras under string keys. It
 * then adds FLAG_ACTIVITY_NO_ANIMATION and navigates at once. The receiving screens must read the
 * same keys that are written here.
 */
package app.router

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.example.mylibrary.R
import com.alibaba.android.arouter.launcher.ARouter as Router

object RouterNav {

    /**
     * msg defaults to null and is passed under the "toast" key as it is.
     */
    fun toLogin(msg: String? = null) {
        Router.getInstance().build("/module_login/login")
                .withString("toast", msg)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation()
    }


    fun toMain() {
        Router.getInstance().build("/module_main/main")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation()
    }


    /**
     * Both color parameters are resource ids and default to the same color resource.
     */
    fun toCommonActivity(stateBarBg: Int = R.color.color_f5f5f5,
                         titleBg: Int = R.color.color_f5f5f5,
                         title: String, fragment: Fragment, params: Bundle? = null
    ) {
        Router.getInstance().build("/module/common_activity")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .withInt("stateBarBg", stateBarBg)
                .withInt("titleBg", titleBg)
                .withString("title", title)
                .withString("frag", fragment.javaClass.name)
                .withBundle("params", params)
                .navigation()
    }


    fun toInstallStatus(content: String) {
        Router.getInstance().build("/module_login/login_install_status")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .withString("content", content)
                .navigation()
    }


    fun toPermissionDialog() {
        Router.getInstance().build("/module_main/permission_dialog")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation()
    }


    fun toPrivacyWeb(title: String, url: String) {
        Router.getInstance().build("/module_main/privacy_web")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .withString("title", title)
                .withString("url", url)
                .navigation()
    }

}
