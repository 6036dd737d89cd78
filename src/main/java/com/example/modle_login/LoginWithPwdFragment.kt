/*
 * Drives a phone-and-password login form. Two text watchers work out whether both the phone and
 * password fields are non-blank and post that flag on the "btn_bg_can_login" LiveEventBus channel.
 * Confirming the form validates the input, shows a loading indicator and starts login through
 * LoginManager. The indicator is dismissed when an EventBus event with code 44 arrives.
 */
package com.example.modle_login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import callback.ResultCallback
import viewbinding.FragmentLoginWithPwdBinding
import com.example.modle_login.viewmodel.LoginViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import app.common.ToastHelper
import app.event.EventBus

class LoginWithPwdFragment :
    ViewBindingFragment<LoginViewModel, FragmentLoginWithPwdBinding>(FragmentLoginWithPwdBinding::inflate),
    LoginCallback {

    /**
     * 判断是否是合法的手机号码
     */
    fun isValidPhone(phoneNumber: String):Boolean{
        // Accepts exactly 11 digits where the first is 1 and the second is 3–9: "13812345678"
        // passes, "12812345678" fails on its second digit, and "1381234567" fails on length.
        val regex = Regex("^1[3-9]\\d{9}$")
        return phoneNumber.matches(regex)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.phoneNumber.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The flag is true only when both fields hold non-whitespace text, so a phone of "
                // " posts false; each watcher reads its own editable plus the other field.
                val e = !(editable.isNullOrBlank() || binding.phonePwd.text.isNullOrBlank())
                LiveEventBus.get<Boolean>("btn_bg_can_login").post(e)
            }
        })
        binding.phonePwd.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val e =!(binding.phoneNumber.text.isNullOrBlank() || editable.isNullOrBlank())
                LiveEventBus.get<Boolean>("btn_bg_can_login").post(e)
            }

        })
        // The watchers fire only on edits, so this seeds the channel with false before anything is
        // typed.
        LiveEventBus.get<Boolean>("btn_bg_can_login").post(false)
    }

    override fun onConfirm() {
        isCancelable()
    }

    /**
     * Checks run in this order: empty phone, invalid phone format, then empty password. The first
     * failure shows a toast and returns false without starting login. The phone text is matched
     * untrimmed, so surrounding spaces fail the format check.
     */
    override fun isCancelable(): Boolean {
        val phone = binding.phoneNumber.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showLongToast("请输入手机号码")
            return false
        } else if (!isValidPhone(phone)) {
            ToastHelper.showLongToast("请输入正确的手机号码")
            return false
        }

        val pwd = binding.phonePwd.text.toString()
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.showLongToast("请输入密码")
            return false
        }
        // The loading indicator stays up until the code 44 event handled in observeEvents
        // dismisses it.
        showLoading()
        LoginManager.getInstance().loginWithUsername(
            activity,
            phone,
            pwd,
            LoginCallback2(),
            {})
        return true
    }

    class LoginCallback2 : ResultCallback<Boolean> {
        override fun onResult(result: Boolean?) {
        }
    }

    override fun observeEvents() {
        // The subscription is handed to addDisposable.
        addDisposable(EventBus.builderWithCode(44)
            .onNext {
                dismissLoading()
            }
            .subscribe())
    }

}
