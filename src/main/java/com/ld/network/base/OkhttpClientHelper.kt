/*
 * Builds one shared OkHttpClient lazily on first request for it. Interceptors from the server
 * config are added first, followed by one that redirects CDN hosts. The connect timeout comes from
 * config or a default of 30 seconds, reads time out after 120 seconds, and lookups use OkHttpDns.
 * Callers reach the client through getInstance().getOkHttpClient().
 */
package com.ld.network.base

import com.ld.network.logging.Level
import com.ld.sdk.common.http.OkHttpDns
import net.logging.LoggingInterceptor
import net.torranor.ServerConfigSource
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkhttpClientHelper {
    fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    /**
     * The config is read only once, when this runs, so later config changes do not reach the built
     * client.
     */
    private val okHttpClientLazy = lazy {
        OkHttpClient.Builder().apply {
            ServerConfigSource.instance.config?.interceptors?.forEach {
                addInterceptor(it)
            }
            // The "app.cdn.url" setting points the CDN hosts that the API interfaces name in full
            // (the Tinker patch description) at another server, e.g. one on this machine.
            addInterceptor { chain ->
                val url = chain.request().url
                val cdn = System.getProperty("app.cdn.url")?.toHttpUrl()
                chain.proceed(if (cdn == null || url.host !in CDN_HOSTS) chain.request() else chain.request().newBuilder()
                    .url(url.newBuilder().scheme(cdn.scheme).host(cdn.host).port(cdn.port).build()).build())
            }
            // Overwrites the companion default, keeping it when config or its timeout is null.
            connectTimeoutSeconds = ServerConfigSource.instance.config?.connectTimeout ?: connectTimeoutSeconds
        }.connectTimeout(connectTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .dns(OkHttpDns())
            .build()
    }

    /**
     * 创建日志拦截器
     */
    private fun createLoggingInterceptor(): LoggingInterceptor {
        // Logs at BASIC level with body logging off.
        return LoggingInterceptor.Builder()
            .setLogBody(false)
            .setLevel(Level.BASIC)
            .setLogLevel(4)
            .setRequestTag(TAG_REQUEST)
            .setResponseTag(TAG_RESPONSE)
            .build()
    }

    companion object {
        /**
         * Synchronized so that concurrent first callers share one helper and therefore one client.
         */
        private val instanceLazy: Lazy<OkhttpClientHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkhttpClientHelper() }

        private fun fetchInstance(): OkhttpClientHelper {
            return instanceLazy.value
        }

        fun getInstance(): OkhttpClientHelper {
            return fetchInstance()
        }

        const val READ_TIMEOUT_SECONDS = 120

        /**
         * 日志的TAG信息
         */
        private const val TAG_REQUEST = "request"
        private const val TAG_RESPONSE = "response"

        private var connectTimeoutSeconds = 30

        /** Hosts of the fixed addresses in VersionApi and TinkerUpdateApi. */
        private val CDN_HOSTS = setOf("cdn.example", "res.example")
    }
}
