/*
 * Holds the parsed request result; isSuccess compares code with the configured success code, or
 * with 0 when there is no config.
 */
package com.ld.network.entity

import net.torranor.ServerConfigSource
import java.io.Serializable

/**
 * 请求后解析的格式
 */
open class ApiResponse<out T>(
    open val data: T? = null,
    open val code: Int? = null,
    open val msg: String? = null,
    open val error: Throwable? = null
) : Serializable {
    fun isSuccess() = code == (ServerConfigSource.getNetConfig()?.succeedCode ?: 0)
}
