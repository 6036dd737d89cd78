/*
 * Modal loading dialog: the constructor sets the view_loading layout and an optional label, show
 * starts the icon spinning, and close or dismissLoading dismiss it only while it is showing.
 */
package com.ld.base.arch.utils

import android.app.Dialog
import android.content.Context
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.ld.base.R

/**
 * Modal loading indicator (layout view_loading) that pages show while a request runs.
 */
class LoadingDialog(context: Context, value: String? = "") : Dialog(context, R.style.Loading) {
    init {
        setContentView(R.layout.view_loading)
        // A null or empty label leaves the layout's own text in place.
        if (!value.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_loading_name).text = value
        }
    }

    override fun show() {
        super.show()
        // Turns the icon a full circle every 1000 ms about its own centre and repeats until the
        // animation is cleared.
        findViewById<ImageView>(R.id.loading_img_iv).startAnimation(
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .apply { duration = 1000; repeatCount = Animation.INFINITE })
    }

    fun onDismissed() {
        findViewById<ImageView>(R.id.loading_img_iv).clearAnimation()
    }

    fun close() {
        if (isShowing) dismiss()
    }

    fun dismissLoading() = close()
}
