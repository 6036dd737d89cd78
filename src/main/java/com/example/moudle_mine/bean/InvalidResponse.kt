/*
 * Immutable reply fields: ak, sk, token, bucket, cdn, endPoint, and expiry timing.
 */
package com.example.moudle_mine.bean

data class InvalidResponse(
    val ak: String,
    val bucket: String,
    val cdn: String,
    val endPoint: String,
    val expiredAt: Long,
    val sk: String,
    val token: String,
    val validSecond: Int
)
