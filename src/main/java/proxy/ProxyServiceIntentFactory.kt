package proxy

import android.content.Intent
import android.content.pm.ServiceInfo
import app.client.core.VirtualPaths
import app.log.StubNames

/** Intents that start a hosted app's service through the stub service of the app's stub process. */
object ProxyServiceIntentFactory {
    /**
     * The start of StubService$P<vpid> (in the engine package of the process's ABI, flag 0 the
     * 64-bit one) carrying the service, the app's intent and the user.
     */
    @JvmStatic
    fun createStartProxyServiceIntent(vpid: Int, flag: Int, info: ServiceInfo, intent: Intent, userId: Int): Intent {
        val paths = VirtualPaths.instance ?: VirtualPaths()
        val proxy = Intent()
        proxy.setClassName(paths.getPackageNameFor(flag == 0), StubNames.getStubServiceName(paths, vpid))
        proxy.putExtra("_VA_|_info_", info)
        proxy.putExtra("_VA_|_intent_", intent)
        proxy.putExtra("_VA_|_user_id_", userId)
        return proxy
    }
}
