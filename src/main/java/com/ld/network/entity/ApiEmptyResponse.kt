package com.ld.network.entity

/**
 * 无数据的应答
 */
class ApiEmptyResponse<T>(override val code: Int?, override val msg: String?, override val error: Throwable?) : ApiResponse<T>(code = code, msg = msg, error = error)
