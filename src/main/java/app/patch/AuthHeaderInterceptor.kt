/*
 * OkHttp interceptor that copies each outgoing request and adds fixed client headers before
 * passing the copy down the chain. These are the client type, a hardcoded version string, the
 * logged-in user id and token (empty strings when absent), the channel and sub-channel ids, and
 * the host application's package name.
 */
package app.patch

import app.common.ApkFileUtils
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.modle_login.LoginManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加公共的请求头
 *
 */
class AuthHeaderInterceptor : Interceptor {
    /**
     * addHeader appends rather than replaces, so a request that already carries one of these names
     * sends both values.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        //添加公共头部参数
        val build = original.newBuilder()
            .addHeader("X-Client-Type", "ANDROID")
            .addHeader("X-Client-Version", "1.1.3")
            .addHeader("X-Uid", LoginManager.getInstance().userId ?: "")
            .addHeader("X-Token", LoginManager.getInstance().userToken ?: "")
            .addHeader("X-Channel-Id", ApkFileUtils.getChannelId().toString())
            .addHeader("X-Sub-Channel-Id", ApkFileUtils.getSubChannelId().toString())
            .addHeader("X-Package-Name", "${BaseTinkerApplication.getsInstance().packageName}")
            .build()

        return chain.proceed(build)
    }
}
