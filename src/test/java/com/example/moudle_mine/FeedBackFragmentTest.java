/*
 * Drives the feedback page against an AccountStubServer that is started once for the whole class.
 * Each test registers its own user, logs in on MainActivity, opens FeedBackFragment in
 * CommonActivity and posts the target app on the "refresh_app" bus channel. The first test taps
 * submit on an empty text and then on a filled one, and reads the server's feedback list by index.
 * The second grants media permissions, hands files to the selector's result listener, submits, and
 * checks the stored objects and the addresses that were sent. The server's public key sits in the
 * "app.rsa.key" system property for the life of the class.
 */
package com.example.moudle_mine;

import static org.junit.Assert.assertArrayEquals;
import com.example.modle_login.Ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.content.Intent;
import com.example.common_moudle.CommonActivity;
import com.example.common_moudle.R;
import com.example.modle_login.LoginManager;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.example.mylibrary.view.ClickThrottle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Feedback: an empty text is refused, a text with type and app reaches the stand-in server, and picked
 * images go to the object storage before the submit names them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Ui.startServer();
        // Set before any test of the class runs, so every login here sees this server's public
        // key; stopServer clears the property after the class.
        System.setProperty("app.rsa.key", server.publicKey());
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer(server);
        System.clearProperty("app.rsa.key");
    }

    @Test
    public void emptyTextIsRefusedAndTextIsSubmitted() throws Exception {
        server.addUser("13900004444", "pw123456");
        FeedBackFragment page = openLoggedIn("13900004444");
        CommonActivity host = (CommonActivity) page.requireActivity();
        // The server lives for the whole class, so the feedbacks of earlier tests may already be
        // in its list. Counting them first lets the checks index from this offset.
        int earlier = server.feedbacks().size();

        page.getBinding().submitBtn.performClick();
        ShadowLooper.idleMainLooper();
        // With no text, the tap sends nothing and the page stays open.
        assertEquals(earlier, server.feedbacks().size());
        assertFalse(host.isFinishing());

        ClickThrottle.lastClickTime = 0; // the tap window runs on the wall clock
        page.getBinding().mesgEdit.setText("启动后黑屏");
        // The counter shows the text length over 200: the five characters of the text give
        // "5/200".
        assertEquals("5/200", page.getBinding().countText.getText().toString());
        page.getBinding().submitBtn.performClick();
        // The submit finishes asynchronously. await idles the main looper until the host finishes,
        // trying up to 100 times, 50 ms apart.
        assertTrue(MineSession.await(host::isFinishing));
        JsonObject sent = server.feedbacks().get(earlier);
        assertEquals("启动后黑屏", sent.get("feedbackContent").getAsString());
        // No question type is picked in this test, yet "1" is sent. targetApp is the name that
        // openLoggedIn posted on "refresh_app".
        assertEquals("1", sent.get("questionType").getAsString());
        assertEquals("微信", sent.get("targetApp").getAsString());
    }

    @Test
    public void pickedImagesAreStoredAndTheirAddressesSubmitted() throws Exception {
        server.addUser("13900008888", "pw123456");
        FeedBackFragment page = openLoggedIn("13900008888");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the gallery drops a tap within 600 ms of boot
        page.getBinding().addImg.performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), gallery.getComponent().getClassName());
        Map<String, byte[]> images = new HashMap<>();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Each image's content is its own file name in UTF-8, so every image has different bytes
        // and can be matched to its stored object. For example, "crash.png" gives 9 bytes.
        for (String name : new String[] {"crash.png", "screen.jpg"}) {
            File image = new File(app.getCacheDir(), name);
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            Files.write(image.toPath(), bytes);
            images.put(name, bytes);
            LocalMedia media = new LocalMedia();
            media.setRealPath(image.getPath());
            picked.add(media);
        }
        // Calls the result listener that the page registered with the selector, as the gallery
        // would when it returns; the started gallery activity itself is never built.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        ShadowLooper.idleMainLooper();

        page.getBinding().mesgEdit.setText("图标错位");
        page.getBinding().submitBtn.performClick();
        assertTrue(MineSession.await(page.requireActivity()::isFinishing));
        List<JsonObject> feedbacks = server.feedbacks();
        Map<String, byte[]> stored = server.storedObjects();
        // Each of the two picked images must end up as its own stored object.
        assertEquals(2, stored.size());
        String uid = LoginManager.getInstance().getUserId();
        String urls = feedbacks.get(feedbacks.size() - 1).get("imageUrls").getAsString();
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            // The object key joins the prefix, the logged-in user id and the file name with no
            // separator. For example, user id 42 and crash.png give
            // "ldspace/feedback/42crash.png".
            String key = "ldspace/feedback/" + uid + image.getKey();
            assertArrayEquals(image.getValue(), stored.get(key));
            assertTrue(urls, urls.contains("/" + key));
            // the submitted address serves the image (its CDN host through the app.cdn.url setting)
            String url = java.util.Arrays.stream(urls.split(",")).filter(u -> u.endsWith("/" + key)).findFirst().get();
            try (okhttp3.Response shown = com.ld.network.base.OkhttpClientHelper.Companion.getInstance().getOkHttpClient()
                    .newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                assertArrayEquals(image.getValue(), shown.body().bytes());
            }
        }
    }

    /** Logs the user in on the main screen and opens the feedback page as CommonActivity hosts it. */
    private static FeedBackFragment openLoggedIn(String phone) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, phone, "pw123456"));
        Intent intent = new Intent(main, CommonActivity.class).putExtra("title", "意见反馈")
                .putExtra("frag", FeedBackFragment.class.getName());
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        FeedBackFragment page = (FeedBackFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Posted after the page exists, and the idle that follows delivers it. The name then comes
        // back as targetApp in the submitted feedback.
        LiveEventBus.get("refresh_app", String.class).post("微信");
        ShadowLooper.idleMainLooper();
        return page;
    }
}
