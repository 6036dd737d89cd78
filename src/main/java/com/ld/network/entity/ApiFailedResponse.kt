/*
 * A response carrying the server's code, message and any returned data.
 */
package com.ld.network.entity

data class ApiFailedResponse<T>(override val code: Int?, override val msg: String?, override val data: T?) : ApiResponse<T>(code = code, msg = msg)
