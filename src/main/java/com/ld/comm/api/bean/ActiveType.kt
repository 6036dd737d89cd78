package com.ld.comm.api.bean

/**
 * Each entry pairs a page key with its activity type, FULL or AD.
 */
enum class ActiveType(val page: String, val type: String) {
    GLOBAL("CPH", "FULL"),

    MY("MY", "FULL"),

    /**
     * 申购/购买页 活动
     */
    BUY("BUY", "AD"),

    /**
     * 发现页 活动
     */
    DISCOVER("DISCOVER", "AD"),

    /**
     * 启动界面 活动
     */
    START("START", "AD"),
}
