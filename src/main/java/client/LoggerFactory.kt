package client

import app.client.core.Logger2

/** Gives the process's one logger (Logger2), creating it on first use. */
object LoggerFactory {
    @JvmStatic
    fun getInstance(): Logger2 {
        return Logger2.instance ?: synchronized(Logger2::class.java) {
            Logger2.instance ?: Logger2().also { Logger2.instance = it }
        }
    }
}
