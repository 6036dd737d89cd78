/*
 * Turns install-observer binder callbacks into the intents the PackageInstaller API delivers to a
 * status IntentSender. When a result arrives, it builds an intent holding the package name, the
 * session id, the raw legacy code, a mapped status code and a readable message, then sends it to
 * target using context. When user action is needed, it instead sends the system's confirmation
 * intent wrapped with the pending-action status. Send failures are swallowed in both paths, so the
 * caller gets no signal when the target is gone.
 */
package app.install

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.IPackageInstallObserver2
import android.os.Bundle
import android.text.TextUtils

/**
 * sessionId is echoed into every intent this receiver sends, so the recipient can match results to
 * its session.
 */
class StatusReceiver(
    @JvmField val context: Context,
    @JvmField val target: IntentSender,
    @JvmField val sessionId: Int
) : IPackageInstallObserver2.Stub() {

    override fun onPackageInstalled(packageName: String?, legacyStatus: Int, message: String?, extras: Bundle?) {
        val intent = Intent()
        intent.putExtra("android.content.pm.extra.PACKAGE_NAME", packageName)
        intent.putExtra("android.content.pm.extra.SESSION_ID", sessionId)
        // Kept alongside the mapped status so the original code is not lost.
        intent.putExtra("android.content.pm.extra.LEGACY_STATUS", legacyStatus)

        // Legacy install result codes mapped to PackageInstaller status codes
        val status = when(legacyStatus) {
            // For example, legacyStatus -21 is in the aborted group and yields 3, while -110 is in
            // no group and falls through to 1.
            1 -> 0 // STATUS_SUCCESS
            -115, -22, -21 -> 3 // STATUS_FAILURE_ABORTED
            -109, -108, -107, -106, -105, -104, -103, -102, -101, -100,
            -26, -25, -24, -23, -15, -11, -3, -2 -> 4 // STATUS_FAILURE_INVALID
            -112, -13, -10, -8, -7, -6, -5, -1 -> 5 // STATUS_FAILURE_CONFLICT
            -20, -19, -18, -4 -> 6 // STATUS_FAILURE_STORAGE
            -113, -111, -17, -16, -14, -12, -9 -> 7 // STATUS_FAILURE_INCOMPATIBLE
            else -> 1 // STATUS_FAILURE
        }
        intent.putExtra(
            "android.content.pm.extra.STATUS",
            status
        )
        // Readable name for the code; unlisted codes such as -26 fall back to their number, giving
        // "-26".
        val statusString = when (legacyStatus) {
            -115 -> "INSTALL_FAILED_ABORTED"
            1 -> "INSTALL_SUCCEEDED"
            -113 -> "INSTALL_FAILED_NO_MATCHING_ABIS"
            -112 -> "INSTALL_FAILED_DUPLICATE_PERMISSION"
            -111 -> "INSTALL_FAILED_USER_RESTRICTED"
            -110 -> "INSTALL_FAILED_INTERNAL_ERROR"
            -109 -> "INSTALL_PARSE_FAILED_MANIFEST_EMPTY"
            -108 -> "INSTALL_PARSE_FAILED_MANIFEST_MALFORMED"
            -107 -> "INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID"
            -106 -> "INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME"
            -105 -> "INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING"
            -104 -> "INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES"
            -103 -> "INSTALL_PARSE_FAILED_NO_CERTIFICATES"
            -102 -> "INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION"
            -101 -> "INSTALL_PARSE_FAILED_BAD_MANIFEST"
            -100 -> "INSTALL_PARSE_FAILED_NOT_APK"
            -25 -> "INSTALL_FAILED_VERSION_DOWNGRADE"
            -24 -> "INSTALL_FAILED_UID_CHANGED"
            -23 -> "INSTALL_FAILED_PACKAGE_CHANGED"
            -22 -> "INSTALL_FAILED_VERIFICATION_FAILURE"
            -21 -> "INSTALL_FAILED_VERIFICATION_TIMEOUT"
            -20 -> "INSTALL_FAILED_MEDIA_UNAVAILABLE"
            -19 -> "INSTALL_FAILED_INVALID_INSTALL_LOCATION"
            -18 -> "INSTALL_FAILED_CONTAINER_ERROR"
            -17 -> "INSTALL_FAILED_MISSING_FEATURE"
            -16 -> "INSTALL_FAILED_CPU_ABI_INCOMPATIBLE"
            -15 -> "INSTALL_FAILED_TEST_ONLY"
            -14 -> "INSTALL_FAILED_NEWER_SDK"
            -13 -> "INSTALL_FAILED_CONFLICTING_PROVIDER"
            -12 -> "INSTALL_FAILED_OLDER_SDK"
            -11 -> "INSTALL_FAILED_DEXOPT"
            -10 -> "INSTALL_FAILED_REPLACE_COULDNT_DELETE"
            -9 -> "INSTALL_FAILED_MISSING_SHARED_LIBRARY"
            -8 -> "INSTALL_FAILED_SHARED_USER_INCOMPATIBLE"
            -7 -> "INSTALL_FAILED_UPDATE_INCOMPATIBLE"
            -6 -> "INSTALL_FAILED_NO_SHARED_USER"
            -5 -> "INSTALL_FAILED_DUPLICATE_PACKAGE"
            -4 -> "INSTALL_FAILED_INSUFFICIENT_STORAGE"
            -3 -> "INSTALL_FAILED_INVALID_URI"
            -2 -> "INSTALL_FAILED_INVALID_APK"
            -1 -> "INSTALL_FAILED_ALREADY_EXISTS"
            else -> legacyStatus.toString()
        }
        // With code -4 and message "disk full", this yields "INSTALL_FAILED_INSUFFICIENT_STORAGE:
        // disk full"; without a message, only the name is sent.
        intent.putExtra(
            "android.content.pm.extra.STATUS_MESSAGE",
            if (message != null) statusString + ": " + message else statusString
        )
        // Only a non-empty existing-package name from the extras is copied over, under the
        // other-package key.
        if (extras != null) {
            val existing = extras.getString("android.content.pm.extra.FAILURE_EXISTING_PACKAGE")
            if (!TextUtils.isEmpty(existing)) {
                intent.putExtra("android.content.pm.extra.OTHER_PACKAGE_NAME", existing)
            }
        }
        try {
            // The intent is merged as fill-in data into the target's own intent, and 0 is passed
            // as the result code.
            target.sendIntent(context, 0, intent, null, null)
        } catch (ignored: IntentSender.SendIntentException) {
        }
    }

    override fun onUserActionRequired(intent: Intent) {
        val fillIn = Intent()
        fillIn.putExtra("android.content.pm.extra.SESSION_ID", sessionId)
        // -1 is the PackageInstaller pending-user-action status, which tells the recipient to
        // launch the wrapped intent.
        fillIn.putExtra("android.content.pm.extra.STATUS", -1)
        fillIn.putExtra("android.intent.extra.INTENT", intent)
        try {
            target.sendIntent(context, 0, fillIn, null, null)
        } catch (ignored: IntentSender.SendIntentException) {
        }
    }

}
