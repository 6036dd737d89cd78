/*
 * One feedback option; isChecked is a var, so its selection changes in place.
 */
package com.example.moudle_mine.bean

data class FeedBackBean(
    val id: Int,
    val str: String,
    var isChecked: Boolean = false // 初始值默认为 false
)
