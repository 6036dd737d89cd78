/*
 * Resets a forgotten password using a phone number, a verification code and a new password.
 * requestVerifyCode checks the phone and asks waitCode for a find-password code. On success,
 * onVerifyCodeSent disables the get-code button and starts a 60-second countdown that re-enables
 * it. submitPasswordReset checks all three inputs in order, sends them through findPassword, and
 * onPasswordReset finishes the activity on success or shows the message. The timer is built in
 * initView and cancelled in onDestroy.
 */
package com.example.modle_login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.modle_login.viewmodel.PhoneViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.VerifyCodeType
import com.ld.sdk.account.entry.info.AccountInfo
import account.login.helper.PasswordValidator
import app.common.ToastHelper
import viewbinding.FragmentForgetPwdBinding

@Route(path = "/module_login/forget_pwd")
class ForgetPwdFragment : ViewBindingFragment<PhoneViewModel, FragmentForgetPwdBinding>(
    FragmentForgetPwdBinding::inflate
) {

    /**
     * Starts true, so the first tap on the eye icon takes the else branch and masks newPwd.
     */
    private var passwordVisible: Boolean = true
    var accountApi: AccountApiImpl? = null
    /**
     * Created in initView; onVerifyCodeSent starts it and onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun initData() {}

    /**
     * Only the success code 1000 locks the button and starts the countdown; on failure the button
     * stays enabled so the user can retry. Loading is dismissed after either branch.
     */
    private fun onVerifyCodeSent(i: Int, str: String?) {
        if (i == 1000) {
            binding.getCode.isEnabled = false
            countDownTimer?.start()
        } else {
            ToastHelper.showLongToast(str)
        }
        dismissLoading()
    }

    private fun onGetCodeClicked(view: View?) {
        requestVerifyCode()
    }
    private fun togglePasswordVisibility(view: View?) {
        if (!this.passwordVisible) {
            this.passwordVisible = true
            binding.newPwd.transformationMethod = null
            binding.showPwd.setImageResource(R.drawable.ic_eye_open)
        } else {
            this.passwordVisible = false
            binding.newPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.showPwd.setImageResource(R.drawable.ic_eye_close)
        }
        // Runs after both branches to put the cursor at the end of the text.
        binding.newPwd.setSelection(binding.newPwd.text.length)
    }

    /**
     * Checks run in the order phone empty, phone format, code empty, password empty, password
     * format; the first failure shows a toast and returns, so loading is shown only when all pass.
     * The code is only checked for being non-empty.
     */
    private fun submitPasswordReset(view: View?) {
        val phone = binding.phoneNumber.getText().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showLongToast("请输入手机号")
            return
        } else if (!PasswordValidator.isValidPhone(phone)) {
            ToastHelper.showLongToast("请输入正确的手机号")
            return
        }
        val code = binding.code.getText().toString()
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showLongToast("请输入验证码")
            return
        }
        val newPassword = binding.newPwd.getText().toString()
        if (TextUtils.isEmpty(newPassword)) {
            ToastHelper.showLongToast("请输入新密码")
            return
        } else if (!PasswordValidator.isValidPassword(newPassword)) {
            ToastHelper.showLongToast("请输入正确格式的密码")
            return
        }
        val accountInfo = AccountInfo()
        accountInfo.phone = phone
        accountInfo.password = newPassword
        accountInfo.verifyCode = code
        showLoading("正在修改...")
        accountApi?.findPassword(accountInfo) { i, str ->
            onPasswordReset(
                i,
                str
            )
        }
    }

    /**
     * On 1000 the activity is finished with no toast; any other code shows the returned message.
     */
    private fun onPasswordReset(i: Int, str: String?) {
        dismissLoading()
        if (i == 1000) {
            activity?.finish()
        } else {
            ToastHelper.showLongToast(str)
        }
    }

    /**
     * Uses the same two phone checks as submitPasswordReset; loading appears only when the request
     * is actually sent.
     */
    private fun requestVerifyCode() {
        val phone = binding.phoneNumber.getText().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showLongToast("请输入手机号")
        } else if (!PasswordValidator
                .isValidPhone(phone)
        ) {
            ToastHelper.showLongToast("请输入正确的手机号")
        } else {
            showLoading("正在获取...")
            accountApi?.waitCode(
                phone,
                VerifyCodeType.TYPE_FIND_PASSWORD_CODE
            ) { i, str ->
                onVerifyCodeSent(
                    i,
                    str
                )
            }
        }
    }

    override fun initObserver() {}

    override fun initView(savedInstanceState: Bundle?) {
        accountApi = AccountApiImpl.getInstance()
        // Runs for 60000 ms in total with a tick every 1000 ms; onTick receives the remaining
        // milliseconds, so j = 42800 shows 42 seconds because of integer division.
        countDownTimer = object : CountDownTimer(60000, 1000) {

            override fun onTick(j: Long) {
                binding.getCode.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_A9A9A9
                    )
                )
                binding.getCode.setText("已发送(" + (j / 1000) + "秒)")
            }

            // Restores the button's enabled state, text and color that onVerifyCodeSent and onTick
            // changed.
            override fun onFinish() {
                binding.getCode.setEnabled(true)
                binding.getCode.setText("获取验证码")
                binding.getCode.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FFB83D
                    )
                )
            }
        }
        binding.getCode.setOnClickListener { view -> onGetCodeClicked(view) }
        binding.showPwd.setOnClickListener { view -> togglePasswordVisibility(view) }
        binding.btnSure.setOnClickListener { view -> submitPasswordReset(view) }
    }

    /**
     * Cancelling stops further onTick and onFinish calls, which would otherwise touch binding
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }
}
