/*
 * Reads account status flags from an SDK Session and asks the account SDK whether a payment needs
 * face verification. The predicates only inspect fields; checkPayFaceVerification needs
 * LoginManager to report a login, then calls checkRisk and answers through CheckRiskCallback.
 */
package app.login;

import androidx.annotation.NonNull;

import com.example.modle_login.LoginManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestCallback;

import app.util.ToastUtils2;

public class SessionUtils {

    public static boolean hasMobile(@NonNull Session session) {
        // Null and the empty string both count as having no mobile; hasRealName applies the same
        // rule.
        return session.mobile != null && !session.mobile.equals("");
    }

    public static boolean hasWxBinding(@NonNull Session session) {
        // isbindwxqq encodes both bindings: 1 gives qq only, 2 gives wx only, and 3 makes both
        // hasWxBinding and hasQqBinding true.
        return session.isbindwxqq == 2 || session.isbindwxqq == 3;
    }

    public static boolean hasQqBinding(@NonNull Session session) {
        return session.isbindwxqq == 1 || session.isbindwxqq == 3;
    }

    public static boolean hasRealName(@NonNull Session session) {
        return session.realName != null && !session.realName.equals("");
    }

    /**
     * 检查支付是否要人脸认证
     */
    public static void checkPayFaceVerification(CheckRiskCallback callback) {
        // When not logged in, only a toast is shown and callback is never called.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtils2.show("登录已失效，为了账号安全，请重新登录");
            return;
        }
        AccountApiImpl.getInstance().checkRisk(new RequestCallback<ApiResponse<CheckRiskBean>>() {
            @Override
            public void callback(ApiResponse<CheckRiskBean> object) {
                // A null response, a failure, missing data or a missing risk list returns without
                // calling callback.
                if (object == null || !object.isSuccess() || object.data == null ||
                        object.data.riskTypes == null) {
                    return;
                }
                // Reports true at the first PAY_FACE_VERIFICATION entry; a list without it,
                // including an empty one, reports false.
                for (String riskType : object.data.riskTypes) {
                    if ("PAY_FACE_VERIFICATION".equals(riskType)) {
                        if (callback != null) callback.onResult(true);
                        return;
                    }
                }
                if (callback != null) callback.onResult(false);
            }
        });
    }

    public interface CheckRiskCallback {
        void onResult(boolean needVerification);
    }
}
