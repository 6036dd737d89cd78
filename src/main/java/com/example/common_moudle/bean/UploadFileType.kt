package com.example.common_moudle.bean

/**
 * Kind of file in UploadFileInfo.
 */
enum class UploadFileType {
    APK
}
