/*
 * Shows a dismissible screen whose text comes from the launching intent's "content" extra; the
 * close button finishes it, and it observes no events.
 */
package com.example.modle_login

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.modle_login.databinding.ActLoginInstallStatusBinding
import com.example.modle_login.viewmodel.LoginViewModel
import com.ld.base.arch.base.android.ViewBindingActivity

@Route(path = "/module_login/login_install_status")
class LoginInstallStatusActivity :
    ViewBindingActivity<LoginViewModel, ActLoginInstallStatusBinding>(ActLoginInstallStatusBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        binding.closeButton.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing extra yields null, which leaves the text view empty.
        val content = intent.getStringExtra("content")
        binding.contentText.text = content
    }

    override fun observeEvents() {
    }
}
