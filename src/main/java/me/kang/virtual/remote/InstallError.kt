/*
 * Reasons an install into the virtual space can fail, with UNKNOWN for a failure not otherwise
 * named.
 */
package me.kang.virtual.remote

/** Why an install failed. */
enum class InstallError {
    UNKNOWN,
    APK_PATH_FAIL,
    APK_FILE_FAIL,
    APK_PARSE_FAIL,
    APK_OPTION_FAIL,
    FORBID_OVERWRITE,
    FORBID_VERSION_DOWNGRADE,
    PLUGIN_NOT_EXIST,
    PLUGIN_PERMISSION,
    INTERNAL_ERROR,
}
