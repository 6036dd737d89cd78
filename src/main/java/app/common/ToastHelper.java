package app.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.example.common_moudle.R;

public class ToastHelper {

    public static void showToast(String message, int duration, int gravity, int xOffset, int yOffset) {
        ToastUtils util=
                ToastUtils.p()
            .D(Color.WHITE)
            .r(z_2.a(R.color.color_c9))
            .E(14).w(gravity,xOffset,yOffset);
        if(duration==1)
            util.v(true);
        util.M(message);
    }

    public static void hideToast(String message) {
    }
    public static void showToastAtOffset(String desc, int xOffset, int yOffset) {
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
