/*
 * Rewrites argument arrays in place so a host package name stands where a package string was.
 * replacePackageArg swaps only a string that AppManagerHelper reports as an active package and
 * returns the original, while replaceStringArg swaps the first string unconditionally.
 * collectInterfaces gathers interfaces along a superclass chain.
 */
package app.client.util

import aidl.service.AppManagerHelper
import app.client.core.VirtualCore
import app.common.ArrayUtils
import app.locator.ServiceLocator
import app.log.ApplicationProvider
import java.util.HashSet

/**
 * 🔧 ArgsHelper - 参数处理助手类
 * 功能：处理反射方法调用时的参数转换和替换
 */
object ArgsHelper {

    /**
     * 🔄 替换包参数 - 将虚拟包名替换为宿主包名
     * @param args 参数数组
     * @return 原始包名（如果有替换）
     */
    @JvmStatic
    fun replacePackageArg(args: Array<Any?>?): String? {
        if (args == null) {
            return null
        }

        // Stops at the first match. With args ['x', 'pkgA'] and only pkgA active, the array
        // becomes ['x', host] and 'pkgA' is returned; nulls and non-strings are skipped.
        args.forEachIndexed { index, arg ->
            if (arg is String) {
                val packageName = arg

                // 检查是否是虚拟应用包名
                if (AppManagerHelper.isPackageActive(packageName)) {
                    // 🔄 将虚拟包名替换为宿主包名
                    val hostPackage = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                        .getContext2().packageName

                    args[index] = hostPackage
                    return packageName  // 返回原始包名
                }
            }
        }

        return null  // 没有替换
    }

    /**
     * 🔍 收集接口 - 递归收集类的所有接口
     * @param clazz 目标类
     * @param interfaces 接口集合
     */
    @JvmStatic
    fun collectInterfaces(clazz: Class<*>, interfaces: HashSet<Class<*>>) {
        // 添加当前类的接口
        if (clazz.interfaces.isNotEmpty()) {
            // Only the interfaces each class declares directly are added, not the ones those
            // interfaces extend. The HashSet drops duplicates.
            interfaces.addAll(clazz.interfaces)
        }

        // 递归处理父类
        if (clazz.superclass != Object::class.java) {
            collectInterfaces(clazz.superclass, interfaces)
        }
    }

    /**
     * 📝 替换字符串参数 - 将第一个字符串参数替换为宿主包名
     * @param args 参数数组
     */
    @JvmStatic
    fun replaceStringArg(args: Array<Any?>) {
        // -1 means there is no String element, and the array is left unchanged.
        val index = ArrayUtils.indexOfFirst(args, String::class.java)

        if (index != -1) {
            val str = args[index] as String
            val hostPackage = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                .getContext2().packageName

            args[index] = hostPackage
        }
    }
}
