package pm

import ipc.AppManagerStub

/** Version of the app manager protocol the server speaks. */
object VirtualPackageManager {
    @JvmStatic
    fun getVersionCode(): Int = AppManagerStub.VERSION
}
