/*
 * Runs suspend API calls and turns each outcome into one ApiResponse subtype. A thrown exception
 * is passed to NetErrorHandler.toastException and wrapped in ApiErrorResponse. A response that is
 * not a success goes to NetErrorHandler.handleApiError and becomes ApiFailedResponse with its
 * code, msg and data. A success with null data or an empty list becomes ApiEmptyResponse, and any
 * other success becomes ApiSuccessResponse.
 */
package com.ld.network.base

import com.ld.network.entity.ApiEmptyResponse
import com.ld.network.entity.ApiErrorResponse
import com.ld.network.entity.ApiFailedResponse
import com.ld.network.entity.ApiResponse
import com.ld.network.entity.ApiSuccessResponse
import net.gardanex.NetErrorHandler

open class BaseRepository {

    /**
     * This overload passes isShowErrorToast as the flag to both handleResponse and
     * toErrorResponse.
     */
    suspend fun <T : Any> executeHttp(
        isShowErrorToast: Boolean = true,
        function: suspend () -> ApiResponse<T>
    ): ApiResponse<T> {
        runCatching {
            function()
        }.onSuccess { response ->
            return handleResponse(response, isShowErrorToast)
        }.onFailure { e ->
            return toErrorResponse(e, isShowErrorToast)
        }
        return ApiEmptyResponse(-1, "", null)
    }

    /**
     * Here isGlobalError controls API-error handling, while isShowErrorToast controls exception
     * toasts.
     */
    suspend fun <T : Any> executeHttp(
        isGlobalError: Boolean = false,
        isShowErrorToast: Boolean = true,
        function: suspend () -> ApiResponse<T>
    ): ApiResponse<T> {
        runCatching {
            function()
        }.onSuccess { response ->
            return handleResponse(response, isGlobalError)
        }.onFailure { e ->
            return toErrorResponse(e, isShowErrorToast)
        }
        return ApiEmptyResponse(-1, "", null)
    }

    private fun <T> normalizeResponse(response: ApiResponse<T>): ApiResponse<T> {
        val data = response.data
        // Only a null value or an empty List counts as empty, so an empty map or string still
        // yields ApiSuccessResponse.
        val isEmpty = data == null || (data is List<*> && data.isEmpty())
        return if (isEmpty) {
            ApiEmptyResponse(response.code, response.msg, response.error)
        } else {
            ApiSuccessResponse(data)
        }
    }

    private fun <T : Any> toErrorResponse(throwable: Throwable, isGlobalError: Boolean): ApiErrorResponse<T> {
        // The error is shown before wrapping, so callers get the throwable without having to toast
        // it again.
        NetErrorHandler.toastException(throwable, isGlobalError)
        return ApiErrorResponse(throwable)
    }

    private fun <T : Any> handleResponse(response: ApiResponse<T>, isGlobalError: Boolean): ApiResponse<T> {
        return if (response.isSuccess()) {
            normalizeResponse(response)
        } else {
            NetErrorHandler.handleApiError(response.code, response.msg, isGlobalError)
            ApiFailedResponse(response.code, response.msg, response.data)
        }
    }
}
