package com.example.common_moudle

object AppConstants {
    const val firstLoginPrefKey = "first_login"
    const val qqPackage = "com.tencent.mobileqq"
    const val timPackage = "com.tencent.tim"
    const val wechatPackage = "com.tencent.mm"

    /** Set at start on a cloud device build (a device region is present). */
    @JvmField
    var defaultBool = false

    @JvmStatic
    val isYunPhonEnv: Boolean
        get() = defaultBool
}
