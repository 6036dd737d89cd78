// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the system for permissions and reports the outcome. The all-files
 * permission is granted on a settings page, so that page is opened first.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_SETTINGS = 0x5301;
    private static final int REQUEST_RUNTIME = 0x5302;

    private List<String> permissions = new ArrayList<>();
    private OnPermissionCallback callback;
    private boolean started;

    static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        Activity activity = getActivity();
        for (String name : permissions) {
            if (XXPermissions.isSpecial(name) && !XXPermissions.isGranted(activity, name)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                }
                try {
                    startActivityForResult(intent, REQUEST_SETTINGS);
                    return;
                } catch (RuntimeException e) {
                    break;
                }
            }
        }
        requestRuntime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            requestRuntime();
        }
    }

    private void requestRuntime() {
        Activity activity = getActivity();
        List<String> ask = new ArrayList<>();
        for (String name : permissions) {
            if (!XXPermissions.isSpecial(name) && !XXPermissions.isGranted(activity, name)
                    && XXPermissions.isKnown(activity, name)) {
                ask.add(name);
            }
        }
        if (ask.isEmpty()) {
            finish(false);
        } else {
            requestPermissions(ask.toArray(new String[0]), REQUEST_RUNTIME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode == REQUEST_RUNTIME) {
            finish(true);
        }
    }

    private void finish(boolean askedSystem) {
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String name : permissions) {
            if (XXPermissions.isGranted(activity, name)) {
                granted.add(name);
            } else {
                denied.add(name);
                // After a refusal, no rationale means the system will not show its prompt again.
                if (askedSystem && !XXPermissions.isSpecial(name)
                        && !activity.shouldShowRequestPermissionRationale(name)) {
                    never = true;
                }
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, never);
    }
}
