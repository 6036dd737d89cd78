/*
 * Collects a phone number and an SMS code and requests the code through AccountApiImpl, starting a
 * 60-second resend countdown on success. It logs in through LoginManager when the hosting activity
 * calls onConfirm. After each edit, both text fields post to "btn_bg_can_login" so the activity
 * can restyle its button, and setup posts false. isCancelable gates the login on input checks, and
 * an EventBus listener hides the loading dialog.
 */
package com.example.modle_login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import viewbinding.FragmentLoginWithCodeBinding
import com.example.modle_login.viewmodel.LoginViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.VerifyCodeType
import app.common.ToastHelper
import app.event.EventBus

class LoginWithCodeFragment : ViewBindingFragment<LoginViewModel, FragmentLoginWithCodeBinding>(
    FragmentLoginWithCodeBinding::inflate
), LoginCallback2 {
    /**
     * Created in initView, then cancelled and cleared in onDestroyView, so it exists only while
     * the view does.
     */
    var countDownTimer: CountDownTimer? = null
    val accountApi: AccountApiImpl = AccountApiImpl.getInstance()

    override fun initView(savedInstanceState: Bundle?) {
        // Runs for 60 s with 1 s ticks. For example, 59400 ms left shows "59  秒" because the
        // division truncates. onFinish re-enables the button and restores its label.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.getCode.text = (millisUntilFinished / 1000).toString() + "  秒"
            }

            override fun onFinish() {
                binding.getCode.isEnabled = true
                binding.getCode.text = "获取验证码"
            }
        }

        // Only an emptiness check happens here, not the format check used at login. Result code
        // 1000 starts the countdown and disables the button until onFinish; otherwise the server
        // message is shown.
        binding.getCode.setOnClickListener {
            val phoneNumber = binding.phoneNumber.text.toString()
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastHelper.showLongToast("请输入手机号码")
                return@setOnClickListener
            }
            showLoading("正在获取...")
            accountApi.waitCode(
                phoneNumber,
                VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS
            ) { code, msg ->
                if (code == 1000) {
                    dismissLoading()
                    countDownTimer?.let {
                        it.start()
                        binding.getCode.setEnabled(false)
                    }
                    binding.code.requestFocus()
                } else {
                    dismissLoading()
                    ToastHelper.showLongToast(msg)
                }
            }
        }

        // Posts true only when both the code and the phone fields are non-blank; the phone watcher
        // below mirrors this with the roles swapped.
        binding.code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val phoneNumber = binding.phoneNumber.text
                LiveEventBus.get<Boolean>("btn_bg_can_login")
                    .post(
                        s != null && !s.isBlank() && phoneNumber != null && !phoneNumber.isBlank()
                    )
            }
        })

        binding.phoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val code = binding.code.text
                LiveEventBus.get<Boolean>("btn_bg_can_login")
                    .post(
                        s != null && !s.isBlank() && code != null && !code.isBlank()
                    )
            }
        })

        // Resets the host button style because both fields start empty, including when the view is
        // recreated after a mode switch.
        LiveEventBus.get<Boolean>("btn_bg_can_login").post(false)
    }

    override fun observeEvents() {
        // Event code 44 only hides the loading dialog, whatever its payload.
        addDisposable(EventBus.builderWithCode(44)
            .listen { event: Any? ->
                dismissLoading()
            }
            .build())
    }

    override fun initData() {
    }

    /**
     * Login starts only after validation passes, and the callback dismisses the loading dialog
     * whether or not it succeeded.
     */
    override fun onConfirm() {
        if (isCancelable()) {
            showLoading("正在登录...")
            LoginManager.getInstance().loginWithPhone(
                activity,
                binding.phoneNumber.text.toString(),
                binding.code.text.toString(),
                null
            ) { isSuccess: Boolean ->
                dismissLoading()
            }
        }
    }

    // Validates the phone number and verification code input
    override fun isCancelable(): Boolean {
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example, an empty phone is reported before the code is examined.
        val phoneNumber = binding.phoneNumber.text.toString()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastHelper.showLongToast("请输入手机号码")
            return false
        } else if (!isValidPhone(phoneNumber)) {
            ToastHelper.showLongToast("请输入正确的手机号码")
            return false
        }
        val code = binding.code.text.toString()
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showLongToast("请输入验证码")
            return false
        }
        if (!isValidCode(code)) {
            ToastHelper.showLongToast("请输入正确格式验证码")
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun isValidPhone(phoneNumber: String): Boolean {
        // Requires exactly 11 digits that start with 1 and have 3–9 as the second digit; for
        // example, 13812345678 passes and 12812345678 fails.
        val pattern = "^1[3-9]\\d{9}$"
        val regex = Regex(pattern)
        return regex.matches(phoneNumber)
    }

    fun isValidCode(codeNumber: String): Boolean {
        // Accepts any non-empty run of digits with no length limit, because matches requires the
        // whole string to match; for example, "0" passes and "12a4" fails.
        val pattern = "\\d+"
        val regex = Regex(pattern)
        return regex.matches(codeNumber)
    }
}
