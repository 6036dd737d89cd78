package com.example.common_moudle.bean

import java.io.Serializable

/**
 * A newer app version as the update check reports it, handed to UpdateDialogFragment.
 */
class UpdateRsp : Serializable {
    var isForceUpdate: Boolean = false
    var downloadUrl: String = ""
    var versionName: String = ""
    var description: String = ""
    var packageName: String = ""
}
