package com.example.common_moudle.bean

import android.graphics.drawable.Drawable

/**
 * A package file found on the device, as the installation-package list shows and installs it.
 */
class UploadFileInfo {
    var path: String? = null
    var icon: Drawable? = null
    var name: String? = null
    var size: Long = 0
    var ssize: String? = null
    var fileName: String? = null
    var packageName: String = ""
    var version: String? = null
    var type: UploadFileType? = null
    var md5: String? = null
}
