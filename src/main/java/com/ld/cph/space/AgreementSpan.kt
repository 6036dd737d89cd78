package com.ld.cph.space

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Clickable span that keeps the link colour from super but drops its underline.
 */
class AgreementSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // 去掉下划线
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {

    }
}
