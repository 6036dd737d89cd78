/*
 * A dialog fragment whose text, colour, layout and position travel in its arguments bundle, while
 * its button callbacks live only on the instance. The Builder fills both: it writes every setting
 * into the arguments and assigns the listeners directly. When the view is created, onViewCreated
 * copies the arguments into the bound views, and bindContent fills the content area.
 * onViewStateRestored then sizes and places the window according to the Location. Button clicks go
 * through handleNegative and handlePositive, which subclasses may override, together with
 * bindContent, and such subclasses are built through buildWith(factory).
 */
package com.ld.ldva_ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.home.binding.NormalAlertDialogBinding
import com.blankj.utilcode.util.ScreenUtils
import app.common.DensityUtils
import java.io.Serializable

/**
 * 简单的弹窗
 *
 */
open class NormalAlertDialog : DialogFragment() {
    /**
     * These keys are written by Builder.buildWith and read back by onViewCreated, bindContent and
     * onViewStateRestored; TAG also supplies the fragment tag used by showIn.
     */
    companion object {
        const val TAG = "NormalAlertDialog"

        const val TITLE = "title"
        const val SUB_TITLE = "sub_title"
        const val CONTENT = "content"
        const val CANCEL_VISIBLE = "cancel_visible"
        const val NEGATIVE_TEXT = "negative_text"
        const val POSITIVE_TEXT = "positive_text"
        const val POSITIVE_TEXT_COLOR = "positive_text_color"
        const val POSITIVE_BG_COLOR = "positive_bg_color"
        const val LOCATION = "location"
        const val CANCELABLE = "cancelable"
    }

    /**
     * Assigned in onCreateView, so any access before the view exists throws, as it does for any
     * lateinit property.
     */
    private lateinit var binding: NormalAlertDialogBinding
    //取消回调，外部获取不到
    private var negativeListener: OnNegativeListener? = null
    //确定回调，外部获取不到
    private var positiveListener: OnPositiveListener? = null
    //确定拦截，设置后代替确定回调，返回 true 时关闭弹窗
    private var positiveInterceptor: OnPositiveInterceptor? = null


    /**
     * 内容的View
     */
    val _normalContentText by lazy {
        // The view is built once, on first access, and the same instance is reused for the life of
        // this fragment object.
        TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_HORIZONTAL
            // Keeps the view's current extra spacing and sets the spacing multiplier to 1.1.
            setLineSpacing(lineSpacingExtra, 1.1f)
            setTextColor(Color.parseColor("#999999"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Needed so that ClickableSpans inside a spanned content string respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * 绑定并显示 Content
     *
     * 想定制Content,重写此方法
     */
    open fun bindContent(contentContainer: ViewGroup) {
        // getCharSequence keeps spans; a null or empty value hides the whole container rather than
        // showing a blank area.
        val content = arguments?.getCharSequence(CONTENT)
        if (content.isNullOrEmpty()) {
            contentContainer.visibility = View.GONE
        } else {
            contentContainer.visibility = View.VISIBLE
            contentContainer.addView(_normalContentText)
            _normalContentText.text = content
        }
    }

    /**
     * The dismissal is requested before the listener runs; the state-loss variant does not throw
     * if the activity has already saved its state.
     */
    open fun handleNegative() {
        dismissAllowingStateLoss()
        negativeListener?.invoke()
    }

    open fun handlePositive() {
        // Copying to a local lets the null check smart-cast the mutable property.
        val positiveInterceptor = positiveInterceptor

        // Once an interceptor is set, positiveListener is never called; returning false leaves the
        // dialog open, for example while input is invalid.
        if (positiveInterceptor != null) {
            if (positiveInterceptor.invoke()) {
                dismissAllowingStateLoss()
            }
            return
        }

        dismissAllowingStateLoss()
        positiveListener?.invoke()
    }

    fun showIn(activity: FragmentActivity) {
        // The tag comes from the arguments, so without setTag it is the Builder's default, and
        // without any arguments it is null.
        show(activity.supportFragmentManager, arguments?.getString(TAG))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment manager recreates a showing dialog (after a rotation, say) without its
        // listeners, which the arguments cannot hold, so it closes rather than answer no one.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater and not attached to a parent; the dialog
        // hosts the returned root.
        binding = NormalAlertDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the fragment was created without arguments this block is skipped and every view
        // keeps its layout defaults.
        arguments?.run {
            val title = getCharSequence(TITLE)
            // Only null keeps the layout title; an empty string still replaces it, leaving a blank
            // title, unlike the sub title below.
            if (title != null) {
                binding.tvTitle.text = title
            }

            val subTitle = getCharSequence(SUB_TITLE)
            // Unlike the title, a sub title that is null or empty hides the view entirely.
            binding.tvSubTitle.run {
                if (subTitle.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE

                    binding.tvSubTitle.text = subTitle
                }
            }

            val negativeText = getString(NEGATIVE_TEXT)
            if (negativeText != null) {
                binding.btnNegation.text = negativeText
            }

            val positiveText = getString(POSITIVE_TEXT)
            if (positiveText != null) {
                binding.btnPositive.text = positiveText
            }
            // Without a colour from the Builder the button keeps the layout's text colour.
            (get(POSITIVE_TEXT_COLOR) as? Int)?.let { binding.btnPositive.setTextColor(it) }

            // The Builder always writes this key, with true as the default, so the cancel button
            // is shown unless it was switched off.
            val cancelVisible = getBoolean(CANCEL_VISIBLE)
            binding.btnNegation.isVisible = cancelVisible

            //如果取消按钮隐藏了，确定按钮半屏宽度
            if (!cancelVisible) {
                // The cast requires the button to sit directly in a ConstraintLayout; a percent of
                // 0.5 asks for half the width of its constrained space.
                val layoutParams = binding.btnPositive.layoutParams as ConstraintLayout.LayoutParams

                layoutParams.matchConstraintPercentWidth = 0.5f
                binding.btnPositive.layoutParams = layoutParams
            }
        }

        // Runs after the arguments are applied, so an override of bindContent sees the title and
        // buttons already set.
        bindContent(binding.flContent)

        binding.btnNegation.setOnClickListener {
            handleNegative()
        }

        binding.btnPositive.setOnClickListener {
            handlePositive()
        }
    }

    /**
     * Runs after onViewCreated each time the view is created, so the window geometry is applied
     * again whenever the view is rebuilt.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A missing or wrong-typed value falls back to Center; the is checks match by type, so
        // they also hold for a deserialized copy of Center.
        when (val location = (arguments?.getSerializable(LOCATION) as? Location) ?: Location.Center) {
            is Location.Center -> {
                dialog?.window?.run {
                    attributes?.run {
                        gravity = Gravity.CENTER
                        // The width is 80dp less than the screen width, which leaves 40dp on each side
                        // when centered.
                        width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(80f)
                    }
                }
            }
            is Location.Bottom -> {
                //修改窗口大小
                dialog?.window?.run {
                    attributes?.run {
                        gravity = Gravity.BOTTOM
                        // marginHorizontal is in pixels and is subtracted twice. For example, 24
                        // gives a width 48px smaller than the screen width.
                        width = ScreenUtils.getScreenWidth() - location.marginHorizontal * 2
                    }
                }

                //修改底部边距
                val layoutParam = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The margin is in pixels and lifts the content that far above the bottom of
                    // the window; the cast requires margin layout params on the root.
                    bottomMargin = location.marginBottom
                }
                binding.root.layoutParams = layoutParam
            }
        }

        //透明背景
        dialog?.window?.run {
            // Transparent, so only the layout's own background shows, including any rounded
            // corners it draws.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        arguments?.run {
            // getBoolean yields false when the key is absent, but the Builder's default is true;
            // this controls back-press and outside-touch dismissal.
            val cancelable = getBoolean(CANCELABLE)
            dialog?.setCancelable(cancelable)
        }
    }

    /**
     * Serializable so that a Location can be stored in the arguments bundle through bundleOf.
     */
    sealed interface Location : Serializable {
        object Center : Location
        /**
         * Both margins are pixel values; the horizontal one is applied on both sides.
         */
        data class Bottom(val marginHorizontal: Int, val marginBottom: Int) : Location
    }

    /**
     * Everything except the three listeners ends up in the arguments, so only the listeners are
     * lost when the fragment is recreated.
     */
    class Builder {
        private var tag: String = ""
        private var title: CharSequence? = null
        private var subTitle: CharSequence? = null
        private var content: CharSequence? = null
        private var negativeText: String? = null
        private var positiveText: String? = null
        private var positiveTextColor: Int? = null
        /**
         * By default the cancel button is visible and the dialog can be dismissed by the back key
         * or an outside touch.
         */
        private var cancelVisible: Boolean = true
        private var location: Location = Location.Center
        private var cancelable: Boolean = true

        private var negativeListener: OnNegativeListener? = null
        private var positiveListener: OnPositiveListener? = null
        private var positiveInterceptor: OnPositiveInterceptor? = null

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setSubTitle(subTitle: CharSequence): Builder {
            this.subTitle = subTitle
            return this
        }

        fun setContent(content: CharSequence): Builder {
            this.content = content
            return this
        }

        fun setCancelVisible(cancelVisible: Boolean): Builder {
            this.cancelVisible = cancelVisible
            return this
        }

        fun setNegativeText(text: String): Builder {
            this.negativeText = text
            return this
        }

        fun setPositiveText(text: String): Builder {
            this.positiveText = text
            return this
        }

        fun setPositiveTextColor(@ColorInt color: Int): Builder {
            this.positiveTextColor = color
            return this
        }

        fun setLocation(dialogLocation: Location): Builder {
            this.location = dialogLocation
            return this
        }

        fun setNegativeListener(listener: OnNegativeListener): Builder {
            this.negativeListener = listener
            return this
        }

        fun setPositiveListener(listener: OnPositiveListener): Builder {
            this.positiveListener = listener
            return this
        }

        fun setPositiveInterceptor(listener: OnPositiveInterceptor): Builder {
            this.positiveInterceptor = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun buildWith(): NormalAlertDialog = buildWith(::NormalAlertDialog)

        /**
         * The factory lets a subclass reuse the same setup; each call produces a new dialog that
         * shares the same listener objects.
         */
        fun <T : NormalAlertDialog> buildWith(factory: () -> T): T {
            val dialog = factory()

            dialog.negativeListener = negativeListener
            dialog.positiveListener = positiveListener
            dialog.positiveInterceptor = positiveInterceptor

            // Unset optional values are stored as null; a null colour fails the as? Int check, so
            // the layout colour stays.
            dialog.arguments = bundleOf(
                TAG to tag,
                TITLE to title,
                SUB_TITLE to subTitle,
                CONTENT to content,
                CANCEL_VISIBLE to cancelVisible,
                NEGATIVE_TEXT to negativeText,
                POSITIVE_TEXT to positiveText,
                POSITIVE_TEXT_COLOR to positiveTextColor,
                LOCATION to location,
                CANCELABLE to cancelable,
            )

            return dialog
        }
    }

    /**
     * Declared as fun interfaces so callers can pass a lambda, for example setNegativeListener {
     * }.
     */
    fun interface OnNegativeListener {
        operator fun invoke()
    }

    fun interface OnPositiveListener {
        operator fun invoke()
    }

    fun interface OnPositiveInterceptor {
        /**
         * Returning true dismisses the dialog; returning false keeps it open.
         */
        operator fun invoke(): Boolean
    }
}
