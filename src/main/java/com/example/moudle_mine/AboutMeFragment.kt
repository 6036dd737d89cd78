/*
 * Shows the installed app's version name and opens three agreement pages through
 * NavigationHelper.openPrivacyWeb, each with its own title and URL. It observes nothing and loads
 * no data.
 */
package com.example.moudle_mine

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.cph.space.viewmodel.MineViewModel
import databinding.FragmentAboutMeBinding
import app.common.AgreementUrls
import app.route.NavigationHelper

/**
 * 关于我们: the app's name and version, and the user agreement, privacy policy and disclaimer.
 */
@Route(path = "/module_mine/about_me")
class AboutMeFragment : ViewBindingFragment<MineViewModel, FragmentAboutMeBinding>(FragmentAboutMeBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        // AppUtils reads the version name from the installed package, and the text prefixes it
        // with 当前版本 V.
        binding.tvCurrentVersion.text = "当前版本 V" + AppUtils.getAppVersionName()
        binding.tvUserAgreement.setOnClickListener {
            NavigationHelper.openPrivacyWeb("用户协议", AgreementUrls.getUserAgreementUrl())
        }
        binding.tvPhonePrivacy.setOnClickListener {
            NavigationHelper.openPrivacyWeb("隐私政策", AgreementUrls.getPrivacyUrl())
        }
        binding.tvDisclaimer.setOnClickListener {
            NavigationHelper.openPrivacyWeb("免责声明", AgreementUrls.getDisclaimerUrl())
        }
    }

    /**
     * Both hooks are empty; the screen has nothing to observe or load.
     */
    override fun initObserver() {
    }

    override fun initData() {
    }
}
