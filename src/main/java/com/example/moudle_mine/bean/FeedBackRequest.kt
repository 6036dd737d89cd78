/*
 * Feedback submission payload carrying the user, question type, text, images and app, plus device
 * details.
 */
package com.example.moudle_mine.bean

import com.blankj.utilcode.util.DeviceUtils

data class FeedBackRequest(
    val uid: String,
    val questionType: String,
    val feedbackContent: String,
    val imageUrls: String, //图片地址
    val targetApp: String, //所在应用
    val phoneSystemVersion: String = DeviceUtils.getSDKVersionName(), //手机系统
    val phoneModel: String = DeviceUtils.getModel() //手机型号
)
