/*
 * A numeric stepper widget: a minus button, an editable count field and a plus button. It keeps an
 * integer between minValue and maxValue. Button clicks go through increase/decrease, and typed
 * text goes through the text watcher. Both paths write currentValue, repaint the icons via
 * updateIcons and report to the OnValueChangeListener. setValue rewrites the field, so it also
 * re-enters the watcher.
 */
package com.example.common_moudle.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.common_moudle.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RFrameLayout;

public class AdderView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
   public final REditText  countEdit;
   public RFrameLayout reduceButton;
   public RFrameLayout addButton;
    public ImageView minusIcon;
    public ImageView addIcon;
    /**
     * Static, so one delay is shared by every AdderView instance.
     */
    public static long repeatDelay = 300L;
    /**
     * Starts at 1; the constructor's setValue(getValue()) pushes this into the field and icons.
     */
    public int currentValue =1;
    public OnValueChangeListener valueChangeListener;
    public int minValue =1;
    public int maxValue = 50;
    public boolean adding = true;
    public RepeatRunnable repeatRunner;
    public Handler handler = new Handler();
    public class RepeatRunnable implements Runnable {
        @Override
        public void run() {
            // Reposts itself before stepping, so once started the runnable keeps firing every
            // repeatDelay ms until it is removed from the handler.
            handler.postDelayed(repeatRunner, repeatDelay);
            if (adding) {
                increase();
            } else {
                decrease();
            }
        }
    }

    public AdderView(Context context) {
        this(context, null);
    }

    public AdderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.number_adder, this);
        minusIcon = view.findViewById(R.id.ic_minus);
        addIcon = view.findViewById(R.id.ic_add);
        reduceButton = (RFrameLayout) view.findViewById(R.id.btn_reduce);
        countEdit = (REditText) view.findViewById(R.id.tv_count);
        addButton = (RFrameLayout) view.findViewById(R.id.btn_add);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        countEdit.setOnClickListener(this);

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入內容变更

                if (s == null || TextUtils.isEmpty(s.toString())) {
                    currentValue = 0;
                } else {
                    try {
                        currentValue = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        currentValue = 0;
                    }
                }

                // With a positive minimum, a 0 empties the field instead of showing it; the code
                // below then still reports 0 as below the minimum.
                if (minValue > 0 && currentValue == 0) {
                    s.clear();
                }
                // Over the limit, e.g. max 50 and "75" typed: the field is rewritten to 50.
                // Because setValue already set currentValue to 50, onMaxLimit receives (50, 50).
                if (currentValue > maxValue) {
                    // setValue calls setText, which would re-enter this watcher; detaching it
                    // first avoids a nested callback.
                    countEdit.removeTextChangedListener(this);

                    setValue(maxValue);
                    if (valueChangeListener != null) {
                        valueChangeListener.onMaxLimit(maxValue, currentValue);
                        valueChangeListener.onValueChanged(maxValue);
                    }
                    countEdit.addTextChangedListener(this);
                    // Keeps the cursor after the last digit after the text is replaced.
                    countEdit.setSelection(countEdit.getText().toString().length());
                    return;
                } else if (currentValue < minValue) {
                    // Values below the minimum are not corrected here; they stay until clearFocus
                    // resets them.
                    if (valueChangeListener != null) {
                        valueChangeListener.onMinLimit(minValue, currentValue);
                    }
                }
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(currentValue);
                }
                countEdit.setSelection(countEdit.getText().toString().length());
                updateIcons(currentValue);
            }

        });

        countEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only GO and UNSPECIFIED are consumed and close the keyboard; other actions fall
                // through to default handling.
                if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(countEdit.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        repeatRunner = new RepeatRunnable();
        reduceButton.setOnTouchListener(this);
        addButton.setOnTouchListener(this);
        this.setOnTouchListener(this);
        // setText here fires the watcher once; no listener is set yet, so nothing is reported.
        setValue(getValue());
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getMinValue() {
        return this.minValue;
    }

    public int getValue() {
        return this.currentValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // The field is editable only when min and max differ. A fixed value can change only
        // through the buttons, which already sit at their limits.
        setEditFocusable(this.maxValue != this.minValue);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setEditFocusable(this.maxValue != this.minValue);
    }

    public void setOnValueChangeListene(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Values at or below zero show "0", but currentValue keeps the passed number. setText also
     * triggers the text watcher, which reports onValueChanged and repaints icons again.
     */
    public void setValue(int value) {
        currentValue = value;
        if (value <= 0) {
            countEdit.setText("0");

        } else {
            countEdit.setText(String.valueOf(value));
        }
        updateIcons(value);
    }


    public interface OnValueChangeListener {
        void onValueChanged(int value);

        default void onMinLimit(int minValue, int value) {
        }

        default void onMaxLimit(int maxValue, int value) {
        }

        void onIncreased();

        void onDecreased();
    }

    /**
     * Set by setOnClickListener below; onInterceptTouchEvent reads it to route touches.
     */
    public boolean hasClickListener = false;

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        this.hasClickListener = l != null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When an outside click listener is attached to the whole view, touches are taken from the
        // buttons and field, so only that listener sees taps.
        return hasClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reduce) {
            decrease();
        } else if (id == R.id.btn_add) {
            // The add path checks the maximum here and reports a value of maxValue + 1. Reduce
            // relies on decrease() to do its own limit check.
            if (currentValue < maxValue) {
                increase();
            } else {
                if (valueChangeListener != null) {
                    valueChangeListener.onMaxLimit(maxValue, maxValue + 1);
                }
            }
        }
    }

    public final void updateIcons(int value) {
        if (reduceButton == null || minusIcon==null) {
            return;
        }
        // The minus icon is dark while the value is above the minimum and faded at or below it.
        minusIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), value > this.minValue ? R.color.color_333333 : R.color.color_73333333)));
        if (value > minValue) {

            reduceButton.getHelper().i0(getResources().getColor(R.color.color_FFEB53));
            minusIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_333333), PorterDuff.Mode.SRC_IN);
        } else {
            reduceButton.getHelper().i0(getResources().getColor(R.color.color_FFEB53));
            minusIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_73333333), PorterDuff.Mode.SRC_IN);
        }
        // The plus icon is dark while the value is below the maximum and faded at or above it.
        if (value < maxValue) {
            addButton.getHelper().i0(getResources().getColor(R.color.color_FFEB53));
            addIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_333333), PorterDuff.Mode.SRC_IN);
        } else {
            addButton.getHelper().i0(getResources().getColor(R.color.color_FFEB53));
            addIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_73333333), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void clearFocus() {
        if (countEdit != null) {
            KeyboardUtils.hideSoftInput(countEdit);
            countEdit.clearFocus();
            // On losing focus, an empty field or a value under the minimum is reset to minValue.
            // For example, with min 1, an emptied field becomes 1.
            if (countEdit.getText() == null || countEdit.getText().toString().isEmpty() || currentValue < minValue) {
                setValue(minValue);
            }
        }
    }

    public final void increase() {
        // At the limit, nothing changes and only onMaxLimit fires, with the current value.
        if (this.currentValue >= this.maxValue) {
            if (this.valueChangeListener != null) {
                this.valueChangeListener.onMaxLimit(this.maxValue, this.currentValue);
            }
        } else {
            ++this.currentValue;
            // setValue rewrites the field, so the watcher also calls onValueChanged. The listener
            // sees the new value from there and again just below, followed by onIncreased.
            this.setValue(this.currentValue);
            if (this.valueChangeListener != null) {
                this.valueChangeListener.onValueChanged(this.currentValue);
                this.valueChangeListener.onIncreased();
            }
        }
    }

    public final void decrease() {
        // Mirrors increase: at or below the minimum only onMinLimit fires; otherwise the value
        // drops by one, is shown, and onValueChanged/onDecreased follow.
        if (this.currentValue <= this.minValue) {
            if (this.valueChangeListener != null) {
                this.valueChangeListener.onMinLimit(this.minValue, this.currentValue);
            }
        } else {
            --this.currentValue;
            this.setValue(this.currentValue);
            if (this.valueChangeListener != null) {
                this.valueChangeListener.onValueChanged(this.currentValue);
                this.valueChangeListener.onDecreased();
            }
        }
    }

    private void setEditFocusable(boolean focusable) {
        // Posted to the field's queue, so the change applies on the UI thread after pending layout
        // work, not immediately.
        countEdit.post(()->{
            applyEditFocusable(focusable);
        });
    }

    /**
     * Focus, touch focus and cursor are switched together so the field cannot take keyboard input
     * while the cursor is hidden.
     */
    public final void applyEditFocusable(boolean focusable) {
        countEdit.setFocusable(focusable);
        countEdit.setFocusableInTouchMode(focusable);
        countEdit.setCursorVisible(focusable);
    }

    public void setAddClickListener(boolean isNormal, OnClickListener listener) {
        // true restores the view's own onClick handling. false hands plus clicks to the caller's
        // listener, which then bypasses the max check and onMaxLimit.
        if (isNormal) {
            addButton.setOnClickListener(this);
        } else {
            addButton.setOnClickListener(listener);
        }
    }

    /**
     * Same routing as onClick, except a plus click at the maximum does nothing and reports no
     * limit.
     */
    public void handleClick(View widget) {
        if (widget.getId() == R.id.btn_reduce) {
            decrease();
        } else if (widget.getId() == R.id.btn_add) {
            if (currentValue < maxValue) {
                increase();
            }
        }
    }
}
