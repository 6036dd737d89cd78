/*
 * Lets a signed-in user change the password by entering the old password, a new one and a
 * confirmation. initView gets the AccountApiImpl singleton and sets up three text watchers. Each
 * watcher copies its field into oldPwd, newPwd or confirmPwd and recolors the confirm button;
 * initView also wires the eye icon and submit clicks. submitNewPassword checks the new password's
 * format and that it matches the confirmation, then calls modifyPwdByOldPwd, whose callback lands
 * in onPasswordModified. On success that method posts events with the session's mobile and the new
 * password and finishes the host activity; otherwise it shows the returned message.
 */
package com.example.modle_login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.modle_login.viewmodel.AccountViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.info.AccountInfo
import com.ld.sdk.account.entry.info.Session
import account.login.helper.PasswordValidator
import app.common.ToastHelper
import app.event.EventBus
import viewbinding.FragmentChangePwdWithPwdBinding
import model.UserCredential

@Route(path = "/module_login/change_pwd_with_pwd")
class ChangePwdWithPwdFragment: ViewBindingFragment<AccountViewModel, FragmentChangePwdWithPwdBinding>(FragmentChangePwdWithPwdBinding::inflate) {
    /**
     * Shared by both toggle methods; false means etNewPwd is masked, so the first tap on the eye
     * icon reveals the text.
     */
    private var passwordVisible: Boolean = false
    /**
     * Set in initView from the singleton; every call goes through ?. so nothing is sent while it
     * is null.
     */
    var accountApi: AccountApiImpl? = null
    override fun initData() {}

    /**
     * Flips etNewPwd between plain and masked text and swaps the eye icon, then moves the cursor
     * to the end of the text so typing continues after the last character.
     */
    private fun togglePasswordVisibility(view: View?) {
        if (!this.passwordVisible) {
            binding.etNewPwd.transformationMethod = null
            this.passwordVisible = true
            binding.ivShowPwd.setImageResource(R.drawable.ic_eye_open)
            if (binding.etNewPwd != null) {
                binding.etNewPwd.setSelection(binding.etNewPwd.length())
            }
        } else {
            this.passwordVisible = false
            binding.etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivShowPwd.setImageResource(R.drawable.ic_eye_close)
            if (binding.etNewPwd != null) {
                binding.etNewPwd.setSelection(binding.etNewPwd.length())
            }
        }
    }

    /**
     * Copies of the three inputs, kept current only by the text watchers in initView; they start
     * empty, so the button keeps its gray style until every field has had text typed into it.
     */
    var oldPwd = ""
    var newPwd = ""
    var confirmPwd = ""

    /**
     * Same flip as togglePasswordVisibility, but it places the cursor using the cached newPwd
     * length and skips that step when newPwd is empty; this is the handler the eye icon ends up
     * with, because initView sets it last.
     */
    private fun toggleNewPasswordVisibility(view: View?) {
        if (!this.passwordVisible) {
            binding.etNewPwd.transformationMethod = null
            this.passwordVisible = true
            binding.ivShowPwd.setImageResource(R.drawable.ic_eye_open)
            if (newPwd.isNotEmpty()) {
                binding.etNewPwd.setSelection(newPwd.length)
            }
        } else {
            this.passwordVisible = false
            binding.etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivShowPwd.setImageResource(R.drawable.ic_eye_close)
            if (newPwd.isNotEmpty()) {
                binding.etNewPwd.setSelection(newPwd.length)
            }
        }
    }
    /**
     * Builds the request from the fields: password comes from etNewPwd, confirmNewPwd from the
     * cached newPwd, and oldPassword from etOldPwd. The format check runs before the match check,
     * so a new password rejected by PasswordValidator never reaches the comparison; either failure
     * shows a toast and returns before loading is shown.
     */
    private fun submitNewPassword(view: View?) {
        val accountInfo = AccountInfo()
        accountInfo.confirmNewPwd = newPwd
        accountInfo.oldPassword = binding.etOldPwd.text.toString()
        val newPassword = binding.etNewPwd.text.toString()
        accountInfo.password = newPassword
        if (!PasswordValidator.isValidPassword(newPassword)) {
            ToastHelper.showShortToast("新密码请输入正确的密码格式")
            return
        }
        val confirmPassword = binding.etConfirmPwd.text.toString()
        if (newPassword != confirmPassword) {
            ToastHelper.showShortToast("两次密码输入不一样,请重新输入")
            return
        }
        showLoading("正在修改...")
        // The callback receives a result code and a message, which are passed unchanged to
        // onPasswordModified together with the request object.
        accountApi?.modifyPwdByOldPwd(
            accountInfo
        ) { i, str ->
            onPasswordModified(accountInfo, i, str)
        }
    }

    /**
     * Runs when the API answers; loading is dismissed first so it closes on both outcomes.
     */
    private fun onPasswordModified(accountInfo: AccountInfo, i: Int, str: String?) {
        val curSession: Session?
        dismissLoading()
        // 1000 is the only code treated as success; any other code shows str as given.
        if (i == 1000) {
            curSession = accountApi?.curSession
            // Events 61 and 68 are posted only when a current session exists; the success toast
            // and finish happen either way.
            if (curSession != null) {
                EventBus.getInstance()
                    .post(61, UserCredential(curSession.mobile, accountInfo.password))
                EventBus.getInstance().post(68, "")
            }
            ToastHelper.showLongToast("修改成功")
            // Closes the whole host activity, not just this fragment.
            activity?.finish()
            return
        }
        ToastHelper.showLongToast(str)
    }

    override fun initView(savedInstanceState: Bundle?) {
        accountApi = AccountApiImpl.getInstance()
        // Each of the three watchers stores its own field and then applies the same rule: gray
        // text and an E6E6E6 background while any field is empty, white text with btn_common once
        // all three hold text. Only the look changes; the button's enabled state is left as it is.
        binding.etOldPwd.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                oldPwd = s.toString()
                if (oldPwd.isEmpty() || newPwd.isEmpty() || confirmPwd.isEmpty()){
                    binding.btnSure.setTextColor(resources.getColor(R.color.color_333333))
                    binding.btnSure.helper.setBackgroundColor(resources.getColor(R.color.color_E6E6E6))
                } else {
                    binding.btnSure.setTextColor(resources.getColor(com.example.common_moudle.R.color.color_white))
                    binding.btnSure.setBackground(resources.getDrawable(com.example.common_moudle.R.drawable.btn_common))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // A view keeps one click listener, so this one is replaced by the listener set further
        // down.
        binding.ivShowPwd.setOnClickListener { view ->
            togglePasswordVisibility(
                view
            )
        }
        binding.etNewPwd.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                newPwd = s.toString()
                if (oldPwd.isEmpty() || newPwd.isEmpty() || confirmPwd.isEmpty()){
                    binding.btnSure.setTextColor(resources.getColor(R.color.color_333333))
                    binding.btnSure.helper.setBackgroundColor(resources.getColor(R.color.color_E6E6E6))
                } else {
                    binding.btnSure.setTextColor(resources.getColor(com.example.common_moudle.R.color.color_white))
                    binding.btnSure.setBackground(resources.getDrawable(com.example.common_moudle.R.drawable.btn_common))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        binding.etConfirmPwd.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirmPwd = s.toString()
                if (oldPwd.isEmpty() || newPwd.isEmpty() || confirmPwd.isEmpty()){
                    binding.btnSure.setTextColor(resources.getColor(R.color.color_333333))
                    binding.btnSure.helper.setBackgroundColor(resources.getColor(R.color.color_E6E6E6))
                } else {
                    binding.btnSure.setTextColor(resources.getColor(com.example.common_moudle.R.color.color_white))
                    binding.btnSure.setBackground(resources.getDrawable(com.example.common_moudle.R.drawable.btn_common))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Replaces the earlier ivShowPwd listener, so toggleNewPasswordVisibility is what a tap
        // runs.
        binding.ivShowPwd.setOnClickListener { view ->
            toggleNewPasswordVisibility(
                view
            )
        }
        // Submission does not depend on the button colors; submitNewPassword does its own checks.
        binding.btnSure.setOnClickListener { view ->
            submitNewPassword(
                view
            )
        }
    }

    override fun initObserver() {}
}
