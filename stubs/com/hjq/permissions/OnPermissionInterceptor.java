// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Runs when some requested permissions are not yet granted. */
public interface OnPermissionInterceptor {

    /** Default: asks the system for the permissions and reports to callback. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
            OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, callback);
    }
}
