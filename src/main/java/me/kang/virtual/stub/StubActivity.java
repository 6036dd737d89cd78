package me.kang.virtual.stub;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import app.client.core.VirtualCore2;

import mirror.android.app.ActivityThread;

import proxy.InstrumentationProxy;

import app.client.util.BundleFixer;

import app.log.LogService;

import app.log.LogUtils;

import service.ServiceLocator;

public abstract class StubActivity extends Activity {

    public final String tag = "StubAct";
    public final Object activityThread = VirtualCore2.get().mainThread;
    public final InstrumentationProxy hookedInstrumentation;

    {
        // Replace the host thread's Instrumentation with the proxy
        Instrumentation oldInstrumentation = ActivityThread.mInstrumentation.get(VirtualCore2.get().mainThread);
        hookedInstrumentation = new InstrumentationProxy(oldInstrumentation);
        mirror.android.app.Instrumentation.mThread.set(hookedInstrumentation, activityThread);
        ActivityThread.mInstrumentation.set(activityThread, hookedInstrumentation);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            BundleFixer.fixBundle(savedInstanceState);
        }
        // Sets the proxy again after super.onCreate, keeping the thread bound to this proxy even
        // if it was replaced meanwhile.
        mirror.android.app.Instrumentation.mThread.set(hookedInstrumentation, activityThread);
        ActivityThread.mInstrumentation.set(activityThread, hookedInstrumentation);
        // Any launch reaching this onCreate is finished immediately and logged as an error.
        finish();
        LogUtils.error((LogService) ServiceLocator.get(LogService.class),tag,"onCreate: ", new RuntimeException("偷天换日失败!"),8);
    }
}
