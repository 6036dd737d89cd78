/*
 * Wraps a nullable update response as the data of a version check.
 */
package com.ld.cph.space.bean

import com.example.common_moudle.bean.UpdateRsp

data class UpdateInfo(val version: UpdateRsp?)
