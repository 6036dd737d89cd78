package me.kang.virtual.hook.proxies.am

import hook2.NamedHook
import java.lang.reflect.Method

class CheckUriPermissionProxy: NamedHook("checkUriPermission") {
    override fun invokeOriginal(host:Any?, method: Method,vararg args:Any?):Any? {
        return 0
    }
}
