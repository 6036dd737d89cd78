// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: only the members this app calls.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide's pages one after another over the activity's content: the screen is dimmed,
 * the highlighted views are cut out of the dim, and the page layout sits on top.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private int index = -1;
    private View current;

    Controller(Activity activity, String label, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.pages = new ArrayList<>(pages);
    }

    /** Shows the first page, unless a guide with this label was shown before. */
    public void show() {
        // With a null label this stub shows the guide every time and records nothing. The
        // library's Builder instead refuses to show a guide that has no label set.
        if (label != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        showPage(0);
    }

    /** Takes the guide off the screen; later pages are not shown. */
    public void remove() {
        detachCurrent();
        index = pages.size();
    }

    /** The name the app's code uses for remove(). */
    public void k() {
        remove();
    }

    private void showNext() {
        showPage(index + 1);
    }

    private void showPage(int i) {
        detachCurrent();
        index = i;
        if (i < 0 || i >= pages.size() || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        GuidePage page = pages.get(i);
        PageLayout layout = new PageLayout(activity, page.getHighLights());
        if (page.isEverywhereCancelable()) {
            layout.setOnClickListener(v -> showNext());
        }
        View inflated = null;
        if (page.getLayoutResId() != 0) {
            inflated = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layout, false);
            layout.addView(inflated);
            for (int id : page.getClickToNextIds()) {
                View target = inflated.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(v -> showNext());
                }
            }
        }
        content.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = layout;
        OnLayoutInflatedListener listener = page.getOnLayoutInflatedListener();
        if (listener != null && inflated != null) {
            listener.onLayoutInflated(inflated, this);
        }
    }

    private void detachCurrent() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    /** Full-screen, touch-absorbing layer that dims everything except the highlighted views. */
    @SuppressLint("ViewConstructor")
    private static final class PageLayout extends FrameLayout {
        private final List<View> highLights;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] own = new int[2];
        private final int[] other = new int[2];

        PageLayout(Context context, List<View> highLights) {
            super(context);
            this.highLights = highLights;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(Color.argb(0xB3, 0, 0, 0));
            getLocationInWindow(own);
            for (View view : highLights) {
                if (!view.isShown()) {
                    continue;
                }
                view.getLocationInWindow(other);
                float left = other[0] - own[0];
                float top = other[1] - own[1];
                canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), clear);
            }
            canvas.restoreToCount(save);
        }
    }
}
