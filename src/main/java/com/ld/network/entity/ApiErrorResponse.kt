/*
 * A response that wraps only the throwable that caused the failure.
 */
package com.ld.network.entity

data class ApiErrorResponse<T>(val throwable: Throwable) : ApiResponse<T>(error = throwable)
