package net.torranor

import android.content.Context

/**
 * Holds the network settings that the application gives at start, for the HTTP layer to read.
 */
class ServerConfigSource private constructor() {
    var config: NetConfig? = null
    var context: Context? = null

    companion object {
        @JvmStatic
        val instance = ServerConfigSource()

        @JvmStatic
        fun init(context: Context, config: NetConfig) {
            instance.context = context.applicationContext
            instance.config = config
        }

        @JvmStatic
        fun currentConfig(): NetConfig? = instance.config

        @JvmStatic
        fun getNetConfig(): NetConfig? = instance.config
    }
}
