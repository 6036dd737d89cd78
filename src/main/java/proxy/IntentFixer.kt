package proxy

import android.content.Intent
import dispatch.ReceiverDispatcher
import me.kang.virtual.remote.RemoteIntentData

/**
 * Intents between the engine and a hosted app's components: readable with the app's class loader,
 * carried by PendingIntent trampolines (the app's intent and user in the selector, as
 * JobWorkItemProxy wraps them), and sent as the engine's broadcast for the app.
 */
object IntentFixer {
    /** Extras of the intent are unparcelled with the loader. */
    @JvmStatic
    fun fixClassLoader(intent: Intent?, loader: ClassLoader?) {
        intent ?: return
        intent.setExtrasClassLoader(loader)
    }

    /** As fixClassLoader, for the intent and its selector. */
    @JvmStatic
    fun fixIntent(intent: Intent?, loader: ClassLoader?) {
        fixClassLoader(intent, loader)
        fixClassLoader(intent?.selector, loader)
    }

    /** The app's intent and user that the trampoline intent's selector carries, or null. */
    @JvmStatic
    fun extractInfo(intent: Intent?, removeSelector: Boolean): ProxyIntentInfo? {
        val selector = intent?.selector ?: return null
        val target = selector.getParcelableExtra<Intent>("_VA_|_intent_") ?: return null
        val userId = selector.getIntExtra("_VA_|_userId_", -1)
        if (removeSelector) intent.selector = null
        return ProxyIntentInfo(target, userId)
    }

    /**
     * The broadcast that delivers the app's intent to the user's hosted receivers: for a named
     * receiver, on that receiver's StubReceiver action; the app's intent rides in "_VA_|_data_".
     */
    @JvmStatic
    fun restoreIntent(intent: Intent, userId: Int): Intent {
        val component = intent.component
        val broadcast = if (component != null) Intent(ReceiverDispatcher.componentAction(component.packageName, component.className))
            else Intent(intent.action)
        broadcast.putExtra("_VA_|_data_", RemoteIntentData(userId, intent, component?.packageName ?: intent.`package`))
        return broadcast
    }
}
