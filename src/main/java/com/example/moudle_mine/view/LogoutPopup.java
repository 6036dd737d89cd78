/*
 * Shows an account-deletion confirmation popup that makes the user retype a random four-digit code
 * and wait out a countdown before the confirm button can be enabled. The constructor builds the
 * views, generates the code, attaches the text watcher, starts a 5.1-second timer and wires both
 * buttons. Until onFinish sets verified, the watcher ignores input and each tick keeps the button
 * disabled. After that, every edit re-checks the input against the code. Confirm calls
 * onLogoutConfirmed when codeMode is true and onCodeVerified otherwise, and dismiss stops the
 * timer.
 */
package com.example.moudle_mine.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.moudle_mine.R;
import com.ruffian.library.widget.REditText;

import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

public class LogoutPopup extends BasePopupWindow {

    public LogoutListener listener;
    public TextView btnRight;
    public REditText etVerification;
    public String verificationCode; // 存储验证码
    /**
     * Kept so dismiss can cancel the running countdown, and set back to null once it has.
     */
    public CountDownTimer countDownTimer;
    // 倒计时结束后为 true，此后才根据输入更新确认按钮
    public boolean verified = false;
    // 为 true 时确认按钮回调 onLogoutConfirmed，否则回调 onCodeVerified
    public boolean codeMode = false;

    public LogoutPopup(Context context, LogoutListener listener) {
        super(context);
        this.listener = listener;

        // 设置布局
        setContentView(R.layout.logout_popup);

        // 初始化控件
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvVerification = findViewById(R.id.tv_verification);
        etVerification = findViewById(R.id.et_verification);
        TextView btnLeft = findViewById(R.id.btn_left);
        // Assigned before startCountDown, whose tick and finish callbacks restyle this button.
        btnRight = findViewById(R.id.btn_right);

        // 取消按钮点击事件
        btnLeft.setOnClickListener(this::onCancelClick);

        // 生成随机验证码
        Random random = new Random();
        // Each draw is a digit from 0 to 9, and String.valueOf on the first one makes the pluses
        // concatenate instead of add. For example, draws 3, 0, 7, 1 give "3071" rather than 11,
        // and a leading zero such as "0412" is kept.
        verificationCode = String.valueOf(random.nextInt(10)) +
                random.nextInt(10) +
                random.nextInt(10) +
                random.nextInt(10);
        tvVerification.setText(verificationCode);

        // 输入框监听器，根据用户输入匹配验证码
        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made during the countdown are skipped here. onFinish checks whatever text
                // is present at that moment once, so a code typed early still enables the button.
                if (!verified) {
                    return;
                }
                // The match is exact string equality, so "30710" or " 3071" leave the button
                // disabled.
                if (s != null && !TextUtils.isEmpty(s) && s.toString().equals(verificationCode)) {
                    // 验证码匹配，启用确认按钮
                    btnRight.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                    btnRight.setEnabled(true);
                    btnRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_bt));
                } else {
                    // 验证码不匹配，禁用确认按钮
                    btnRight.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                    btnRight.setEnabled(false);
                    btnRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_unable_dialog_bt));
                }
            }
        });

        // With 1000 ms ticks, the first tick reports about 5100 ms, which integer division shows
        // as 5s. Later ticks show 4s down to 1s.
        startCountDown(5100);

        btnRight.setOnClickListener(this::onConfirmClick);
        // 设置默认内容
        String content = "注销账号，将会删除你账户的全部数据与个人信息，且<font color='red'>账号不可再使用、手机号不可再注册</font>。确认执行注销账号操作吗？";
        tvContent.setText(Html.fromHtml(content));
    }

    /*
    取消按钮
     */
    public final void onCancelClick(View view) {
        dismiss();
    }

    /*
    确认按钮
     */
    public final void onConfirmClick(View view) {
        // A null listener skips the callback. With codeMode false, the popup then also stays open,
        // because dismiss sits inside the null check.
        if (codeMode) {
            if (listener != null) {
                listener.onLogoutConfirmed();
            }
            dismiss();
        } else {
            if (listener != null) {
                listener.onCodeVerified();
                dismiss();
            }
        }
    }

    /**
     * 开始倒计时
     *
     * @param millisInFuture 总时长（毫秒）
     */
    public void startCountDown(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新按钮文本
                if (btnRight != null) {
                    btnRight.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                    // Remaining time is truncated to whole seconds, so 3400 ms shows as "确认(3s)".
                    btnRight.setText("确认(" + (millisUntilFinished / 1000) + "s)");
                    btnRight.setEnabled(false);
                    btnRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_unable_dialog_bt));
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束，更新按钮状态
                if (btnRight != null) {
                    // This is the only check of input typed before verified became true, because
                    // the watcher returned early until now.
                    if (etVerification != null && etVerification.getText() != null &&
                            etVerification.getText().toString().equals(verificationCode)) {
                        // 验证码匹配，启用确认按钮
                        btnRight.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                        btnRight.setText("确认");
                        btnRight.setEnabled(true);
                        btnRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_bt));
                    } else {
                        // 验证码不匹配，禁用确认按钮
                        btnRight.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                        btnRight.setText("确认");
                        btnRight.setEnabled(false);
                        btnRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_unable_dialog_bt));
                    }
                    verified = true;
                }
            }
        }.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 弹框关闭时取消倒计时
        if (countDownTimer != null) {
            // Cancelling stops further ticks and onFinish from restyling the button after the
            // popup closes. Nulling the field makes a second dismiss skip this.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface LogoutListener {
        void onLogoutConfirmed();

        void onCodeVerified();
    }
}
