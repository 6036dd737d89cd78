// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Request builder: with(fragment).permission(...).request(callback). */
public final class XXPermissions {

    private static final OnPermissionInterceptor DEFAULT_INTERCEPTOR = new OnPermissionInterceptor() {
    };

    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor = DEFAULT_INTERCEPTOR;

    private XXPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor != null ? interceptor : DEFAULT_INTERCEPTOR;
        return this;
    }

    /** This stand-in makes no manifest checks, so there is nothing to switch off. */
    public XXPermissions unchecked() {
        return this;
    }

    /**
     * Reports onGranted(all = true) at once when everything is granted; otherwise hands the
     * request to the interceptor, whose default asks the system.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || permissions.isEmpty()) {
            return;
        }
        List<String> requested = new ArrayList<>(permissions);
        if (isGranted(activity, requested.toArray(new String[0]))) {
            if (callback != null) {
                callback.onGranted(requested, true);
            }
            return;
        }
        interceptor.launchPermissionRequest(activity, requested, callback);
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!isGranted(context, name)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String name) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            }
            return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE")
                    && isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (name.startsWith("android.permission.READ_MEDIA_")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Before API 33 media access is covered by READ_EXTERNAL_STORAGE.
            return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!isKnown(context, name)) {
            // A vendor permission this system does not define (e.g. GET_INSTALLED_APPS) guards
            // nothing here and cannot be asked for.
            return true;
        }
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /** Platform permissions always count as known; others only when the system defines them. */
    static boolean isKnown(Context context, String name) {
        if (name.startsWith("android.permission.")) {
            return true;
        }
        try {
            context.getPackageManager().getPermissionInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isSpecial(String name) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(name)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
