/*
 * Checks two pages. On PermissionDialogActivity, the agreement tap stores false under
 * "isShowDialog" in AppSettings' preferences, finishes the page and starts MainActivity.
 * PrivacyWebViewActivity shows its "title" extra in the centre title and loads its "url" extra in
 * the WebView.
 */
package com.ld.cph.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import app.common.AgreementUrls;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import settings.AppSettings;

/** The permission/agreement page and the privacy page it links to. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void agreeingOnThePermissionPageRecordsItAndOpensMain() {
        PermissionDialogActivity page = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        page.getBinding().tvAgreement.performClick();
        ShadowLooper.idleMainLooper();
        // The default of true makes the check fail when the key was never written; only a stored
        // false passes.
        assertFalse(AppSettings.getPrefs().getBoolean("isShowDialog", true));
        assertTrue(page.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void privacyPageShowsItsTitleAndLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebViewActivity.class)
                .putExtra("title", "隐私政策").putExtra("url", AgreementUrls.getPrivacyUrl());
        PrivacyWebViewActivity page = Robolectric.buildActivity(PrivacyWebViewActivity.class, intent).setup().get();
        TextView title = page.getBinding().tvCenter;
        WebView web = page.getBinding().webView;
        assertEquals("隐私政策", title.getText().toString());
        // The shadow WebView records the last URL given to loadUrl, so this is read without any
        // network access.
        assertEquals(AgreementUrls.getPrivacyUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
