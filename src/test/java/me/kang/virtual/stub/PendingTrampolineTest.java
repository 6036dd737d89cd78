package me.kang.virtual.stub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.ld.cph.space.FreshProcess;
import ipc.ClientRuntimeTest;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hosted app's PendingIntents fire the engine's trampolines, whose intent carries the app's
 * intent and user in its selector (as JobWorkItemProxy wraps them). ShadowPendingService starts
 * the stub service of the app's stub process, which has the app's service created and started;
 * ShadowPendingReceiver sends the broadcast that reaches the app's receiver. The app is
 * tiny-components.apk with ClientRuntimeTest's HostedService and HostedReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingTrampolineTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @After
    public void dropServerState() {
        ClientRuntimeTest.calls.clear();
    }

    private static Intent trampoline(Class<?> stub, Intent target) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), stub.getName());
        Intent selector = new Intent();
        selector.putExtra("_VA_|_intent_", target);
        selector.putExtra("_VA_|_userId_", 0);
        intent.setSelector(selector);
        return intent;
    }

    @Test
    public void trampolinesForwardToTheHostedComponents() throws Exception {
        Application app = ClientRuntimeTest.installApp();
        shadowOf(app).clearStartedServices();
        Intent service = new Intent().setClassName("com.example.tiny", ClientRuntimeTest.HostedService.class.getName()).putExtra("say", "later");
        Robolectric.buildService(ShadowPendingService.class, trampoline(ShadowPendingService.class, service)).create().startCommand(0, 1);
        Intent stub = shadowOf(app).getNextStartedService();
        assertEquals(StubService.P0.class.getName(), stub.getComponent().getClassName());
        Robolectric.buildService(StubService.P0.class, stub).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("provider com.example.tiny", "onCreate com.example.tiny", "onStartCommand later 1"), ClientRuntimeTest.calls);

        ClientRuntimeTest.calls.clear();
        Intent broadcast = new Intent("com.example.tiny.ALARM").setClassName("com.example.tiny", ClientRuntimeTest.HostedReceiver.class.getName());
        new ShadowPendingReceiver().onReceive(app, trampoline(ShadowPendingReceiver.class, broadcast));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onReceive com.example.tiny.ALARM " + ClientRuntimeTest.HostedReceiver.class.getName()), ClientRuntimeTest.calls);
    }
}
