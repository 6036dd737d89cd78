/*
 * Shows a small dialog in which the user picks an analytics debug mode. It names the mode passed
 * to the constructor and offers three buttons: debug only, debug and track, and cancel. onCreate
 * inflates the layout, bindViews then fills in the texts, click handlers and pressed backgrounds,
 * and finally the window is sized and given rounded corners. Each click goes to the listener from
 * setListener together with this dialog. The dialog does not dismiss itself, and clicks made
 * before a listener is set are dropped.
 */
package app.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ld.analytics.sdk.SensorsDataAPI;
import com.ld.analytics.sdk.util.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.R;

public class DebugModeDialog extends Dialog implements View.OnClickListener {

    public DebugModeListener listener;
    public Context context;
    public SensorsDataAPI.DebugMode debugMode;

    public DebugModeDialog(Context context, SensorsDataAPI.DebugMode debugMode) {
        super(context);
        this.context = context;
        this.debugMode = debugMode;
    }

    /**
     * Builds a fresh drawable on each call, because one drawable instance holds the bounds and
     * state of a single view and each of the three buttons needs its own. States are matched in
     * the order they are added, and the empty set matches everything, so it must stay last. A
     * pressed or focused button shows the light grey, and any other state shows white.
     */
    public final StateListDrawable createStateBackground() {
        int defaultColor = Color.WHITE;
        int pressedColor = Color.parseColor("#dddddd");
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(pressedColor);

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setShape(GradientDrawable.RECTANGLE);
        defaultDrawable.setColor(defaultColor);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        background.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        background.addState(new int[]{}, defaultDrawable);

        return background;
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout
     * and would return null before it exists.
     */
    public final void bindViews() {
        TextView tvTitle = (TextView) findViewById(R.id.sensors_analytics_debug_mode_title);
        tvTitle.setText(DisplayUtil.getString(context, R.string.sensors_analytics_debug_view_title));

        TextView tvCancel = (TextView) findViewById(R.id.sensors_analytics_debug_mode_cancel);
        tvCancel.setText(DisplayUtil.getString(context, R.string.sensors_analytics_common_cancel));
        tvCancel.setOnClickListener(this);
        // Being focusable lets the focused entry of the state background apply when the buttons
        // are reached by keys rather than by touch.
        tvCancel.setFocusable(true);

        TextView tvDebugOnly = (TextView) findViewById(R.id.sensors_analytics_debug_mode_only);
        tvDebugOnly.setText(DisplayUtil.getString(context, R.string.sensors_analytics_debug_only));
        tvDebugOnly.setOnClickListener(this);
        tvDebugOnly.setFocusable(true);

        TextView tvDebugTrack = (TextView) findViewById(R.id.sensors_analytics_debug_mode_track);
        tvDebugTrack.setText(DisplayUtil.getString(context, R.string.sensors_analytics_debug_and_track));
        tvDebugTrack.setOnClickListener(this);
        tvDebugTrack.setFocusable(true);

        // Any mode other than the two checked below, including null, keeps this default label.
        String debugMessage = DisplayUtil.getString(context, R.string.sensors_analytics_debug_name_default);
        if (debugMode == SensorsDataAPI.DebugMode.DEBUG_ONLY) {
            debugMessage = DisplayUtil.getString(context, R.string.sensors_analytics_debug_name_only);
        } else if (debugMode == SensorsDataAPI.DebugMode.DEBUG_AND_TRACK) {
            debugMessage = DisplayUtil.getString(context, R.string.sensors_analytics_debug_name_track);
        }

        TextView tvMessage = (TextView) findViewById(R.id.sensors_analytics_debug_mode_message);
        tvMessage.setText(debugMessage);

        tvCancel.setBackground(createStateBackground());
        tvDebugOnly.setBackground(createStateBackground());
        tvDebugTrack.setBackground(createStateBackground());
    }

    public void setListener(DebugModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (null == this.listener) {
            return;
        }

        int id = v.getId();
        if (id == R.id.sensors_analytics_debug_mode_track) {
            this.listener.onModeSelected(this, SensorsDataAPI.DebugMode.DEBUG_AND_TRACK);
        } else if (id == R.id.sensors_analytics_debug_mode_only) {
            this.listener.onModeSelected(this, SensorsDataAPI.DebugMode.DEBUG_ONLY);
        } else if (id == R.id.sensors_analytics_debug_mode_cancel) {
            this.listener.onCancel(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because Android only accepts window feature requests
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);/*无标题栏*/

        setContentView(R.layout.sensors_analytics_debug_mode_dialog_content);
        bindViews();

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lps = window.getAttributes();
            // Fixed size of 270 by 240 dp, converted to pixels for the current screen density.
            lps.width = DisplayUtil.dpToPx(getContext(), 270.0F);
            lps.height = DisplayUtil.dpToPx(getContext(), 240.0F);
            window.setAttributes(lps);

            // Replaces the window background with plain white and 7 dp rounded corners.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(DisplayUtil.dpToPx(getContext(), 7.0F));
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Both calls receive the dialog so the receiver can dismiss it.
     */
    public interface DebugModeListener {
        void onModeSelected(Dialog dlg, SensorsDataAPI.DebugMode mode);

        void onCancel(Dialog dlg);
    }

}
