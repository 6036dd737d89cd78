package com.example.moudle_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.example.common_moudle.CommonActivity;
import com.example.common_moudle.R;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import com.example.mylibrary.view.ClickThrottle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Feedback: an empty text is refused, a text with type and app reaches the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountStubServer().start(0);
        System.setProperty("app.base.url", server.baseUrl());
        System.setProperty("app.cdn.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.base.url");
        System.clearProperty("app.cdn.url");
    }

    @Test
    public void emptyTextIsRefusedAndTextIsSubmitted() throws Exception {
        server.addUser("13900004444", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900004444", "pw123456"));
        Intent intent = new Intent(main, CommonActivity.class).putExtra("title", "意见反馈")
                .putExtra("frag", FeedBackFragment.class.getName());
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        FeedBackFragment page = (FeedBackFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        LiveEventBus.get("refresh_app", String.class).post("微信");
        ShadowLooper.idleMainLooper();

        page.getBinding().submitBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.feedbacks().isEmpty());
        assertFalse(host.isFinishing());

        ClickThrottle.lastClickTime = 0; // the tap window runs on the wall clock
        page.getBinding().mesgEdit.setText("启动后黑屏");
        assertEquals("5/200", page.getBinding().countText.getText().toString());
        page.getBinding().submitBtn.performClick();
        assertTrue(MineSession.await(host::isFinishing));
        JsonObject sent = server.feedbacks().get(0);
        assertEquals("启动后黑屏", sent.get("feedbackContent").getAsString());
        assertEquals("1", sent.get("questionType").getAsString());
        assertEquals("微信", sent.get("targetApp").getAsString());
    }
}
