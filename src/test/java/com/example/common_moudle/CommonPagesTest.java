package com.example.common_moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.example.moudle_mine.ChangePwdFragment;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.YunPhoneFragment;
import com.tencent.smtt.sdk.WebView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The fragment host page, the cloud-phone page that opens the web page in it, and the web page. */
@RunWith(RobolectricTestRunner.class)
public class CommonPagesTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void hostShowsTheNamedFragmentUnderItsTitle() {
        CommonActivity host = host("修改密码", ChangePwdFragment.class.getName(), null);
        assertEquals("修改密码", host.getBinding().titleText.getText().toString());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChangePwdFragment);
    }

    @Test
    public void cloudPhoneOpensItsWebPageInTheHostWithTheUser() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YunPhoneFragment page = new YunPhoneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "yun").commitNow();
        page.getBinding().toYunPhone.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("云手机", next.getStringExtra("title"));
        assertEquals(WebFragment.class.getName(), next.getStringExtra("frag"));
        assertTrue(next.getBundleExtra("params").getString("url").contains("type=webview"));

        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        Fragment web = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = web.requireView().findViewById(R.id.web_view);
        org.robolectric.shadows.ShadowWebView system = shadowOf((android.webkit.WebView) webView.getView());
        assertEquals(next.getBundleExtra("params").getString("url"), system.getLastLoadedUrl());
        assertTrue(system.getJavascriptInterface("androidBridge") instanceof WebFragment.JsBridge);
    }

    private static CommonActivity host(String title, String fragment, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("title", title).putExtra("frag", fragment).putExtra("params", params);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }
}
