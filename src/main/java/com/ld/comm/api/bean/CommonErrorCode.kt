/*
 * Lists common response error codes, each with its integer value.
 */
package com.ld.comm.api.bean

enum class CommonErrorCode(val code: Int) {
    VerifyCodeError(-5) //验证码错误
}
