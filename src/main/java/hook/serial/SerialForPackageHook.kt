package hook.serial

import hook2.ArgsHook
import java.lang.reflect.Method

/**
 * @Description: Hook for getting serial number of a specific package
 * @Usage: This class implements a hook to intercept and modify the behavior of getSerialForPackage method
 */
class SerialForPackageHook : ArgsHook("getSerialForPackage") {
    /**
     * @Description: Intercepts the getSerialForPackage method call and returns an empty string
     * @Param: proxy - The proxy object
     * @Param: methodHandler - The handler for the method being hooked
     * @Param: args - The original arguments passed to the method
     * @Return: Any? - Empty string instead of the actual serial number
     * @Usage: Override the original method to return empty string
     */
    override fun beforeInvoke(proxy: Any?, methodHandler: Method, vararg args: Any?): Any {
        // The arguments are ignored, so every caller gets the same empty string whichever package
        // it asks about.
        return ""  // Always return empty string as serial number
    }
}
