/*
 * Maps server error codes and request exceptions to toasts and SDK callbacks. Token and logout
 * expiry codes fire the matching callback from SdkInitializer.config. Other codes only toast when
 * asked.
 */
package app.error

import android.net.ParseException
import app.sdk.SdkInitializer
import app.sdk.ToastUtils
import com.google.gson.JsonParseException
import com.ld.base.R
import com.ld.network.entity.HttpError
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * 处理令牌过期错误
 */
fun handleAuthError(errorCode: Int?, errorMsg: String?, toastMsg: Boolean): Unit? {
    // Returns null when the callback or, in the else branch, the message is missing; otherwise
    // Unit.
    return when (errorCode) {
        HttpError.TOKEN_EXPIRE.code -> {
            // The toast is skipped if a token error arrives without a message; this toast ignores
            // toastMsg.
            errorMsg?.let { ToastUtils.show(it) }
            SdkInitializer.config?.tokenExpiredCallback?.invoke()
        }

        // Same pattern as token expiry, but invokes logoutCallback.
        HttpError.LOGOUT_EXPIRE.code -> {
            errorMsg?.let { ToastUtils.show(it) }
            SdkInitializer.config?.logoutCallback?.invoke()
        }

        else -> {
            // Other codes, e.g. 500 with a message and toastMsg false, show nothing and call no
            // callback.
            errorMsg?.let { msg ->
                if (toastMsg) {
                    ToastUtils.show(msg)
                }
            }
        }
    }
}

/**
 * 处理网络错误
 */
fun showNetworkError(e: Throwable, toastMsg: Boolean) {
    // 网络错误弹框提示,自动去掉网络相关提示
    when (e) {
        is HttpException -> {
            if (toastMsg) {
                // Falls back to the English literal when SdkInitializer.context is null.
                val msg = SdkInitializer.context?.let {
                    it.getString(R.string.net_server_error)
                } ?: "Server Error"
                ToastUtils.show(msg)
            }
        }

        is SocketTimeoutException,
        is UnknownHostException,
        is CancellationException,
        is ConnectException -> {
            // no prompt for network errors
        }

        is JsonParseException,
        is ParseException,
        is JSONException -> {
            // Parse failures use the data-error text; any exception type not listed in this when
            // shows nothing.
            if (toastMsg) {
                val msg = SdkInitializer.context?.let {
                    it.getString(R.string.net_server_data_error)
                } ?: "Server Data Error"
                ToastUtils.show(msg)
            }
        }
    }
}
