/*
 * Runs the account screen: the header shows the current session's mobile, nickname and avatar, or
 * login prompts when no one is signed in, and rows open the personal center or QQ customer
 * service. refreshUserInfo runs once in initView and again on every "refresh_user_info" event.
 * onResume and that same event also call checkLogin, which starts auto-login whenever no account
 * is logged in. Companion handlers that need startActivity or the host activity take the fragment
 * as an explicit argument.
 */
package com.example.moudle_mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ld.cph.space.viewmodel.MineViewModel as MineExtraViewModel
import com.example.mylibrary.view.ClickThrottle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import databinding.FragmentMineBinding
import app.image.ImageHelper
import app.login.LoginHelper
import app.route.FragmentRouter
import app.router.RouterNav
import arouter.util.RouterUtils

@Route(path = "/module_mine/mine")
class MineFragment :
    ViewBindingFragment<MineExtraViewModel, FragmentMineBinding>(FragmentMineBinding::inflate) {

    @JvmField
    var accountApi: AccountApiImpl? = null

    override fun initView(savedInstanceState: Bundle?) {
        binding.itemPersonalCenter.setOnClickListener { onPersonalCenterClick(it) }
        binding.itemQqService.setOnClickListener { onQqClick(this, it) }
        // Fills the header once when the view is created, before any refresh event can arrive.
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the background or another screen retries
        // auto-login while the session is still absent.
        checkLogin()
    }

    private fun checkLogin() {
        if (!AccountApiImpl.getInstance().isLogin) {
            LoginHelper.autoLogin(activity)
        }
    }

    override fun initObserver() {
        // The observer is bound to this fragment's lifecycle, and the posted string is never read:
        // any post both redraws the header and rechecks login.
        LiveEventBus.get<String>("refresh_user_info").observe(this)
        {
            refreshUserInfo()
            checkLogin()
        }
    }

    override fun initData() {
    }

    // 打开QQ客服
    fun openQq(key: String): Boolean {
        val intent = Intent()
        // The key is appended as the last query value with no further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key"))
        // startActivity throws when no installed app handles this scheme; the catch shows a toast
        // and returns false instead of crashing.
        return try {
            startActivity(intent)
            true
        } catch (e: Exception) {
            ToastUtils.showShort("未安装手Q或安装的版本不支持")
            false
        }
    }

    // 刷新用户信息
    fun refreshUserInfo() {
        // A null session means logged out, so control falls through to the prompt texts below.
        val session = AccountApiImpl.getInstance()?.curSession
        session?.let {
            binding.tvMobile.setText(it.mobile)
            // Shows nickName, or userName when nickName is null.
            binding.tvNickname.setText(session.nickName ?: it.userName)
            // The avatar changes only when avatarUrl is non-null; a null URL leaves the image as
            // it was, and an empty one shows default_header.
            it.avatarUrl?.let {
                if (!RouterUtils.isEmpty(session.avatarUrl)) {
                    ImageHelper.loadUrlLogoFallback(binding.ivAvatar, session.avatarUrl)
                } else {
                    binding.ivAvatar.setImageResource(R.drawable.default_header)
                }
            }
            // The header listener is replaced on each refresh so that a tap matches the current
            // login state.
            binding.layoutUser.setOnClickListener { onUserInfoClick(it) }
            // Returning here skips the logged-out defaults below.
            return
        }
        binding.tvMobile.setText("登录/注册")
        binding.tvNickname.setText("即刻体验你的云端手机")
        binding.layoutUser.setOnClickListener { onLogoutClick(this, it) }
    }

    companion object {
        /**
         * 个人中心界面
         */
        private fun onPersonalCenterClick(v: View) {
            var fragment = FragmentRouter.getUserInfoFrag()
            RouterNav.toCommonActivity(title = "个人中心", fragment = fragment)
        }

        // qq客服点击事件
        private fun onQqClick(fragment: MineFragment, v: View) {
            // Repeated taps inside the throttle window are dropped.
            if (ClickThrottle.getInstance().isFastClick) {
                return
            }
            val check = LoginHelper.checkAndStartWxLogin("检测到你当前手机未安装“QQ”\n请安装“QQ”后再操作哦！")
            // When the check returns true, the handler stops before trying to open QQ.
            if (check) {
                return
            }
            fragment.openQq("YOUR_QQ_GROUP_KEY")
        }

        // 个人界面
        private fun onUserInfoClick(v: View) {
            var fragment = FragmentRouter.getUserInfoFrag()
            RouterNav.toCommonActivity(title = "个人中心", fragment = fragment)
        }

        // 跳转登录页并关闭当前页面
        private fun onLogoutClick(fragment: MineFragment, v: View) {
            RouterNav.toLogin()
            // activity is null once the fragment is detached, in which case nothing is finished
            // after the login page opens.
            fragment.activity?.finish()
        }
    }
}
