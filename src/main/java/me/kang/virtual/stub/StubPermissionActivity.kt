/*
 * Transparent activity flow that asks the system for a list of permissions and reports the result
 * to a caller through a binder callback. onCreate reads the permission names and a callback binder
 * from the intent extras, wraps the binder and starts the request. onRequestPermissionsResult
 * forwards the outcome to that callback and then finishes, so each launch handles exactly one
 * request.
 */
package me.kang.virtual.stub

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.client.core.Logger2
import permission.aidl.IRequestPermission as IStubRequestPermission
import permission.aidl.RequestPermissionProxy as StubRequestPermissionProxy
import app.client.util.BundleFixer

@RequiresApi(23)
class StubPermissionActivity : Activity() {

    /**
     * Set in onCreate before the request starts and read in onRequestPermissionsResult; it stays
     * null when onCreate bailed out early.
     */
    var callback: IStubRequestPermission? = null
    val logTag = "StubPermissionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        if (intent == null) {
            finish()
            return
        }

        val permissions = intent.getStringArrayExtra("permissions")
        val callbackBundle = intent.getBundleExtra("callback")
        // The binder travels inside a nested bundle under "callback" and is read back with
        // BundleFixer under the key "binder".
        val callbackBinder = if (callbackBundle != null) {
            BundleFixer.getBinder(callbackBundle, "binder")
        } else {
            null
        }

        // Both inputs are required; without either, the activity logs a warning and finishes
        // without asking for anything.
        if (callbackBinder == null || permissions == null) {
            // Lazily created shared logger instance
            val logger = Logger2.instance ?: synchronized(Logger2::class.java) {
                Logger2.instance ?: Logger2().also { Logger2.instance = it }
            }
            logger.warnModule(logTag, "binder or permission is null")
            finish()
            return
        }

        // An in-process binder is used directly as its local interface; otherwise a
        // RequestPermissionProxy is built around it to make cross-process calls.
        val localInterface =
            callbackBinder.queryLocalInterface("me.kang.virtual.IStubRequestPermission")
        callback = if (localInterface is IStubRequestPermission) {
            localInterface
        } else {
            StubRequestPermissionProxy(callbackBinder)
        }

        // The request code 999 is returned unchanged to onRequestPermissionsResult and passed on
        // to the callback.
        requestPermissions(permissions, 999)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any exception thrown by the remote callback is caught and printed, so finish below still
        // runs.
        runCatching {
            val c = callback
            // A false return from the callback counts as failure and leads to a log line and a
            // short toast.
            if (c != null && !c.requestPermissions(requestCode, permissions, grantResults)) {
                val logger = Logger2.instance ?: synchronized(Logger2::class.java) {
                    Logger2.instance ?: Logger2().also { Logger2.instance = it }
                }
                logger.w(logTag, "request permission failed")
                Toast.makeText(this, "Request permission failed.", Toast.LENGTH_SHORT).show()
            }
        }.onFailure {
            it.printStackTrace()
        }
        finish()
    }

    companion object {
        const val REQUEST_NONE = 0
    }

}
