/*
 * Unwraps an intent carried inside the received broadcast and rebroadcasts the restored intent for
 * the user id found with it. When unwrapping fails or yields user id -1, nothing is sent and an
 * error is logged.
 */
package me.kang.virtual.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogService;

import proxy.IntentFixer;

import proxy.ProxyIntentInfo;

import app.client.core.Logger2;

import locator.ServiceLocator;

public class ShadowPendingReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Left null when extractInfo throws, so the test below also sends that failure to the
        // error log.
        ProxyIntentInfo extract = null;
        try {
            extract = IntentFixer.extractInfo(intent, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (extract != null && extract.userId != -1) {
            Intent restore = IntentFixer.restoreIntent(extract.intent, extract.userId);
            ((Logger2) ServiceLocator.get(LogService.class)).debugFormatted("ShadowPendingReceiver", "onReceive sendBroadcast intent=%s", new Object[]{restore});
            context.sendBroadcast(restore);
            return;
        }
        ((Logger2) ServiceLocator.get(LogService.class)).errorFormatted("ShadowPendingReceiver", "onReceive send fail info=%s", new Object[]{extract});
    }
}
