/*
 * Carries a single nullable expiredCount field parsed from a response.
 */
package com.ld.comm.api.bean.device

import androidx.annotation.Keep

@Keep
data class ExpiredBean(
    val expiredCount: Int?
)
