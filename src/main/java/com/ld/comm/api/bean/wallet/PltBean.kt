package com.ld.comm.api.bean.wallet

import java.math.BigDecimal

// Divisor between cent and dollar amounts, created on first use
@JvmField
val bigDecimal100Lazy = lazy(LazyThreadSafetyMode.NONE) { 100.toBigDecimal() }

/**
 * Unsynchronized lazy; any initializer run yields an equal value of 100.
 */
val bigDecimal100: BigDecimal by bigDecimal100Lazy
