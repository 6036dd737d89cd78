/*
 * Shows a web page from this fragment's arguments in a com.tencent.smtt WebView and exposes
 * JsBridge to the page as "androidBridge". initView calls loadArguments, which calls setupWebView;
 * that method installs the settings, clients and bridge before loadUrl, so even the first page
 * sees them. onPageStarted recomputes onStartSite for every navigation, and the bridge's jump and
 * download calls return early when it is false. After each finished page, the token argument is
 * written into localStorage until one write reports success. The chrome client mirrors load
 * progress on a horizontal bar.
 */
package com.example.common_moudle

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import app.base3.PageViewModel
import app.common.SmileLog
import app.common.ToastHelper
import app.download.DownloadTaskStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.example.common_moudle.databinding.FragmentWebBinding
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.StringBufferInputStream
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/module_common/module_web")
class WebFragment : ViewBindingFragment<PageViewModel, FragmentWebBinding>(FragmentWebBinding::inflate) {

    companion object {
        const val TAG = "WebFragment"

        const val KEY_ID = "id"
        const val KEY_URL = "url"
        const val KEY_TYPE = "type"
        const val KEY_TOKEN = "token"
    }

    /**
     * Set only from the evaluateJavascript callback when the script yields "true". If a write
     * fails, the next onPageFinished tries again; once it is true, no later page gets the token.
     */
    private var tokenInjected = false

    // False while the web view shows a page of another site than the one it was opened with;
    // the bridge then ignores its calls.
    @Volatile
    private var onStartSite = true

    private lateinit var accountApi: AccountApiImpl

    /**
     * downApk and bgDownloadApk post their view work with runOnUiThread, because binding views
     * must be touched on the main thread.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun OpenService() {
        }

        @JavascriptInterface
        fun goBack() {
            // Closes the whole hosting activity, not just this fragment, and does so regardless of
            // onStartSite.
            activity?.finish()
        }

        @JavascriptInterface
        fun jumpToDownload(url: String) {
            if (!onStartSite) return
            try {
                // Hands the url to whichever app handles ACTION_VIEW. Errors such as no matching
                // app, or a null context after detaching, end silently.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 一键下载
         * content 为 JSON，包含 appName、url、packageName、size、slt、gameId、versionCode
         */
        @JavascriptInterface
        fun downApk(content: String) {
            // This check runs on the calling thread before anything is posted, so a call from
            // another site does nothing at all.
            if (content.isNullOrEmpty() || !onStartSite) {
                return
            }
            activity?.runOnUiThread {
            try {
                // Only size is read with getLong, so a missing or non-numeric size throws
                // JSONException and shows the error toast. The other fields fall back to "" or 0.
                val jsonObject = JSONObject(content)
                val appName = jsonObject.optString("appName")

                // The progress view is bound to the task returned by the store, and its state is
                // read back right after binding.
                binding.progressBarView.setData(DownloadTaskStore.getInstance().createTask(
                    jsonObject.optString("url"),
                    jsonObject.optString("packageName"),
                    appName,
                    jsonObject.getLong("size"),
                    jsonObject.optString("slt"),
                    jsonObject.optInt("gameId"),
                    jsonObject.optInt("versionCode"),
                ))
                val state = binding.progressBarView.getState()
                // States 1 and 2 are reset to 0 and announced as downloading, 5 as waiting for
                // wifi, 3 as already downloaded, and any other value as a new start. For example,
                // a state of 3 only shows the "已下载" toast, and setClick still runs afterwards in
                // every branch.
                when (state) {
                    1, 2 -> {
                        binding.progressBarView.setState(0)
                        ToastHelper.showShortToast("下载中：$appName")
                    }
                    5 -> {
                        ToastHelper.showShortToast("等待wifi下载：$appName")
                    }
                    3 -> {
                        ToastHelper.showShortToast("已下载：$appName")
                    }
                    else -> {
                        ToastHelper.showShortToast("开始下载：$appName")
                    }
                }
                binding.progressBarView.setClick()

            } catch (e: JSONException) {
                ToastHelper.showShortToast("下载异常")
                e.printStackTrace()
            }
            }
        }

        /**
         * 提供 js 下载固定应用的能力
         * url 为 apk 下载地址
         */
        @JavascriptInterface
        fun bgDownloadApk(url: String) {
            if (!onStartSite) return

            val apkName = "示例应用"
            activity?.runOnUiThread {

            // Only the url comes from the page. The package name, app name and gameId are fixed,
            // size is passed as 1 and slt is empty.
            binding.progressBarView.setData(DownloadTaskStore.getInstance().createTask(
                url,
                "com.ld.apyun",
                apkName,
                1,
                "",
                8888,
                0
            ))
            val state = binding.progressBarView.getState()
            when (state) {
                1, 2 -> {
                    binding.progressBarView.setState(0)
                    ToastHelper.showShortToast("下载中：$apkName")
                }
                5 -> {
                    ToastHelper.showShortToast("等待wifi下载：$apkName")
                }
                3 -> {
                    ToastHelper.showShortToast("已下载：$apkName")
                }
                else -> {
                    ToastHelper.showShortToast("开始下载：$apkName")
                }
            }
            binding.progressBarView.setClick()
            }
        }

        @JavascriptInterface
        fun showShare(content: String) {
            // Only logs the content; nothing is shown to the user.
            SmileLog.debugTagged("html","show toast success.$content")
        }
    }

    override fun initObserver() {
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        loadArguments()
    }

    fun loadArguments() {
        accountApi = AccountApiImpl.getInstance()
        // Without arguments or with an empty url, no web view setup or load happens. The keyboard
        // fix below is still applied.
        arguments?.let { bundle ->
            val id = bundle.getInt(KEY_ID, 0)
            val url = bundle.getString(KEY_URL, "")
            val type = bundle.getString(KEY_TYPE, "")
            SmileLog.debugTagged(TAG,"url=$url ,id = $id, type = $type")
            if (!url.isNullOrEmpty()) {
                setupWebView(id, url, type)
            }
        }

        activity?.let {
            KeyboardUtils.fixAndroidBug5497(it)
        }
    }

    fun setupWebView(id: Int, url: String, type: String) {

        // Captured once per setup and compared against every later page host. It is null when the
        // url has no host, and then only other hostless pages count as the start site.
        val startHost = Uri.parse(url).host
        val webSetting = binding.webView.settings

        webSetting.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            // JavaScript and DOM storage are both needed: the bridge is called from script, and
            // the token is stored in localStorage.
            javaScriptEnabled = true
            builtInZoomControls = false
            setSupportZoom(true)
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, resourceUrl: String) {
                super.onLoadResource(view, resourceUrl)
            }
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // 发送token给H5
                arguments?.apply {
                    val t = getString(KEY_TOKEN, "")
                    if (!t.isNullOrEmpty() && !tokenInjected) {
                        // JSONObject.quote turns the token into a quoted, escaped JS string
                        // literal, so quotes in the token cannot break the script. The trailing
                        // true makes the callback receive "true" on success.
                        val js = "javascript:localStorage.setItem('token', ${JSONObject.quote(t)}); true;"
                        view?.evaluateJavascript(js) {
                            if ("true" == it) {
                                tokenInjected = true
                            }
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // This is an exact host match, so a subdomain counts as a different site. Opening
                // on host a and then navigating to host b sets false; returning to a sets true
                // again.
                onStartSite = Uri.parse(url).host == startHost
            }

            // 判断的是请求地址
            override fun shouldInterceptRequest(
                view: WebView,
                requestUrl: String
            ): WebResourceResponse? {
                return when {
                    requestUrl.contains(".js") -> {
                        WebResourceResponse(
                            "text/javascript",
                            "UTF-8",
                            StringBufferInputStream("alert('!NO!')")
                        )
                    }
                    else -> {
                        super.shouldInterceptRequest(view, requestUrl)
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, requestUrl: String): Boolean {
                // An empty url returns false, which lets the web view handle it itself.
                if (requestUrl.isNullOrEmpty()) return false

                if(requestUrl.startsWith("weixin://") || requestUrl.startsWith("alipays://")) {
                    // 判断是否是URI支付
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                        // Hands payment scheme urls to an external app and returns true so the web
                        // view does not load them. If the launch throws, a toast names the missing
                        // client and false is returned.
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if(requestUrl.startsWith("weixin://")) {
                            ToastHelper.showShortToast("请检查是否安装微信客户端")
                        }else if(requestUrl.startsWith("alipays://")){
                            ToastHelper.showShortToast("请检查是否安装支付宝客户端")
                        }
                        return false
                    }
                }

                if (isAdded) {
                    val uri = Uri.parse(requestUrl)
                    val scheme = uri.scheme
                    // The url in this log is setupWebView's start url, not the requested one,
                    // because the override's parameter is named requestUrl. Returning false lets
                    // the web view load the page itself.
                    SmileLog.error("网页 scheme=$scheme ;url=$url ;s=$requestUrl")
                }

                return false
            }
        }

        // Page script reaches these methods as window.androidBridge.<method>(...), and only
        // methods marked @JavascriptInterface are visible.
        binding.webView.addJavascriptInterface(JsBridge(), "androidBridge")

        binding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.run {
                    // progressHorizontal is nullable in the binding, and ?.let skips the update
                    // when it is null. The bar hides at 100 and shows for any other value.
                    progressHorizontal?.let {
                        it.progress = newProgress
                        if (newProgress == 100) {
                            it.visibility = View.GONE
                        } else {
                            it.visibility = View.VISIBLE
                        }

                    }
                }
                super.onProgressChanged(view, newProgress)
            }
        })

        binding.webView.loadUrl(url)
    }

    class PermissionCallback : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            super.onDenied(permissions, never)
        }
    }

    /**
     * Requests the installed-apps permission through XXPermissions; PermissionCallback takes no
     * action on grant, and on denial it only calls the default onDenied.
     */
    fun requestInstalledAppsPermission() {
        XXPermissions.with(this)
            .permission("com.android.permission.GET_INSTALLED_APPS")
            .request(PermissionCallback())
    }
}
