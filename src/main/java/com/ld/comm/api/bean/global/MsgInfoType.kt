package com.ld.comm.api.bean.global

/**
 * 消息类型 1、系统推送 3、我的信息
 */
enum class MsgInfoType(val type:Int) {
    /**
     * Values are not contiguous; no type uses 2.
     */
    SYSTEM(1),//系统推送
    MINE(3)//我的信息
}
