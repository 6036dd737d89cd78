/*
 * Web client for the agreement pages that leaves navigation and page events to the default
 * behaviour and only changes how some subresources are fetched.
 */
package com.ld.cph.space

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream

class PrivacyWebViewClient : WebViewClient() {

    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)

    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)


    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(webView, url)
    }

    // Script requests are answered with a stub instead of the real file
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()
        // This is a plain substring test on the whole URL, so "app.js?v=2" and also "data.json"
        // both get the stub, which shows an alert instead of running the file. For any other URL,
        // super's result is returned and the WebView fetches it as usual.
        val resp = if (url.contains(".js")) {
            WebResourceResponse(
                "text/javascript",
                "UTF-8",
                ByteArrayInputStream("alert('!NO!')".toByteArray())
            )
        } else {
            super.shouldInterceptRequest(view, request)
        }
        return resp
    }

}
