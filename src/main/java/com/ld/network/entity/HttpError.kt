package com.ld.network.entity

import net.torranor.NetConfig
import net.torranor.ServerConfigSource

/**
 * Server codes that end the session; each code is the one the application set in its NetConfig.
 */
enum class HttpError(private val codeOf: (NetConfig) -> Int) {
    TOKEN_EXPIRE({ it.tokenInvalidCode }),
    LOGOUT_EXPIRE({ it.logoutCode });

    val code: Int?
        get() = ServerConfigSource.getNetConfig()?.let(codeOf)
}
