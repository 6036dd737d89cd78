/*
 * Resets the account password with a code sent to the mobile number stored on the current session.
 * initView reads that number, builds a 60-second CountDownTimer for tvGetCode, and adds watchers
 * that cache the etCode, etNewPwd and etConfirmPwd text into fields and restyle btnSure through
 * updateSubmitButton. tvGetCode requests a TYPE_FIND_PASSWORD_CODE code. btnSure validates the
 * cached code and password, compares the password with etConfirmPwd and calls findPassword. On
 * result 1000 it posts events 61, carrying a UserCredential of phone and password, and 68, then
 * finishes the activity. ivShowPwd toggles masking of the new password.
 */
package com.example.modle_login

import account.login.helper.PasswordValidator
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import app.common.ToastHelper
import app.event.EventBus
import model.UserCredential
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.modle_login.viewmodel.RegisterViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.VerifyCodeType
import com.ld.sdk.account.entry.info.AccountInfo
import viewbinding.FragmentChangePwdWithCodeBinding

@Route(path = "/module_login/change_pwd_with_code")
class ChangePwdWithCodeFragment : ViewBindingFragment<RegisterViewModel, FragmentChangePwdWithCodeBinding>(
    FragmentChangePwdWithCodeBinding::inflate
) {
    /**
     * Set only from the session mobile. It stays null when there is no session or the mobile is
     * null or empty, and tvBoundPhone then keeps its layout text.
     */
    private var phone: String? = null
    /**
     * verifyCode, password and confirmPassword mirror their fields' text through the watchers in
     * initView and stay null until the first edit.
     */
    private var verifyCode: String? = null
    private var password: String? = null
    private var confirmPassword: String? = null
    /**
     * false matches the masked branch of ivShowPwd's listener, which flips this flag together with
     * the transformation and the icon.
     */
    private var passwordVisible: Boolean = false
    private var accountApi: AccountApiImpl? = null
    private var countDownTimer: CountDownTimer? = null

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val accountApiImpl = AccountApiImpl.getInstance()
        val session = accountApiImpl.curSession
        if (session != null) {
            val sessionPhone = session.mobile
            if (sessionPhone != null && sessionPhone.isNotEmpty()) {
                this.phone = sessionPhone
                binding.tvBoundPhone.text = "已绑定手机号：${this.phone}"
            }
        }

        // Same 60 s / 1 s timing as the timer built in initView. onTick shows
        // millisUntilFinished/1000, so 30400 displays 30. onTick does not disable tvGetCode; the
        // waitCode callback does that before start().
        this.countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvGetCode.let { sendCodeButton ->
                    sendCodeButton.setTextColor(requireContext().resources.getColor(R.color.color_A9A9A9))
                    sendCodeButton.text = "已发送(${millisUntilFinished / 1000}秒)"
                }
            }

            override fun onFinish() {
                binding.tvGetCode.let { sendCodeButton ->
                    sendCodeButton.isEnabled = true
                    sendCodeButton.text = "获取验证码"
                    sendCodeButton.setTextColor(requireContext().resources.getColor(R.color.color_FFB83D))
                }
            }
        }

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null s is stored as an empty string. Every keystroke then re-evaluates
                // btnSure's style.
                verifyCode = s?.toString() ?: ""
                updateSubmitButton()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        binding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change caches the new password. The eye toggle later uses its length as the
                // cursor position.
                password = s.toString()
                updateSubmitButton()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        binding.etConfirmPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirmPassword = s.toString()
                updateSubmitButton()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        // On code 1000, tvGetCode is disabled and the countdown starts, and onFinish enables it
        // again. Any other code shows the message and leaves tvGetCode enabled.
        binding.tvGetCode.setOnClickListener { view ->
            showLoading("正在获取...")
            // Loading is shown before the request and dismissed first in the callback. Success
            // shows no toast, while failure shows the server message in a long toast.
            accountApiImpl.waitCode(phone, VerifyCodeType.TYPE_FIND_PASSWORD_CODE) { successCode, message ->
                dismissLoading()
                if (successCode == 1000) {
                    binding.tvGetCode.isEnabled = false
                    countDownTimer?.start()
                } else {
                    ToastHelper.showLongToast(message)
                }
            }
        }

        // The order is: code present, password present, password format, then match with the
        // confirm field. The first failure shows a toast and stops. For example, an empty code
        // stops here even when both password fields are filled.
        binding.btnSure.setOnClickListener { view ->
            if (verifyCode.isNullOrEmpty()) {
                ToastHelper.showLongToast("请输入验证码")
            } else if (password.isNullOrEmpty()) {
                ToastHelper.showLongToast("请输入新密码")
            } else {
                val newPassword = password
                // password was already found non-empty above, so the format check is what decides
                // this branch.
                if (newPassword != null && !PasswordValidator.isValidPassword(newPassword)) {
                    ToastHelper.showShortToast("新密码请输入正确的密码格式")
                    return@setOnClickListener
                }
                // The confirmation is compared with etConfirmPwd's current text, not with the
                // cached confirmPassword.
                val confirmText = binding.etConfirmPwd.text
                if (newPassword != confirmText.toString()) {
                    ToastHelper.showShortToast("两次密码输入不一样,请重新输入")
                    return@setOnClickListener
                }

                // The request uses the cached fields, not the views' current text. At this point
                // password equals the confirm text.
                val accountInfo = AccountInfo().apply {
                    this.phone = this@ChangePwdWithCodeFragment.phone
                    this.password = this@ChangePwdWithCodeFragment.password
                    this.verifyCode = this@ChangePwdWithCodeFragment.verifyCode
                }

                showLoading("正在修改...")
                accountApiImpl.findPassword(accountInfo) { successCode, message ->
                    dismissLoading()
                    if (successCode == 1000) {
                        // phone and password are read from the fragment's fields when the callback
                        // runs, not when the click happened.
                        EventBus.getInstance().post(61, UserCredential(phone, password))
                        EventBus.getInstance().post(68, "")
                        this@ChangePwdWithCodeFragment.activity?.finish()
                    } else {
                        ToastHelper.showLongToast(message)
                    }
                }
            }
        }

        // Changing the transformation method resets the cursor, so it is moved back to the end.
        // password mirrors etNewPwd's text through its watcher, so its length is a valid position.
        binding.ivShowPwd.setOnClickListener { view ->
            if (!passwordVisible) {
                // A null transformationMethod shows etNewPwd as plain text.
                binding.etNewPwd.transformationMethod = null
                passwordVisible = true
                binding.ivShowPwd.setImageResource(R.drawable.ic_eye_open)
                password?.let {
                    binding.etNewPwd.setSelection(it.length)
                }
            } else {
                passwordVisible = false
                binding.etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.ivShowPwd.setImageResource(R.drawable.ic_eye_close)
                password?.let {
                    binding.etNewPwd.setSelection(it.length)
                }
            }
        }
    }

    override fun initObserver() {
    }

    /**
     * Cancelling stops the countdown callbacks from updating tvGetCode after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Reads the live text of all three fields and shows the active style only when none is empty.
     * This sets no enabled state, so the checks in btnSure's click listener still apply.
     */
    fun updateSubmitButton() {
        val inputCode = binding.etCode.text
        val inputPassword = binding.etNewPwd.text
        val inputConfirm = binding.etConfirmPwd.text
        // isNullOrEmpty treats a null getText result the same as empty text, so any blank field
        // selects the inactive style.
        if (inputCode.isNullOrEmpty() || inputPassword.isNullOrEmpty() || inputConfirm.isNullOrEmpty()) {
            binding.btnSure.setTextColor(requireContext().resources.getColor(R.color.color_333333))
            binding.btnSure.helper.i0(requireContext().resources.getColor(R.color.color_E6E6E6))
        } else {
            // These colour and drawable resources come from the common_moudle module's R, while
            // the inactive style uses this module's R.
            binding.btnSure.setTextColor(requireContext().resources.getColor(com.example.common_moudle.R.color.color_white))
            binding.btnSure.background = requireContext().resources.getDrawable(com.example.common_moudle.R.drawable.btn_common)
        }
    }
}
