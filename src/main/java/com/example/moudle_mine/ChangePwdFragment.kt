package com.example.moudle_mine

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.moudle_mine.viewmodel.MineViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import databinding.FragmentChangePwdBinding
import app.route.FragmentRouter
import app.router.RouterNav

@Route(path = "/module_mine/change_pwd")
class ChangePwdFragment : ViewBindingFragment<MineViewModel, FragmentChangePwdBinding>(FragmentChangePwdBinding::inflate) {
    /**
     * Both buttons are wired here, and each opens its own password-change screen.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        binding.btnChangeByPwd.setOnClickListener { onOriginalPwdClick(it) }
        binding.btnChangeByCode.setOnClickListener { onSmsCodeClick(it) }
    }

    override fun onDestroy2() {
    }

    override fun onShow() {
    }

    companion object {
        /**
         * 原密码修改
         */
        private fun onOriginalPwdClick(v: View) {
            // The handlers ignore the clicked view and open the routed fragment in the common
            // activity under the given title.
            var fragment = FragmentRouter.getChangePwdWithPwdFrag()
            RouterNav.toCommonActivity(title = "原密码修改", fragment = fragment)
        }

        /**
         * 使用手机验证码修改
         */
        private fun onSmsCodeClick(v: View) {
            var fragment = FragmentRouter.getChangePwdWithCodeFrag()
            // Same flow as the original-password option, using the SMS-code fragment.
            RouterNav.toCommonActivity(title = "使用手机验证码修改", fragment = fragment)
        }
    }
}
