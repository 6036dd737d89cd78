/*
 * A successful response that wraps the data with code 0 and empty message.
 */
package com.ld.network.entity

data class ApiSuccessResponse<T>(val response: T) : ApiResponse<T>(response, 0, "")
