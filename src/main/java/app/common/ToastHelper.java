/*
 * Shows toasts through ToastUtils with white 14-size text on the color_c9 background. showToast
 * builds each toast with the given gravity and offsets. The short and long helpers centre the
 * toast and skip empty messages and any message containing "failed to connect".
 */
package app.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.example.common_moudle.R;

public class ToastHelper {

    public static void showToast(String message, int duration, int gravity, int xOffset, int yOffset) {
        ToastUtils util=
                ToastUtils.make()
            .setTextColor(Color.WHITE)
            .setBgColor(ColorUtils.getColor(R.color.color_c9))
            .setTextSize(14).setGravity(gravity,xOffset,yOffset);
        // Only duration 1 selects the long length. Any other value, including the 0 passed by the
        // other helpers, keeps ToastUtils' default length.
        if(duration==1)
            util.setDurationIsLong(true);
        util.show(message);
    }

    public static void hideToast(String message) {
    }
    public static void showToastAtOffset(String desc, int xOffset, int yOffset) {
        // Anchors the toast to the bottom end corner, and xOffset and yOffset shift it from there.
        ToastHelper.showToast(desc,0, Gravity.BOTTOM|Gravity.END,xOffset,yOffset);
    }
    public static void showShortToast(String message) {
        if (!TextUtils.isEmpty(message)&&!message.contains("failed to connect")) {
            ToastHelper.showToast(message,0,Gravity.CENTER,0,0);
        }
    }
    public static void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)&&!message.contains("failed to connect")) {
            ToastHelper.showToast(message,1,Gravity.CENTER,0,0);
        }
    }
}
