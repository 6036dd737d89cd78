package proxy

import android.content.Intent

/** Makes intents handed to a hosted app's components readable with the app's class loader. */
object IntentFixer {
    /** Extras of the intent are unparcelled with the loader. */
    @JvmStatic
    fun fixClassLoader(intent: Intent?, loader: ClassLoader?) {
        intent ?: return
        intent.setExtrasClassLoader(loader)
    }

    /** As fixClassLoader, for the intent and the intents nested in its extras' selector. */
    @JvmStatic
    fun fixIntent(intent: Intent?, loader: ClassLoader?) {
        fixClassLoader(intent, loader)
        fixClassLoader(intent?.selector, loader)
    }
}
