/*
 * Turns server error codes and thrown network exceptions into toasts for the user. The expiry
 * actions, and the Context used for string resources, come from ServerConfigSource's shared
 * config. handleApiError handles a code and message returned by the server. toastException handles
 * an exception and stays silent for connection-type failures.
 */
package net.gardanex

import android.content.Context
import android.net.ParseException
import com.google.gson.JsonParseException
import com.ld.base.R
import com.ld.network.entity.HttpError
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import net.torranor.ServerConfigSource
import com.ld.base.arch.utils.ToastUtils2 as Toaster
import org.json.JSONException
import retrofit2.HttpException

object NetErrorHandler {

    /**
     * For an unmatched code it returns Unit whenever a message exists, even when toast is false,
     * and null when there is no message. The expiry branches return whatever the configured action
     * returns, or null if the config or the action is missing.
     */
    @JvmStatic
    fun handleApiError(code: Int?, message: String?, toast: Boolean): Unit? {
        // Token and logout codes toast any message and always run the configured action. Any other code toasts
        // only when toast is true.
        return when (code) {
            // A null code matches neither expiry constant, so it falls through to the else branch.
            HttpError.TOKEN_EXPIRE.code -> {
                message?.let { Toaster.show(it) }
                ServerConfigSource.instance.config?.tokenInvalidAction?.invoke()
            }

            HttpError.LOGOUT_EXPIRE.code -> {
                message?.let { Toaster.show(it) }
                ServerConfigSource.instance.config?.logoutAction?.invoke()
            }

            else -> {
                if (message != null) {
                    if (toast) {
                        Toaster.show(message)
                    }
                    Unit
                } else {
                    null
                }
            }
        }
    }

    @JvmStatic
    fun toastException(e: Throwable, toast: Boolean) {
        // Connection failures, timeouts, unknown hosts and cancellations never toast, whatever the
        // value of toast. Exception types not listed here are ignored as well.
        when (e) {
            is ConnectException, is SocketTimeoutException, is UnknownHostException, is CancellationException -> {
                // net error
            }
            is HttpException -> {
                if (toast) {
                    val context: Context? = ServerConfigSource.instance.context
                    // If ServerConfigSource has no Context, the fixed English text is shown
                    // instead of the resource string. The parse-error branch below works the same
                    // way.
                    Toaster.show(context?.getString(R.string.net_server_error) ?: "Server Error")
                }
            }
            is JsonParseException, is ParseException, is JSONException -> {
                if (toast) {
                    val context: Context? = ServerConfigSource.instance.context
                    Toaster.show(context?.getString(R.string.net_server_data_error) ?: "Server Data Error")
                }
            }
            else -> {}
        }
    }

}
