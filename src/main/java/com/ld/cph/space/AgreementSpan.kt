/*
 * A clickable span for agreement text; tapping it opens the privacy policy in
 * PrivacyWebViewActivity, and the span is drawn without an underline.
 */
package com.ld.cph.space

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.content.Intent
import app.common.AgreementUrls

class AgreementSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // 去掉下划线
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // Passes the same "title" and "url" extra keys that SplashActivity.openWebView sets.
        widget.context.startActivity(
            Intent(widget.context, PrivacyWebViewActivity::class.java)
                .putExtra("title", "隐私政策")
                .putExtra("url", AgreementUrls.getPrivacyUrl())
        )
    }
}
