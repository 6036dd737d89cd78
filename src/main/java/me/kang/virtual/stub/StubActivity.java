/*
 * Swaps the host activity thread's Instrumentation for an InstrumentationProxy that wraps the old
 * one. The swap runs once while each instance is constructed and again in onCreate. onCreate then
 * finishes the activity at once and logs a RuntimeException, so the activity never stays running.
 * The nested P and PL classes add no code of their own. Each extends StubActivityDefault, which
 * extends this class, so all of them share the same setup and onCreate and differ only in class
 * name.
 */
package me.kang.virtual.stub;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import app.client.core.VirtualCore;

import mirror.android.app.ActivityThread;

import provider.InstrumentationProxy;

import app.client.util.BundleFixer;

import app.log.LogService;

import app.log.LogUtils;

import locator.ServiceLocator;

/**
 * Declared abstract, so instances come only from concrete subclasses such as the nested ones
 * below. Constructing any of them runs the field initializers and then the instance block, in that
 * textual order, before onCreate is ever called.
 */
public abstract class StubActivity extends Activity {

    /**
     * Log tag handed to LogUtils.log in onCreate.
     */
    public final String tag = "StubAct";
    /**
     * Initialized before the instance block below because it appears earlier in the class. Both
     * the block and onCreate write into this same thread object.
     */
    public final Object activityThread = VirtualCore.getInstance().getActivityThread();
    /**
     * Built once per instance in the instance block. Because it is final, the re-install in
     * onCreate puts back this same wrapper rather than creating a new one.
     */
    public final InstrumentationProxy hookedInstrumentation;

    {
        // Replace the host thread's Instrumentation with the proxy
        Instrumentation oldInstrumentation = ActivityThread.mInstrumentation.get(VirtualCore.getInstance().getActivityThread());
        // Wraps whatever Instrumentation is installed at this moment. If an earlier StubActivity
        // instance already installed its proxy, the new proxy wraps that one.
        hookedInstrumentation = new InstrumentationProxy(oldInstrumentation);
        // Through the mirror accessor, sets the proxy's own mThread field to the thread object it
        // is about to be installed into, so proxy and thread reference each other before the swap.
        mirror.android.app.Instrumentation.mThread.set(hookedInstrumentation, activityThread);
        // Installs the proxy as the thread's mInstrumentation. From here on, anything the thread
        // does through that field goes through the proxy.
        ActivityThread.mInstrumentation.set(activityThread, hookedInstrumentation);
    }

    /**
     * Fixes any saved state, re-installs the proxy, then finishes immediately and logs. No
     * subclass can change this, since the method is final.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Activity requires the super call, and it runs before the bundle fix, so the framework
        // has already read the bundle by the time BundleFixer touches it.
        super.onCreate(savedInstanceState);
        // Null on a fresh launch; only a recreated activity arrives with a bundle to fix.
        if (savedInstanceState != null) {
            BundleFixer.fixBundle(savedInstanceState);
        }
        // Repeats the initializer's two writes, in the same order and with the same proxy. If
        // mInstrumentation was replaced after construction, this puts the proxy back.
        mirror.android.app.Instrumentation.mThread.set(hookedInstrumentation, activityThread);
        ActivityThread.mInstrumentation.set(activityThread, hookedInstrumentation);
        // finish only requests removal, so the log call below still runs within this onCreate.
        finish();
        // The RuntimeException is created only to carry a message and stack trace into the log; it
        // is never thrown.
        LogUtils.log(ServiceLocator.get(LogService.class),tag,"onCreate: ", new RuntimeException("偷天换日失败!"),8);
    }

    /**
     * P0 through P99 are one hundred empty concrete subclasses. Each inherits the initializer and
     * onCreate unchanged through StubActivityDefault, so only the class name tells them apart.
     */
    public static class P0 extends StubActivityDefault {
    }

    public static class P1 extends StubActivityDefault {
    }

    public static class P2 extends StubActivityDefault {
    }

    public static class P3 extends StubActivityDefault {
    }

    public static class P4 extends StubActivityDefault {
    }

    public static class P5 extends StubActivityDefault {
    }

    public static class P6 extends StubActivityDefault {
    }

    public static class P7 extends StubActivityDefault {
    }

    public static class P8 extends StubActivityDefault {
    }

    public static class P9 extends StubActivityDefault {
    }

    public static class P10 extends StubActivityDefault {
    }

    public static class P11 extends StubActivityDefault {
    }

    public static class P12 extends StubActivityDefault {
    }

    public static class P13 extends StubActivityDefault {
    }

    public static class P14 extends StubActivityDefault {
    }

    public static class P15 extends StubActivityDefault {
    }

    public static class P16 extends StubActivityDefault {
    }

    public static class P17 extends StubActivityDefault {
    }

    public static class P18 extends StubActivityDefault {
    }

    public static class P19 extends StubActivityDefault {
    }

    public static class P20 extends StubActivityDefault {
    }

    public static class P21 extends StubActivityDefault {
    }

    public static class P22 extends StubActivityDefault {
    }

    public static class P23 extends StubActivityDefault {
    }

    public static class P24 extends StubActivityDefault {
    }

    public static class P25 extends StubActivityDefault {
    }

    public static class P26 extends StubActivityDefault {
    }

    public static class P27 extends StubActivityDefault {
    }

    public static class P28 extends StubActivityDefault {
    }

    public static class P29 extends StubActivityDefault {
    }

    public static class P30 extends StubActivityDefault {
    }

    public static class P31 extends StubActivityDefault {
    }

    public static class P32 extends StubActivityDefault {
    }

    public static class P33 extends StubActivityDefault {
    }

    public static class P34 extends StubActivityDefault {
    }

    public static class P35 extends StubActivityDefault {
    }

    public static class P36 extends StubActivityDefault {
    }

    public static class P37 extends StubActivityDefault {
    }

    public static class P38 extends StubActivityDefault {
    }

    public static class P39 extends StubActivityDefault {
    }

    public static class P40 extends StubActivityDefault {
    }

    public static class P41 extends StubActivityDefault {
    }

    public static class P42 extends StubActivityDefault {
    }

    public static class P43 extends StubActivityDefault {
    }

    public static class P44 extends StubActivityDefault {
    }

    public static class P45 extends StubActivityDefault {
    }

    public static class P46 extends StubActivityDefault {
    }

    public static class P47 extends StubActivityDefault {
    }

    public static class P48 extends StubActivityDefault {
    }

    public static class P49 extends StubActivityDefault {
    }

    public static class P50 extends StubActivityDefault {
    }

    public static class P51 extends StubActivityDefault {
    }

    public static class P52 extends StubActivityDefault {
    }

    public static class P53 extends StubActivityDefault {
    }

    public static class P54 extends StubActivityDefault {
    }

    public static class P55 extends StubActivityDefault {
    }

    public static class P56 extends StubActivityDefault {
    }

    public static class P57 extends StubActivityDefault {
    }

    public static class P58 extends StubActivityDefault {
    }

    public static class P59 extends StubActivityDefault {
    }

    public static class P60 extends StubActivityDefault {
    }

    public static class P61 extends StubActivityDefault {
    }

    public static class P62 extends StubActivityDefault {
    }

    public static class P63 extends StubActivityDefault {
    }

    public static class P64 extends StubActivityDefault {
    }

    public static class P65 extends StubActivityDefault {
    }

    public static class P66 extends StubActivityDefault {
    }

    public static class P67 extends StubActivityDefault {
    }

    public static class P68 extends StubActivityDefault {
    }

    public static class P69 extends StubActivityDefault {
    }

    public static class P70 extends StubActivityDefault {
    }

    public static class P71 extends StubActivityDefault {
    }

    public static class P72 extends StubActivityDefault {
    }

    public static class P73 extends StubActivityDefault {
    }

    public static class P74 extends StubActivityDefault {
    }

    public static class P75 extends StubActivityDefault {
    }

    public static class P76 extends StubActivityDefault {
    }

    public static class P77 extends StubActivityDefault {
    }

    public static class P78 extends StubActivityDefault {
    }

    public static class P79 extends StubActivityDefault {
    }

    public static class P80 extends StubActivityDefault {
    }

    public static class P81 extends StubActivityDefault {
    }

    public static class P82 extends StubActivityDefault {
    }

    public static class P83 extends StubActivityDefault {
    }

    public static class P84 extends StubActivityDefault {
    }

    public static class P85 extends StubActivityDefault {
    }

    public static class P86 extends StubActivityDefault {
    }

    public static class P87 extends StubActivityDefault {
    }

    public static class P88 extends StubActivityDefault {
    }

    public static class P89 extends StubActivityDefault {
    }

    public static class P90 extends StubActivityDefault {
    }

    public static class P91 extends StubActivityDefault {
    }

    public static class P92 extends StubActivityDefault {
    }

    public static class P93 extends StubActivityDefault {
    }

    public static class P94 extends StubActivityDefault {
    }

    public static class P95 extends StubActivityDefault {
    }

    public static class P96 extends StubActivityDefault {
    }

    public static class P97 extends StubActivityDefault {
    }

    public static class P98 extends StubActivityDefault {
    }

    /**
     * P99 ends the first set; the numbering runs without gaps from P0.
     */
    public static class P99 extends StubActivityDefault {
    }

    /**
     * PL0 through PL99 are a second set of one hundred empty subclasses built the same way.
     * Nothing in their code distinguishes them from the P classes.
     */
    public static class PL0 extends StubActivityDefault {
    }

    public static class PL1 extends StubActivityDefault {
    }

    public static class PL2 extends StubActivityDefault {
    }

    public static class PL3 extends StubActivityDefault {
    }

    public static class PL4 extends StubActivityDefault {
    }

    public static class PL5 extends StubActivityDefault {
    }

    public static class PL6 extends StubActivityDefault {
    }

    public static class PL7 extends StubActivityDefault {
    }

    public static class PL8 extends StubActivityDefault {
    }

    public static class PL9 extends StubActivityDefault {
    }

    public static class PL10 extends StubActivityDefault {
    }

    public static class PL11 extends StubActivityDefault {
    }

    public static class PL12 extends StubActivityDefault {
    }

    public static class PL13 extends StubActivityDefault {
    }

    public static class PL14 extends StubActivityDefault {
    }

    public static class PL15 extends StubActivityDefault {
    }

    public static class PL16 extends StubActivityDefault {
    }

    public static class PL17 extends StubActivityDefault {
    }

    public static class PL18 extends StubActivityDefault {
    }

    public static class PL19 extends StubActivityDefault {
    }

    public static class PL20 extends StubActivityDefault {
    }

    public static class PL21 extends StubActivityDefault {
    }

    public static class PL22 extends StubActivityDefault {
    }

    public static class PL23 extends StubActivityDefault {
    }

    public static class PL24 extends StubActivityDefault {
    }

    public static class PL25 extends StubActivityDefault {
    }

    public static class PL26 extends StubActivityDefault {
    }

    public static class PL27 extends StubActivityDefault {
    }

    public static class PL28 extends StubActivityDefault {
    }

    public static class PL29 extends StubActivityDefault {
    }

    public static class PL30 extends StubActivityDefault {
    }

    public static class PL31 extends StubActivityDefault {
    }

    public static class PL32 extends StubActivityDefault {
    }

    public static class PL33 extends StubActivityDefault {
    }

    public static class PL34 extends StubActivityDefault {
    }

    public static class PL35 extends StubActivityDefault {
    }

    public static class PL36 extends StubActivityDefault {
    }

    public static class PL37 extends StubActivityDefault {
    }

    public static class PL38 extends StubActivityDefault {
    }

    public static class PL39 extends StubActivityDefault {
    }

    public static class PL40 extends StubActivityDefault {
    }

    public static class PL41 extends StubActivityDefault {
    }

    public static class PL42 extends StubActivityDefault {
    }

    public static class PL43 extends StubActivityDefault {
    }

    public static class PL44 extends StubActivityDefault {
    }

    public static class PL45 extends StubActivityDefault {
    }

    public static class PL46 extends StubActivityDefault {
    }

    public static class PL47 extends StubActivityDefault {
    }

    public static class PL48 extends StubActivityDefault {
    }

    public static class PL49 extends StubActivityDefault {
    }

    public static class PL50 extends StubActivityDefault {
    }

    public static class PL51 extends StubActivityDefault {
    }

    public static class PL52 extends StubActivityDefault {
    }

    public static class PL53 extends StubActivityDefault {
    }

    public static class PL54 extends StubActivityDefault {
    }

    public static class PL55 extends StubActivityDefault {
    }

    public static class PL56 extends StubActivityDefault {
    }

    public static class PL57 extends StubActivityDefault {
    }

    public static class PL58 extends StubActivityDefault {
    }

    public static class PL59 extends StubActivityDefault {
    }

    public static class PL60 extends StubActivityDefault {
    }

    public static class PL61 extends StubActivityDefault {
    }

    public static class PL62 extends StubActivityDefault {
    }

    public static class PL63 extends StubActivityDefault {
    }

    public static class PL64 extends StubActivityDefault {
    }

    public static class PL65 extends StubActivityDefault {
    }

    public static class PL66 extends StubActivityDefault {
    }

    public static class PL67 extends StubActivityDefault {
    }

    public static class PL68 extends StubActivityDefault {
    }

    public static class PL69 extends StubActivityDefault {
    }

    public static class PL70 extends StubActivityDefault {
    }

    public static class PL71 extends StubActivityDefault {
    }

    public static class PL72 extends StubActivityDefault {
    }

    public static class PL73 extends StubActivityDefault {
    }

    public static class PL74 extends StubActivityDefault {
    }

    public static class PL75 extends StubActivityDefault {
    }

    public static class PL76 extends StubActivityDefault {
    }

    public static class PL77 extends StubActivityDefault {
    }

    public static class PL78 extends StubActivityDefault {
    }

    public static class PL79 extends StubActivityDefault {
    }

    public static class PL80 extends StubActivityDefault {
    }

    public static class PL81 extends StubActivityDefault {
    }

    public static class PL82 extends StubActivityDefault {
    }

    public static class PL83 extends StubActivityDefault {
    }

    public static class PL84 extends StubActivityDefault {
    }

    public static class PL85 extends StubActivityDefault {
    }

    public static class PL86 extends StubActivityDefault {
    }

    public static class PL87 extends StubActivityDefault {
    }

    public static class PL88 extends StubActivityDefault {
    }

    public static class PL89 extends StubActivityDefault {
    }

    public static class PL90 extends StubActivityDefault {
    }

    public static class PL91 extends StubActivityDefault {
    }

    public static class PL92 extends StubActivityDefault {
    }

    public static class PL93 extends StubActivityDefault {
    }

    public static class PL94 extends StubActivityDefault {
    }

    public static class PL95 extends StubActivityDefault {
    }

    public static class PL96 extends StubActivityDefault {
    }

    public static class PL97 extends StubActivityDefault {
    }

    public static class PL98 extends StubActivityDefault {
    }

    /**
     * PL99 ends the second set. Another entry needs only one more empty class here extending
     * StubActivityDefault.
     */
    public static class PL99 extends StubActivityDefault {
    }
}
