/*
 * Shows one agreement page in a WebView, taking its title and address from the launching intent's
 * "title" and "url" extras. Page loads go through PrivacyWebViewClient. A chrome client drives a
 * progress bar that hides once loading reaches 100.
 */
package com.ld.cph.space

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ld.base.arch.base.android.ViewBindingActivity
import app.ui.binding.ActivityPrivacyWebViewBinding
import com.ld.cph.space.viewmodel.MainViewModel
import statusbar.StatusBarUtils

@Route(path = "/module_main/privacy_web")
class PrivacyWebViewActivity :
    ViewBindingActivity<MainViewModel, ActivityPrivacyWebViewBinding>(
        ActivityPrivacyWebViewBinding::inflate
    ) {

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setLightMode(this)
        StatusBarUtils.setColor(this, resources.getColor(R.color.white), 0)
        binding!!.ivBack.setOnClickListener {
            finish()
        }
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        val setting: WebSettings = binding!!.webView.settings
        setting.setDatabaseEnabled(false)
        // -1 is WebSettings.LOAD_DEFAULT, so the normal cache rules apply, while database storage
        // stays off.
        setting.setCacheMode(-1)

        binding!!.tvCenter.text = title
        binding!!.webView.setWebViewClient(PrivacyWebViewClient())
        binding!!.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                binding?.progress?.let {
                    it.progress = newProgress
                    // The bar is visible for any value below 100 and hidden at 100, so a later
                    // load shows it again.
                    if (newProgress >= 100){
                        it.visibility = View.GONE
                    }else{
                        it.visibility = View.VISIBLE
                    }
                }
            }
        })
        // With no url extra the WebView stays blank, though the title still shows.
        url?.let {
            binding!!.webView.loadUrl(it)
        }
    }

    override fun initObserver() {
    }
}
