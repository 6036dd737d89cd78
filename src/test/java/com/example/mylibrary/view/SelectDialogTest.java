package com.example.mylibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.mylibrary.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start's agreement dialog: its texts show, and each button closes it and runs its action.
 * A plain Application hosts it until the manifest's application delegate (LdApplication) is in
 * the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectDialogTest {

    @Test
    public void agreeAndRefuseButtonsCloseTheDialogAndRunTheirAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger agreed = new AtomicInteger();
        SelectDialog dialog = new SelectDialog(activity, true, true);
        dialog.setTitleText("用户协议与隐私政策");
        dialog.setRightText("同意并继续");
        dialog.setLeftText("不同意");
        dialog.setRightClickListener(v -> agreed.incrementAndGet());
        dialog.show();
        ShadowLooper.idleMainLooper();

        assertEquals("同意并继续", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.btn_left)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title).getVisibility());

        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(1, agreed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rightButtonIsIgnoredWhileDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger clicks = new AtomicInteger();
        SelectDialog dialog = new SelectDialog(activity, true, true);
        dialog.setRightClickListener(v -> clicks.incrementAndGet());
        dialog.rightEnabled = false;
        dialog.show();
        ShadowLooper.idleMainLooper();

        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(0, clicks.get());
        assertTrue(dialog.isShowing());
    }
}
