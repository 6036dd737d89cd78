/*
 * Bridges the permission note dialog to the fragment: confirming starts its real permission
 * request, and cancelling does nothing.
 */
package com.example.moudle_mine

import com.example.common_moudle.view.PermissionDialog

class PermissionNoteListener(private val fragment: FeedBackFragment) : PermissionDialog.PermissionDialogListener {
    override fun onConfirm() {
        // 在确认后调用 FeedBackFragment 中的权限请求方法
        fragment.requestPermission()
    }

    override fun onCancel() {
    }
}
