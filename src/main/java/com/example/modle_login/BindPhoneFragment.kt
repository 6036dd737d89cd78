/*
 * Builds a QQWXLoginInfo from the fragment's arguments plus a phone number and verification code,
 * then submits it through LoginHelper.doQqWxLogin. Tapping tvGetCode validates etPhone and calls
 * waitCode; on result 1000 the button is disabled and a 60-second CountDownTimer relabels it each
 * second until onFinish enables it again. The code the user types is cached in verifyCode by a
 * watcher on etCode, and onBindClick reads that cache together with etPhone's text. Click handlers
 * sit in the companion object and receive the fragment explicitly, and an EventBus subscription
 * finishes the host activity.
 */
package com.example.modle_login

import account.login.helper.LoginHelper
import account.login.helper.PasswordValidator
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.example.modle_login.viewmodel.BindPhoneViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.VerifyCodeType
import com.ld.sdk.account.entry.info.QQWXLoginInfo
import viewbinding.FragmentBindPhoneBinding

@Route(path = "/module_login/bind_phone")
class BindPhoneFragment : ViewBindingFragment<BindPhoneViewModel, FragmentBindPhoneBinding>(
    FragmentBindPhoneBinding::inflate
) {
    /**
     * The handlers here keep no state of their own; each one reads and writes views only through
     * the fragment passed in.
     */
    companion object {
        private fun noop() {}

        /**
         * The text of etPhone is used as the phone number. A request is sent only when it passes
         * isValidPhone, and the loading indicator stays up until onWaitCodeResult dismisses it.
         */
        private fun onSendCodeClick(fragment: BindPhoneFragment, view: View) {
            val phone = fragment.binding.etPhone.text
            if (phone != null) {
                if (PasswordValidator.isValidPhone(phone.toString())) {
                    fragment.showLoading()
                    AccountApiImpl.getInstance().waitCode(phone.toString(), VerifyCodeType.TYPE_BANG_PHONE_CODE) { i, s ->
                        onWaitCodeResult(fragment, i, s)
                    }
                } else {
                    ToastUtils.showShort("请填写正确的手机号")
                }
            } else {
                ToastUtils.showShort("请填写手机号")
            }
        }

        /**
         * Runs from waitCode's callback with result code i and message s, and dismisses loading
         * before branching. Only i == 1000 disables tvGetCode and starts the countdown. Both
         * branches toast s. countDownTimer stays null until initView runs, so ?.start() does
         * nothing before then.
         */
        private fun onWaitCodeResult(fragment: BindPhoneFragment, i: Int, s: String?) {
            fragment.dismissLoading()
            if (i == 1000) {
                fragment.binding.tvGetCode.isEnabled = false
                fragment.countDownTimer?.start()
                ToastUtils.showShort(s)
            } else {
                ToastUtils.showShort(s)
            }
        }

        /**
         * Checks run in a fixed order: empty phone, then phone format, then the cached code, each
         * stopping with a toast. For example, empty etPhone text returns before isValidPhone is
         * ever called.
         */
        private fun onBindClick(fragment: BindPhoneFragment, view: View) {
            val phone = fragment.binding.etPhone.text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return
            }
            if (!PasswordValidator.isValidPhone(phone)) {
                ToastUtils.showShort("请输入正确的手机号")
                return
            }
            // The code is the value cached by the watcher on etCode, not read from the view here.
            val verifyCode = fragment.verifyCode
            if (verifyCode.isNullOrEmpty()) {
                ToastUtils.showShort("验证码不能为空")
                return
            }

            // Each value is null when arguments is null or the key is missing, and it is assigned
            // unchanged to the login info.
            val args = fragment.arguments
            val appId = args?.getString("appId")
            val openId = args?.getString("openId")
            val nickName = args?.getString("nickName")
            val headPortrait = args?.getString("headPortrait")
            val loginType = args?.getString("loginType")

            val qqWxLoginInfo = QQWXLoginInfo().apply {
                this.appId = appId
                this.openId = openId
                this.nickName = nickName
                this.portraitUrl = headPortrait
                this.loginType = loginType
                this.bindPhone = phone
                this.bindPhoneAuth = verifyCode
            }

            // No callback is passed, so this method neither dismisses anything nor finishes the
            // screen afterwards.
            LoginHelper.doQqWxLogin(fragment.requireContext(), qqWxLoginInfo)
        }

        /**
         * The payload o is ignored, and activity?.finish() does nothing when the fragment has no
         * activity.
         */
        private fun onBindFinished(fragment: BindPhoneFragment, o: Any?) {
            fragment.activity?.finish()
        }

        /**
         * Reverses disableViews field by field: both text fields become focusable and clickable
         * again, and both buttons are enabled.
         */
        private fun enableViews(fragment: BindPhoneFragment) {
            val binding = fragment.binding
            binding.etPhone.isFocusable = true
            binding.etPhone.isClickable = true
            binding.etCode.isFocusable = true
            binding.etCode.isClickable = true
            binding.tvGetCode.isEnabled = true
            binding.btnBind.isEnabled = true
        }
    }

    /**
     * Created in initView and cancelled in onDestroy; null before initView.
     */
    private var countDownTimer: CountDownTimer? = null
    private var loginType: String? = null
    /**
     * Holds the latest etCode text written by its watcher and stays null until the first change.
     */
    private var verifyCode: String? = null

    override fun initData() {
        val args = arguments
        if (args != null) {
            loginType = args.getString("loginType")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs for 60000 ms with a 1000 ms tick. onTick shows l/1000 with integer division, so l =
        // 59500 displays 59.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(l: Long) {
                val binding = binding
                binding.tvGetCode.let { button ->
                    button.text = "已发送（${l/1000}秒）"
                    button.setTextColor(resources.getColor(R.color.color_A9A9A9))
                }
            }

            // Restores tvGetCode to enabled with its original label and colour when the countdown
            // ends.
            override fun onFinish() {
                binding.tvGetCode.let { button ->
                    button.isEnabled = true
                    button.text = "获取验证码"
                    button.setTextColor(resources.getColor(R.color.color_FFB83D))
                }
            }
        }

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cached so onBindClick can read it. btnBind's look follows whether the code text
                // is empty.
                this@BindPhoneFragment.verifyCode = s.toString()
                val code = this@BindPhoneFragment.verifyCode
                if (code != null) {
                    if (code.isEmpty()) {
                        binding.btnBind.helper.i0(resources.getColor(R.color.color_E6E6E6))
                    } else {
                        binding.btnBind.background = resources.getDrawable(R.drawable.bg_btn_yellow)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Both listeners hand this fragment to the companion handlers, which read its binding and
        // cached fields.
        binding.tvGetCode.setOnClickListener { view ->
            onSendCodeClick(this@BindPhoneFragment, view)
        }

        binding.btnBind.setOnClickListener { view ->
            onBindClick(this@BindPhoneFragment, view)
        }
    }

    override fun initObserver() {
        // Event 77 closes the host activity
        addDisposable(EventBus.builderWithCode(77).onEvent { o ->
            onBindFinished(this@BindPhoneFragment, o)
        }.build())
    }

    /**
     * Cancelling stops any further onTick or onFinish calls from updating tvGetCode after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Runs once per instance, during construction.
     */
    init {
        initHelper()
    }

    private fun initHelper() {
        // The callback only calls noop, so whatever it is given is ignored.
        LoginHelper.startReportAndLogin(activity) { noop() }
    }

    fun emptyHook() {}

    fun disableViews() {
        val binding = binding
        binding.etPhone.isFocusable = false
        binding.etPhone.isClickable = false
        binding.etCode.isFocusable = false
        binding.etCode.isClickable = false
        binding.tvGetCode.isEnabled = false
        binding.btnBind.isEnabled = false
    }
}
