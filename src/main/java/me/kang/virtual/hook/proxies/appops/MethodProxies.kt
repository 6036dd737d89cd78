/*
 * Rewrites the arguments of intercepted app-ops calls so they carry the host's package name and
 * uid, then forwards each call by reflection to the original method on the same target. Every
 * handler looks up the host VirtualCore through ServiceLocator at call time, so that provider must
 * be registered before any hook fires. Most handlers pass the package argument's position to xoxo.
 * noteProxyOperation instead edits the AttributionSource state, and getPackagesForOps passes its
 * arguments through unchanged. Exceptions thrown by the forwarded method surface wrapped in
 * InvocationTargetException.
 */
package me.kang.virtual.hook.proxies.appops

import android.annotation.TargetApi
import android.os.Build

import locator.ServiceLocator

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import app.client.core.VirtualCore

import app.log.ApplicationProvider

import mirror.android.content.AttributionSourceS
import mirror.android.content.AttributionSourceStateS

import appfilter.HiddenAppFilter

@TargetApi(Build.VERSION_CODES.KITKAT)
object MethodProxies {
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun extractAsyncOps(target: Any?, method: Method, args: Array<Any?>): Any? {
        // The caller's first argument is overwritten in place, so args must have at least one
        // element; an empty array throws before the call is forwarded.
        val packageName: String = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        args[0] = packageName
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun noteProxyOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Before Android 12 (S) there is no AttributionSource argument to rewrite, so the call
        // goes through untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return method.invoke(target, *args)
        }
        // 1. Get the provided AttributionSource
        val attributionSource = args[1]

        // 2. Use the AttributionSourceS tree to access the nested AttributionSourceState
        val oldState = AttributionSourceS.mAttributionSourceState[attributionSource]

        // 3. Get the host package name and uid
        val pkg: String = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        val uid = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).uid

        // 4. Use the AttributionSourceStateS tree to modify the internal state
        AttributionSourceStateS.packageName[oldState] = pkg
        AttributionSourceStateS.uid[oldState] = uid

        // 5. Also rewrite the package name of the first chained attribution state, if any
        val otherPackageNames = AttributionSourceStateS.next[oldState]
        // Only the first element of next is touched, and only its package name; its uid and any
        // later elements keep their values.
        if (otherPackageNames is Array<*> && otherPackageNames.size > 0) {
            val modifier = otherPackageNames[0]
            AttributionSourceStateS.packageName[modifier] = pkg
        }
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun resetAllModes(target: Any?, method: Method, args: Array<Any?>): Any? {
        // The first argument is overwritten with 0 and the second with the host package before
        // forwarding, so args needs at least two elements.
        args[0] = 0
        val packageName: String = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        args[1] = packageName
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun startWatchingAsyncNoted(target: Any?, method: Method, args: Array<Any?>): Any? {
        val packageName: String = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        args[0] = packageName
        return method.invoke(target, *args)
    }

    // Puts the host package name at index and, if the preceding argument is an int, the host uid there.
    @JvmStatic
    fun xoxo(args: Array<Any?>, index: Int) {
        val packageName: String = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        args[index] = packageName
        // Whether a uid is written depends on the runtime type: a boxed Int before the package
        // slot is replaced, and anything else is left alone. index must be at least 1, or index -
        // 1 is out of range. Example: checkOperation calls xoxo(args, 2), so args[2] becomes the
        // host package, and args[1] becomes the host uid if it is an Int.
        if (args[index - 1] is Int) {
            args[index - 1] = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).uid
        }
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkAudioOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 3)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 2)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkPackage(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Packages that HiddenAppFilter reports as hidden return 0 at once, and the real service
        // is never called. args[1] is cast to String?, so a non-string value there throws
        // ClassCastException.
        if (HiddenAppFilter.isHidden(args[1] as String?)) {
            return 0
        }
        xoxo(args, 1)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun finishOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 3)
        return method.invoke(target, *args)
    }


    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getOpsForPackage(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 1)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getPackagesForOps(target: Any?, method: Method, args: Array<Any?>): Any? {
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun isOperationActive(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 2)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun noteOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        xoxo(args, 2)
        return method.invoke(target, *args)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun startOperation(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Uses the same slots as checkAudioOperation and finishOperation: the package at index 3,
        // and the uid at index 2 when that element is an Int.
        xoxo(args, 3)
        return method.invoke(target, *args)
    }
}
