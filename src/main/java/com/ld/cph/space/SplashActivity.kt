/*
 * Decides where the app goes at launch. A blocked start closes the activity and routes to the
 * permission dialog. Otherwise the agreement dialog is shown if PermissionChecker asks for it, and
 * navigateNext then picks the main or login screen. The dialog text carries two clickable spans
 * over the bracketed titles, and each span opens PrivacyWebViewActivity. Accepting stores a
 * preference flag and posts an event before navigating, while declining just finishes the
 * activity.
 */
package com.ld.cph.space

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.example.modle_login.LoginManager
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.mylibrary.view.SelectDialog
import com.gyf.immersionbar.ImmersionBar
import com.ld.base.arch.base.android.ViewBindingActivity
import app.ui.binding.ActSplashBinding
import com.ld.cph.space.viewmodel.MineViewModel
import com.ld.sdk.account.api.AccountFileSystem
import com.ld.sdk.account.entry.info.Session

import config.PermissionChecker
import prefs.PrefStore
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.AgreementUrls

import app.router.RouterNav

class SplashActivity : ViewBindingActivity<MineViewModel, ActSplashBinding>(ActSplashBinding::inflate) {
    /**
     * Set by navigateNext from the account file system; it stays null when no stored user could be
     * loaded.
     */
    var session: Session? = null

    /**
     * Runs in onCreate once the content view is set. A blocked start finishes the activity and
     * routes to the permission dialog.
     */
    override fun initData() {
        if (PermissionChecker.shouldBlock()) {
            // Here finish runs before routing, while navigateNext routes first; either way the
            // splash is removed.
            finish()
            RouterNav.toPermissionDialog()
        } else {
            checkAgreement()
        }
    }

    private fun checkAgreement() {
        if (PermissionChecker.shouldShowAgreement()) {
            showAgreementDialog()
        } else {
            navigateNext()
        }
    }

    private fun showAgreementDialog() {
        SelectDialog(this, true, true).apply {
            val htmlText = "感谢你使用星河应用APP！我们非常重视你的个人信息与隐私保护。为了更好地保障你的个人权益，" +
                    "在你使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款。" +
                    "如你同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
            val spannableString = SpannableStringBuilder().apply {
                append(htmlText)
                val keyword = "《"
                // indexOf finds the first 《, which starts 《隐私政策》; that title with both brackets is
                // six characters, so the span covers it exactly.
                var firstStart = htmlText.indexOf(keyword)
                val agreementSpan = AgreementSpan()
                setSpan(
                    agreementSpan,
                    firstStart,
                    firstStart + 6,
                    0
                )
                // lastIndexOf finds the second 《, which starts 《用户协议》, also six characters long.
                firstStart = htmlText.lastIndexOf(keyword)
                // Unlike AgreementSpan, this span opens the user agreement through openWebView,
                // and it also hides the underline.
                val agreementSpan2 = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openWebView("星河用户协议", AgreementUrls.getUserAgreementUrl())
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                setSpan(
                    agreementSpan2,
                    firstStart,
                    firstStart + 6,
                    0
                )
            }
            setTitleText("用户协议与隐私政策")
            setSpannableContent(spannableString)
            setRightText("同意并继续")
            setLeftText("不同意")
            // Agreeing records it and lets the application finish its start; refusing closes the app.
            setRightClickListener {
                PrefStore.getInstance().putBoolean("isShowDialog", false)
                LiveEventBus.get<Boolean>("is_agree_user_agreement").post(true)
                navigateNext()
            }
            setLeftClickListener { finish() }
            // The dialog cannot be cancelled, so the user must pick one of the two buttons.
            setCancelable(false)
            show()
        }
    }

    private fun openWebView(name: String, url: String) {
        val intent = Intent(this, PrivacyWebViewActivity::class.java).apply {
            putExtra("title", name)
            putExtra("url", url)
        }
        startActivity(intent)
    }

    fun onShow() {
    }

    fun navigateNext() {
        // Reloads the stored user on each call. A loaded session alone is not enough: LoginManager
        // must also report logged in before the app goes to the main screen.
        session = AccountFileSystem.getInstance().autoLoadUser(BaseTinkerApplication.getsInstance())
        if (session != null && LoginManager.getInstance().isLoggedIn()) {
            RouterNav.toMain()
            // Both branches finish the splash, so Back does not return here.
            finish()
        } else {
            RouterNav.toLogin()
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Dark status bar icons on a layout that is not full screen, with a white navigation bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fullScreen(false)
            .navigationBarColor(R.color.white)
            .init()
    }

    fun onDestroy2() {
    }
}
