package account.login.helper;

import androidx.annotation.NonNull;

import com.example.modle_login.LoginManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestCallback;

import app.common.ToastHelper;

/**
 * Helpers operating on a {@link Session}, plus a risk check for the current user.
 */
public class SessionChecks {

    /** Returns true if the session carries a non-empty bound mobile. */
    public static boolean hasMobile(@NonNull Session session) {
        // Null and "" both count as no mobile; a whitespace-only value still counts as bound.
        return session.mobile != null && !session.mobile.equals("");
    }

    /** Returns true if isbindwxqq is 2 or 3. */
    public static boolean isWxBound(@NonNull Session session) {
        // An isbindwxqq of 3 marks both accounts as bound, so it satisfies this check and
        // isQqBound.
        return session.isbindwxqq == 2 || session.isbindwxqq == 3;
    }

    /** Returns true if isbindwxqq is 1 or 3. */
    public static boolean isQqBound(@NonNull Session session) {
        return session.isbindwxqq == 1 || session.isbindwxqq == 3;
    }

    /** Returns true if the session carries a non-empty real name. */
    public static boolean hasRealName(@NonNull Session session) {
        return session.realName != null && !session.realName.equals("");
    }

    /**
     * 人脸检测，异步网络访问检查风险状态
     * 可以检测当前用户风险
     */
    public static void checkPayFace(FaceVerifyCallback callback) {
        // A logged-out user only gets a toast, and the callback is never called.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastHelper.showLongToast("登录已失效，为了账号安全，请重新登录");
            return;
        }
        AccountApiImpl.getInstance().checkRisk(new RequestCallback<ApiResponse<CheckRiskBean>>() {
            @Override
            public void callback(ApiResponse<CheckRiskBean> checkRiskBeanApiResponse) {
                if (checkRiskBeanApiResponse == null) return;
                // The callback fires only for a successful response with non-null data and
                // non-null riskTypes; every other outcome returns without calling it.
                if (checkRiskBeanApiResponse.isSuccess()) {
                    if (checkRiskBeanApiResponse.data == null) {
                        return;
                    }
                    if (checkRiskBeanApiResponse.data.riskTypes != null) {
                        for (String riskTypes : checkRiskBeanApiResponse.data.riskTypes
                        ) {
                            // One matching entry is enough: the loop stops at the first match and
                            // reports true.
                            if ("PAY_FACE_VERIFICATION".equals(riskTypes)) {
                                if (callback != null) callback.onResult(true);
                                return;
                            }
                        }
                        if (callback != null) callback.onResult(false);
                    }
                }
            }
        });
    }

    /** Callback for {@link #checkPayFace}. */
    public interface FaceVerifyCallback {
        void onResult(boolean required);
    }
}
