/*
 * Shows a full-window confirmation dialog. Chained setters store its title, message, tip, button
 * texts, visibilities and listeners, and onCreate copies them into the dialog_select views only
 * once, so they must be set before the dialog is first shown. Clicks pass through the shared
 * ClickThrottle and are then routed by view id to the left, right, close and not-hint handlers.
 * startCountDown can hold the right button greyed out with a ticking seconds label until its timer
 * ends, and dismiss cancels that timer.
 */
package com.example.mylibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.example.mylibrary.R;
import com.ruffian.library.widget.RCheckBox;
import com.ruffian.library.widget.RLinearLayout;

import app.util.DisplayUtils;

/**
 * Acts as the click listener for its own two buttons, close icon and check box.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    public TextView tvTitle;
    public TextView tvContent;
    public TextView btnLeft;
    public TextView btnRight;
    public ImageView ivIcon;
    public TextView tvTip;
    public RLinearLayout rlContent;
    public ImageView ivClose;
    public RCheckBox cbNotHint;

    public CharSequence title;
    public String content;
    public SpannableStringBuilder spannableContent;

    public String leftText;
    public String rightText;
    public boolean iconVisible;


    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;
    public CompoundButton.OnCheckedChangeListener notHintListener;

    /**
     * Both buttons are shown unless the three-argument constructor turns them off or these public
     * fields are assigned.
     */
    public boolean showLeft = true;
    public boolean showRight = true;
    public boolean showNotHint = false;

    /**
     * Created and started by startCountDown; dismiss cancels it and clears it to null.
     */
    public CountDownTimer countDownTimer;
    public OnFinishListener callback;
    /**
     * When false, onClick ignores the right button. startCountDown sets it, and only the listener
     * installed when the countdown finishes makes that button act again.
     */
    public boolean rightEnabled = true;
    public String tip;
    public boolean showClose;

    public SelectDialog(@NonNull Context context) {
        super(context, R.style.SelectStyle);
    }

    public SelectDialog(@NonNull Context context, boolean showLeft, boolean showRight) {
        super(context, R.style.SelectStyle);
        this.showLeft = showLeft;
        this.showRight = showRight;
    }



    @Override
    public void dismiss() {
        // The dialog is dismissed first, then any pending countdown is cancelled, so onTick and
        // onFinish stop updating the right button and the finish callback is not fired.
        super.dismiss();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }



    /**
     * Unlike most setters here it returns nothing, so it cannot be chained.
     */
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public SelectDialog setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        return this;
    }

    public SelectDialog setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    /**
     * Resolves the string resource at call time through the dialog's context; the text reaches the
     * button only in onCreate.
     */
    public SelectDialog setLeftText(@StringRes int leftText) {
        this.leftText = super.getContext().getString(leftText);
        return this;
    }

    public SelectDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public SelectDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public SelectDialog setRightText(@StringRes int rightText) {
        this.rightText = super.getContext().getString(rightText);
        return this;
    }

    public SelectDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }





    /**
     * Confirm maps to the right button and cancel to the left one.
     */
    public SelectDialog setConfirmText(String confirmText) {
        return setRightText(confirmText);
    }

    public SelectDialog setCancelText(String cancelText) {
        return setLeftText(cancelText);
    }

    public SelectDialog setOnConfirmClickListener(View.OnClickListener listener) {
        return setRightClickListener(listener);
    }

    public SelectDialog setOnCancelClickListener(View.OnClickListener listener) {
        return setLeftClickListener(listener);
    }

    public SelectDialog setShowNotHint(boolean showNotHint) {
        this.showNotHint = showNotHint;
        return this;
    }

    /**
     * Draws the status bar in the given colour and lets the layout extend beneath it; onCreate
     * calls it with white.
     */
    public void setStatusBarColor(int statusColor) {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            // 绘制系统栏背景并设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            // 清除透明状态栏，布局延伸到状态栏下方
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
    }


    public SelectDialog setContent(String content) {
        this.content = content;
        return this;
    }


    public SelectDialog setTitleText(@StringRes int title) {
        this.title = super.getContext().getString(title);
        return this;
    }

    public SelectDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The throttle's timestamp is static, so a click anywhere else that used ClickThrottle
        // within the last 500 ms also swallows this one.
        if (ClickThrottle.getInstance().isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.btn_left) {
            // The left button dismisses even without a listener, and it dismisses before the
            // listener runs.
            dismiss();
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (id == R.id.btn_right) {
            // With rightEnabled false or no listener, the click is ignored and the dialog stays
            // open.
            if (rightEnabled && rightClickListener != null) {
                dismiss();
                rightClickListener.onClick(v);
            }
        } else if(id == R.id.close) {
            dismissSafely();
        } else if (id == R.id.not_hint && notHintListener != null) {
            CheckBox checkBox = (CheckBox)v;
            notHintListener.onCheckedChanged(checkBox, checkBox.isChecked());
        }
    }

    public void dismissSafely() {
        if(isShowing()) {
            // Unwraps one level of the dialog's context to find the owning Activity. Dismissing is
            // skipped when that Activity is finishing or destroyed, and nothing happens when the
            // dialog is not showing.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if(context instanceof Activity) {
                if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed()) {
                    return;
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding and using MATCH_PARENT makes the window cover the whole
            // screen, so the layout itself positions the visible card.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = android.view.Gravity.CENTER;
            window.setAttributes(lp);
        }
        setContentView(R.layout.dialog_select);
        setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_white));

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnRight = (TextView) findViewById(R.id.btn_right);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTip = (TextView)findViewById(R.id.tv_tip);
        rlContent = findViewById(R.id.rl_content);
        ivClose = findViewById(R.id.close);
        cbNotHint = findViewById(R.id.not_hint);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        cbNotHint.setOnClickListener(this);
        // rlContent is fixed at 320 dp wide, wrapping its height and centred, only in landscape
        // is true and its params are FrameLayout params.
        if (ScreenUtils.isLandscape()) {
            ViewGroup.LayoutParams rlContentLp = rlContent.getLayoutParams();
            if(rlContentLp instanceof  FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rlContentLp;
                params.width = (int) DisplayUtils.dpToPx(320.0F);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                rlContent.setLayoutParams(params);
            }
        }
        if (iconVisible) {
            ivIcon.setVisibility(View.VISIBLE);
        }

        // An empty or null title hides the title view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            // A 41-character message is left-aligned; one of 40 characters or fewer is centred.
            if(content.length() > 40) {
                tvContent.setGravity(Gravity.LEFT);
            } else {
                tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        // This is applied after the plain content, so spannable text replaces it.
        // LinkMovementMethod is needed for clickable spans to respond to taps.
        if (spannableContent != null) {
            tvContent.setGravity(Gravity.LEFT);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spannableContent, TextView.BufferType.SPANNABLE);
        }
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        }
        // Empty button texts keep whatever text the layout defines.
        if (!TextUtils.isEmpty(leftText)) {
            btnLeft.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            btnRight.setText(rightText);
        }

        if(!showLeft) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
        }
        if(showRight) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }
        if (showClose) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
        if (showNotHint) {
            cbNotHint.setVisibility(View.VISIBLE);
        } else {
            cbNotHint.setVisibility(View.GONE);
        }
        // Touching outside the content does not cancel the dialog.
        super.setCanceledOnTouchOutside(false);
    }

    public SelectDialog setSpannableContent(SpannableStringBuilder spannableContent) {
        this.spannableContent = spannableContent;
        return this;
    }

    public SelectDialog setNotHintListener(CompoundButton.OnCheckedChangeListener listener) {
        this.notHintListener = listener;
        return this;
    }

    /**
     * Starts the timer at once, not when the dialog is shown, ticking every second for cdTime
     * milliseconds. onTick greys the right button and appends the remaining whole seconds, e.g.
     * 2999 ms left with rightText "OK" shows "OK(2s)".
     */
    public SelectDialog startCountDown(boolean rightEnabled, long cdTime) {
        this.rightEnabled = rightEnabled;
        countDownTimer = new CountDownTimer(cdTime, 1000) {
            @Override
            public void onTick(long l) {
                // btnRight stays null until onCreate binds it, so ticks that run before the dialog
                // is shown change nothing.
                if (btnRight != null) {
                    btnRight.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                    btnRight.setText(rightText + "(" + l / 1000 + "s)");
                    btnRight.setBackground(getContext().getResources().getDrawable(R.drawable.bg_unable_dialog_bt));

                }
            }

            @Override
            public void onFinish() {
                if (btnRight != null) {
                    btnRight.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                    btnRight.setText(rightText);
                    btnRight.setBackground(getContext().getResources().getDrawable(R.drawable.bg_dialog_bt));
                    // rightEnabled stays false, so onClick would keep ignoring the button. This
                    // replacement listener bypasses onClick, and with it the throttle, to dismiss
                    // the dialog and run the right listener.
                    if (!rightEnabled) {
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                                if (rightClickListener != null) {
                                    rightClickListener.onClick(view);
                                }
                            }
                        });
                    }

                }
                // The callback runs whether or not the views have been bound yet.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
        return this;
    }

    public SelectDialog setCallback(OnFinishListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Notified when the countdown from startCountDown finishes.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * The tip is shown only if it is non-empty when onCreate runs.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }
}
