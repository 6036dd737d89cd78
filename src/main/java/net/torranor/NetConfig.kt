/*
 * Network configuration assembled through its nested Builder. Callers chain the with and add
 * methods on a Builder, then call build, which hands the builder to the constructor where each
 * field is copied into a val. Builder(NetConfig) starts a new builder from an existing config to
 * derive variants. The response codes and callbacks are only carried here, for other code to
 * compare against and invoke.
 */
package net.torranor

import okhttp3.Interceptor
import okhttp3.internal.toImmutableList

open class NetConfig(builder: Builder) {
    constructor() : this(Builder())

    /**
     * JvmName makes Java callers use interceptors(), baseUrl() and so on instead of get-prefixed
     * getters.
     */
    @get:JvmName("interceptors")
    val interceptors: List<Interceptor>
    @get:JvmName("baseUrl")
    val baseUrl: String?
    @get:JvmName("connectTimeout")
    val connectTimeout: Int
    @get:JvmName("succeedCode")
    val succeedCode: Int
    @get:JvmName("tokenInvalidCode")
    val tokenInvalidCode: Int
    @get:JvmName("logoutCode")
    val logoutCode: Int

    @get:JvmName("tokenInvalidAction")
    val tokenInvalidAction: (() -> Unit)?

    @get:JvmName("logoutAction")
    val logoutAction: (() -> Unit)?

    init {
        baseUrl = builder.baseUrl
        connectTimeout = builder.connectTimeout
        succeedCode = builder.succeedCode
        tokenInvalidCode = builder.tokenInvalidCode
        logoutCode = builder.logoutCode
        tokenInvalidAction = builder.tokenInvalidAction
        logoutAction = builder.logoutAction
        // toImmutableList gives the config a read-only list, so later addInterceptor calls on the
        // same builder don't reach a config already built.
        interceptors = builder.interceptors.toImmutableList()
    }

    class Builder {
        constructor()
        /**
         * Copies only baseUrl, connectTimeout, succeedCode and the interceptors; tokenInvalidCode,
         * logoutCode and both actions keep the builder defaults of 0, -4 and null.
         */
        constructor(netConfig: NetConfig) : this() {
            baseUrl = netConfig.baseUrl
            connectTimeout = netConfig.connectTimeout
            succeedCode = netConfig.succeedCode
            interceptors.addAll(netConfig.interceptors)
        }

        var connectTimeout: Int
        val interceptors: MutableList<Interceptor>
        var baseUrl: String? = null
        var succeedCode: Int = 0
        var tokenInvalidCode: Int = 0
        var logoutCode: Int
        var tokenInvalidAction: (() -> Unit)? = null
        var logoutAction: (() -> Unit)? = null

        /**
         * Defaults: connectTimeout 30, logoutCode -4, succeedCode and tokenInvalidCode 0, with no
         * base URL and no actions.
         */
        init {
            connectTimeout = 30
            logoutCode = -4
            interceptors = ArrayList()
        }

        fun withConnectTimeout(connectTimeout: Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun withSucceedCode(succeedCode: Int): Builder {
            this.succeedCode = succeedCode
            return this
        }

        fun withTokenInvalidCode(tokenInvalidCode: Int): Builder {
            this.tokenInvalidCode = tokenInvalidCode
            return this
        }

        fun withLogoutCode(logoutCode: Int): Builder {
            this.logoutCode = logoutCode
            return this
        }

        fun withTokenInvalidAction(tokenInvalidAction: (() -> Unit)?): Builder {
            this.tokenInvalidAction = tokenInvalidAction
            return this
        }

        fun withLogoutAction(logoutAction: (() -> Unit)?): Builder {
            this.logoutAction = logoutAction
            return this
        }

        fun addInterceptor(interceptor: Interceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        /**
         * Only this setter applies the system property, and the property wins over the argument
         * whenever it is set; assigning baseUrl directly, as the copy constructor does, bypasses
         * it.
         */
        fun withBaseUrl(baseUrl: String): Builder {
            // The "app.base.url" setting points the app at another server, e.g. one on this machine.
            this.baseUrl = System.getProperty("app.base.url", baseUrl)
            return this
        }

        fun build(): NetConfig {
            return NetConfig(this)
        }
    }
}
