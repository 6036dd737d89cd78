/*
 * Adapts the picker's result listener to a plain callback, mapping each selected LocalMedia to its
 * realPath in order; a cancelled pick never invokes it.
 */
package com.example.moudle_mine

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class PhotoSelectCallback(private val callback: (List<String>) -> Unit) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        val paths = result.map {
            it.realPath
        }
        callback(paths) // 执行回调
    }

    override fun onCancel() {
    }
}
