/*
 * Builds a callback that records each grantResults array it receives and packs its binder into a
 * Bundle placed in the start intent, along with two permissions. Robolectric runs the activity
 * through setup, and the test then feeds a mixed granted and denied result into
 * onRequestPermissionsResult. It checks that the callback saw that array exactly once and that the
 * activity is finishing.
 */
package me.kang.virtual.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.ld.cph.space.FreshProcess;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import permission.aidl.RequestPermissionStub;

/**
 * The engine starts StubPermissionActivity with a hosted app's permissions and a callback
 * binder; the activity asks the system for them and hands the system's answer back through the
 * callback, then finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class StubPermissionActivityTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void theSystemsAnswerGoesBackThroughTheCallback() {
        List<int[]> answers = new ArrayList<>();
        RequestPermissionStub callback = new RequestPermissionStub() {
            @Override
            public boolean requestPermissions(int requestCode, String[] permissions, int[] grantResults) {
                answers.add(grantResults);
                // The return value is not read anywhere in this test; only the recorded arrays are
                // checked.
                return true;
            }
        };
        Bundle binder = new Bundle();
        // The callback binder sits in a Bundle under "binder", and that Bundle, not the bare
        // binder, goes in the intent's "callback" extra.
        binder.putBinder("binder", callback);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubPermissionActivity.class)
                .putExtra("permissions", permissions)
                .putExtra("callback", binder);

        ActivityController<StubPermissionActivity> controller = Robolectric.buildActivity(StubPermissionActivity.class, intent).setup();
        // The shadow records the permission request instead of showing a system dialog; its
        // request code is passed back below, as a real system answer would be.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);

        // One granted and one denied, in the order the permissions were asked, so the callback
        // must receive this exact array.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        assertEquals(1, answers.size());
        assertArrayEquals(results, answers.get(0));
        // isFinishing is true once finish() has been called, so the activity ends right after
        // handing on the answer.
        assertTrue(controller.get().isFinishing());
    }
}
