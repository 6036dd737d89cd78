/*
 * Holds one transfer record: sender and receiver ids, amount, note, status and ctime.
 */
package com.ld.comm.api.bean.wallet

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class TransferRecordBean(
    var ctime: String?,
    var id: Int?,
    var money: BigDecimal?,
    var note: String?,
    var receiveUid: String?,
    var status: Int?,
    var transferUid: String?,
) {
    /**
     * A null money field reads as zero instead of null.
     */
    val safeMoneyCent: BigDecimal
        get() = money ?: BigDecimal.ZERO
}
