/*
 * Exercises the fragment host CommonActivity and the pages it shows. A host is opened by an Intent
 * whose "title", "frag" and "params" extras name the title, the fragment class and its arguments,
 * built by host() or taken from the Intent the cloud-phone page starts. The web page's X5 WebView
 * wraps a system WebView, whose Robolectric shadow exposes the loaded URL and the "androidBridge"
 * JsBridge. The tests then call the bridge directly for downloads and outside links, and install
 * an APK from a worker thread.
 */
package com.example.common_moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
    /**
     * Rule from FreshProcess, run around each test.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void hostShowsTheNamedFragmentUnderItsTitle() {
        CommonActivity host = host("修改密码", ChangePwdFragment.class.getName(), null);
        assertEquals("修改密码", host.getBinding().titleText.getText().toString());
        // The fragment named in "frag" is placed in R.id.fragment_container.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChangePwdFragment);
    }

    @Test
    public void cloudPhoneOpensItsWebPageInTheHostWithTheUser() {
        // A plain FragmentActivity hosts the page; commitNow adds it at once, so getBinding() can
        // be used on the next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YunPhoneFragment page = new YunPhoneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "yun").commitNow();
        page.getBinding().toYunPhone.performClick();
        // Running the main looper lets any posted work start the activity before the
        // started-activities queue is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("云手机", next.getStringExtra("title"));
        assertEquals(WebFragment.class.getName(), next.getStringExtra("frag"));
        assertTrue(next.getBundleExtra("params").getString("url").contains("type=webview"));

        // Building the host from the captured Intent does what the system would do with it.
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        Fragment web = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = web.requireView().findViewById(R.id.web_view);
        // getView() returns the wrapped android.webkit.WebView, cast so Robolectric's
        // ShadowWebView can be read.
        org.robolectric.shadows.ShadowWebView system = shadowOf((android.webkit.WebView) webView.getView());
        assertEquals(next.getBundleExtra("params").getString("url"), system.getLastLoadedUrl());
        // The bridge is registered under the name "androidBridge" on the system WebView.
        assertTrue(system.getJavascriptInterface("androidBridge") instanceof WebFragment.JsBridge);
    }

    @Test
    public void agreeingThenAWebDownloadIsStoredInOneRun() throws Exception {
        // launch() goes through the splash and agrees to the agreement, after which the login SDK
        // reports that it is initialised.
        com.example.modle_login.Ui.launch();
        assertTrue(com.ld.sdk.account.AccountApiImpl.getInstance().isInit());
        Bundle params = new Bundle();
        params.putString("url", "https://www.cloudhost.example/download-app-h5");
        CommonActivity host = host("云电脑", WebFragment.class.getName(), params);
        Fragment web = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = web.requireView().findViewById(R.id.web_view);
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf((android.webkit.WebView) webView.getView())
                .getJavascriptInterface("androidBridge");
        // the host's part: binding the downloader's service (its own process on Android) connects to it
        android.app.Application application = RuntimeEnvironment.getApplication();
        // Binding to SeparateProcessService now connects in this process to the binder of a
        // service built here.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(application, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // the game and another app wait for wifi (Robolectric's network is mobile data) when the
        // page starts the game: the other keeps waiting
        app.common.ApkDownloadManager manager = app.common.ApkDownloadManager.getInstance();
        app.download.DownloadTaskStore store = app.download.DownloadTaskStore.getInstance();
        // Both tasks are enqueued with false before the page asks for the game.
        manager.enqueue(store.createTask("http://127.0.0.1:9/game.apk", "com.example.game", "Game", 1000, "", 0, 0), false);
        manager.enqueue(store.createTask("http://127.0.0.1:9/waiting.apk", "com.example.waiting", "Waiting", 1000, "", 0, 0), false);
        // downApk takes a JSON string with appName, url, packageName and size.
        bridge.downApk("{\"appName\":\"Game\",\"url\":\"http://127.0.0.1:9/game.apk\",\"packageName\":\"com.example.game\",\"size\":1000}");
        ShadowLooper.idleMainLooper();
        // The other app's task is still in pendingEntries after the game starts.
        assertTrue(manager.pendingEntries.containsKey("com.example.waiting"));
        java.util.List<app.download.DownloadTaskInfo> stored = app.download.DownloadTaskStore.getInstance().queryAll();
        // Only one task is stored, the game's, with the URL the page passed.
        assertEquals(1, stored.size());
        assertEquals("com.example.game", stored.get(0).getPackageName());
        assertEquals("http://127.0.0.1:9/game.apk", stored.get(0).getUrl());
        // the download runs to its end (nothing serves that address)
        com.example.modle_login.Ui.await(() -> com.liulishuo.filedownloader.FileDownloader.getImpl()
                .getStatus(stored.get(0).getId(), stored.get(0).getPath()) == com.liulishuo.filedownloader.model.FileDownloadStatus.error);
        // another app's task is a task of its own: it takes no path from the first
        assertNull(app.download.DownloadTaskStore.getInstance()
                .createTask("http://127.0.0.1:9/other.apk", "com.example.other", "Other", 1000, "", 0, 0).getPath());
        // a store host's plain-http address is fetched over https, its path as it is
        assertEquals("https://files.vendor.example/games/httpd.apk",
                app.common.ApkDownloadManager.getInstance().rewriteUrl("http://files.vendor.example/games/httpd.apk"));
    }

    @Test
    public void aPageOfAnotherSiteCannotUseTheBridge() {
        Bundle params = new Bundle();
        params.putString("url", "https://www.cloudhost.example/download-app-h5");
        CommonActivity host = host("云电脑", WebFragment.class.getName(), params);
        WebView webView = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.web_view);
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(system).getJavascriptInterface("androidBridge");
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // While the loaded page is the first site, jumpToDownload starts an activity whose data is
        // the given URL.
        bridge.jumpToDownload("https://www.cloudhost.example/app.apk");
        assertEquals("https://www.cloudhost.example/app.apk", app.getNextStartedActivity().getDataString());
        // the host's part: the web view starts the page that a link on it leads to
        shadowOf(system).getWebViewClient().onPageStarted(system, "https://other.example/page", null);
        bridge.jumpToDownload("https://other.example/app.apk");
        // After a page of another site has started, the same call starts nothing.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void installingADownloadFromTheInstallWorkerAsksForTheInstallPermission() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String apk = new java.io.File(activity.getCacheDir(), "game.apk").getPath();
        // installApk runs off the main thread; join() waits for it and idling the main looper then
        // runs whatever it posted, so the dialog can be checked.
        Thread worker = new Thread(() -> com.example.common_moudle.util.ApkInstallManager.getInstance()
                .installApk(RuntimeEnvironment.getApplication(), "com.example.game", apk));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a host with the same extras the cloud-phone page puts on its Intent; params may be
     * null.
     */
    private static CommonActivity host(String title, String fragment, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("title", title).putExtra("frag", fragment).putExtra("params", params);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }
}
