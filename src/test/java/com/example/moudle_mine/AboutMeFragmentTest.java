/*
 * Checks the about page end to end. The router hands out an AboutMeFragment, and CommonActivity
 * builds the page from its "frag" extra into the fragment container. The version line is built
 * from AppUtils' version name. A tap on the privacy line starts an activity whose "url" extra is
 * the privacy address.
 */
package com.example.moudle_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.blankj.utilcode.util.AppUtils;
import com.example.common_moudle.R;
import com.example.common_moudle.CommonActivity;
import com.ld.cph.space.FreshProcess;
import app.common.AgreementUrls;
import app.route.FragmentRouter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about page is routed, shows the version and opens the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeFragmentTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void aboutPageOpens() {
        assertTrue(FragmentRouter.getAboutMeFrag() instanceof AboutMeFragment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("title", "关于我们").putExtra("frag", AboutMeFragment.class.getName());
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The page is found by the container id the host fills, so the cast fails if
        // CommonActivity placed another fragment class there.
        AboutMeFragment about = (AboutMeFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("当前版本 V" + AppUtils.getAppVersionName(), about.getBinding().tvCurrentVersion.getText().toString());
        about.getBinding().tvPhonePrivacy.performClick();
        // getNextStartedActivity takes the earliest start still queued on the application, here
        // the one the privacy tap made.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgreementUrls.getPrivacyUrl(), web.getStringExtra("url"));
    }
}
