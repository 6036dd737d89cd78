/*
 * Gives two buttons: one builds an address with the login id, token and current account profile
 * and opens it in a shared web page host, and the other passes a fixed trade address to whichever
 * app handles web links. Each click reads login and session data afresh.
 */
package com.ld.cph.space

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.example.common_moudle.WebFragment
import com.example.modle_login.LoginManager
import com.ld.base.arch.base.android.ViewBindingFragment
import com.example.moudle_mine.viewmodel.ProfileViewModel
import com.ld.sdk.account.AccountApiImpl
import app.ui.binding.FragmentYunphoneBinding
import app.route.NavigationHelper

class YunPhoneFragment :
        ViewBindingFragment<ProfileViewModel, FragmentYunphoneBinding>(FragmentYunphoneBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        binding.toYunPhone.setOnClickListener { openWebView(it) }
        binding.toDownload.setOnClickListener { openTradePage(it) }
    }

    /**
     * A missing uid, token or session gives empty values, so the page still opens with blank
     * parameters.
     */
    private fun openWebView(view: View) {
        val bundle = Bundle()
        val uid = LoginManager.getInstance().getUserId() ?: ""
        val token = LoginManager.getInstance().getUserToken() ?: ""
        var portraitUrl = ""
        var username = ""
        var nickname = ""
        var phone = ""
        var isBindPhone = 0
        val session = AccountApiImpl.getInstance().curSession
        if (session != null) {
            portraitUrl = session.avatarUrl ?: ""
            username = session.userName ?: ""
            nickname = session.nickName ?: ""
            // Only a non-empty mobile gives 1: mobile "" gives 0 with phone "", while mobile
            // "5551234" gives 1 with phone "5551234".
            isBindPhone= if (session.mobile.isNullOrEmpty()) {
                0
            } else {
                1
            }
            phone = session.mobile ?: ""
        }
        // Uri.encode keeps spaces, ampersands and non-ASCII names from breaking the query.
        val url = "https://www.cloudphone.example/h5/?uid=${Uri.encode(uid)}&token=${Uri.encode(token)}&portraiturl=${Uri.encode(portraitUrl)}&username=${Uri.encode(username)}&nickname=${Uri.encode(nickname)}&phone=${Uri.encode(phone)}&isbindphone=${isBindPhone}&type=webview"
        bundle.putString("url", url)
        NavigationHelper.openCommonActivity(title = "云手机",
                fragment = WebFragment(),
                bundle = bundle)
    }
    // 打开交易网页
    fun openTradePage(view: View) {
        val intent = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.cloudphone.example/trade/transfer.html") )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When the fragment is detached, context is null and the click does nothing.
        context?.startActivity(intent)
    }

    override fun initData() {
    }

    fun release() {
    }
}
