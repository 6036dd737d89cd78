/*
 * Shows a consent screen that stands between the user and the app. The screen has a line of text
 * with tappable privacy-policy and user-agreement links, an agree button and a disagree button.
 * Agreeing may start a GMS install in the background. It then calls agreeUserAgreement, which
 * records consent, posts an agreement event, starts crash reporting and opens the main screen, and
 * then the activity finishes. Disagreeing exits the app. The agreement dialog and the refuse
 * dialog open each other in turn until the user agrees or quits, and the back key is swallowed so
 * the screen cannot be left without a choice.
 */
package com.ld.cph.space

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_home.gms.GmsInstaller
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingActivity
import app.ui.binding.ActivityPermissionDialogBinding
import com.ld.cph.space.viewmodel.HomeViewModel as MainHomeViewModel
import com.tencent.bugly.crashreport.CrashReport
import app.common.AgreementUrls
import app.common.ApkFileUtils
import app.common.SmileLog
import app.route.NavigationHelper
import config.PermissionChecker as AgreementChecker
import prefs.PrefStore
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

@Route(path = "/module_main/permission_dialog")
class PermissionDialogActivity :
    ViewBindingActivity<MainHomeViewModel, ActivityPermissionDialogBinding>(
        ActivityPermissionDialogBinding::inflate
    ) {

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val des = "你也可以在系统设置中关闭授权，但可能影响部分功能使用，请在使用前查看并同意完整的《隐私政策》和《用户协议》"
        val spannableString = SpannableStringBuilder(des)

        // indexOf finds the first 《, which opens 《隐私政策》. The span ends at start + 6 because the
        // opening mark, four characters and the closing mark make six. If the wording of either
        // title changes length, these offsets must change with it.
        val privacyStart = des.indexOf("《")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                openWebView("隐私政策", AgreementUrls.getPrivacyUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Both links are drawn in the theme colour with no underline.
                ds.color = resources.getColor(R.color.color_theme)
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + 6, 0)

        // lastIndexOf finds the final 《, which opens 《用户协议》, also six characters long. This works
        // only while the text holds exactly two titled links.
        val agreementStart = des.lastIndexOf("《")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                openWebView("星河用户协议", AgreementUrls.getUserAgreementUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_theme)
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementStart + 6, 0)

        binding.tvAuth.text = spannableString
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
        // only looks like links.
        binding.tvAuth.movementMethod = LinkMovementMethod.getInstance()

        binding.tvDisAgreement.setOnClickListener {
            AppUtils.exitApp()
        }
        binding.tvAgreement.setOnClickListener {
            if (ApkFileUtils.needInstallGms()) {
                // The install runs on the main dispatcher in GlobalScope, so finishing this
                // activity does not cancel it. Its result is only logged, and agreeing does not
                // wait for it.
                GlobalScope.launch(Dispatchers.Main) {
                    val installed = GmsInstaller.installGms()
                    SmileLog.debugTagged("gms", "install" + installed)
                }
            }

            // Consent is recorded and the main screen is opened before this screen closes.
            agreeUserAgreement()
            finish()


        }
    }


    /**
     * Opens the agreement dialog only when AgreementChecker reports that it is due.
     */
    fun showAgreementIfNeeded() {
        if (AgreementChecker.shouldShowAgreement()) {
            showAgreementDialog()
        }
    }

    /**
     * Second-chance dialog: cancel exits the app and confirm goes back to the agreement dialog.
     * Because it is not cancelable, there is no other way out of it.
     */
    fun showRefuseDialog() {
        val selectDialog = SelectDialog(
           this,
            true,
            true
        )
        selectDialog.setTitleText("需要同意本隐私政策才能继续使用星河分身管家APP")
        selectDialog.setContent("若仍不同意本隐私政策，很遗憾我们将无法为你提供服务。")
        selectDialog.setConfirmText("查看协议")
        selectDialog.setCancelText("仍不同意")
        selectDialog.setCancelable(false)
        selectDialog.setOnCancelClickListener {
            AppUtils.exitApp()
        }
        selectDialog.setOnConfirmClickListener {
            showAgreementDialog()
        }
        selectDialog.show()
    }

    fun showAgreementDialog() {
        val selectDialog = SelectDialog(
            this,
            true,
            true
        )
        selectDialog.setTitleText("用户协议与隐私政策")
        val des =
            "感谢你使用星河分身管家APP！我们非常重视你的个人信息与隐私保护。为了更好地保障你的个人权益，在你使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款。如你同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
        val spannableString = SpannableStringBuilder(des)

        // 隐私政策1
        val privacyStart = des.indexOf("《")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                openWebView("隐私政策", AgreementUrls.getPrivacyUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_theme)
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + 6, 0)

        val agreementStart = des.lastIndexOf("《")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                openWebView("星河用户协议", AgreementUrls.getUserAgreementUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_theme)
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementStart + 6, 0)

        selectDialog.setSpannableContent(spannableString)
        selectDialog.setConfirmText("同意并继续")
        selectDialog.setCancelText("不同意")
        selectDialog.setCancelable(false)
        selectDialog.setOnCancelClickListener {
            showRefuseDialog()
        }
        // Confirming here only sets isGuide to false. Unlike the agree button in initView, it does
        // not call agreeUserAgreement.
        selectDialog.setOnConfirmClickListener {
            PrefStore.getInstance().putBoolean("isGuide", false)
        }
        selectDialog.show()
    }

    fun openWebView(title: String, url: String) {
        NavigationHelper.openPrivacyWeb(title, url)
    }

    /**
     * Returns true for the back key, so the key is consumed and the screen stays. Other keys
     * return false without going through the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun initObserver() {
    }

    companion object {
        /**
         * Sits in the companion so consent can be recorded without an instance. Crash reporting is
         * started only here, after the user has agreed.
         */
        fun agreeUserAgreement() {
            PrefStore.getInstance().putBoolean("isShowDialog", false)
            LiveEventBus.get<Boolean>("is_agree_user_agreement").post(true)
            CrashReport.initCrashReport(
                BaseTinkerApplication.getInstance().getApplication(),
                "YOUR_BUGLY_APP_ID",
                false
            )
            NavigationHelper.openMain()
        }
    }
}
