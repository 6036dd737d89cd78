/*
 * Walks a host class loader and each BaseDexClassLoader parent above it, appending extra loaders
 * to each one's extraLoaders array through mirror reflection. On Android 9 and later it adds a
 * loader for the Apache HTTP legacy jar when userId is below 28 or either library list names that
 * library. Where isTestBaseVersion holds and the test base jar exists, it adds a loader for
 * android.test.base when it is listed. The sharedLibsAdded flag means the work happens on the
 * first successful call; later calls only log and return.
 */
package app.client.util

import android.os.Build
import android.util.Log
import app.client.core.Logger2
import app.common.VersionUtils
import app.locator.ServiceLocator
import app.log.LogService
import boxenv.XRefObject
import dalvik.system.BaseDexClassLoader
import dalvik.system.PathClassLoader
import me.kang.virtual.x.server.pm.parse.ParsedPackageNames
import java.io.File
import java.util.ArrayList

/**
 * 🔧 ClientClassLoaderHelper - 客户端类加载器助手
 * 功能：管理特殊类库的加载和兼容性修复
 */
object ClassLoaderHelper {

    // 标记是否已经添加过共享库
    @JvmField
    var sharedLibsAdded = false

    /**
     * 🔗 添加共享库支持
     * 主要处理 Android 9.0+ 上对已移除 API 的支持
     * @param host 宿主类加载器
     * @param pi 包解析信息
     */
    @JvmStatic
    fun addSharedLibraries(host: ClassLoader, pi: ParsedPackageNames) {
        // The flag is set only after the whole walk finishes. A throw mid-walk leaves it false, so
        // a later call walks again and appends to levels already changed.
        if (ClassLoaderHelper.sharedLibsAdded) {
            (ServiceLocator.get(LogService::class.java) as Logger2)
                .warnModule(
                    "ClientClassLoaderHelper",
                    "addSharedLibraries has added return"
                )
            return
        }

        var classLoader: ClassLoader? = host
        // Stops at the first loader that is null or not a BaseDexClassLoader. Every dex level gets
        // its own new loaders, so a chain of two dex loaders receives two Apache legacy loaders.
        while (classLoader != null && classLoader is BaseDexClassLoader) {
            val loaderXRef: XRefObject =
                mirror.system.BaseDexClassLoader.extraLoaders()
            // Existing extra loaders are kept and the new ones are appended after them; a null
            // array starts an empty list.
            val extraLoaders = loaderXRef.get(classLoader) as Array<ClassLoader>?
            val newLoaders: MutableList<ClassLoader> = extraLoaders?.toMutableList() ?: ArrayList()

            // 处理 Apache HTTP Legacy 库支持（Android 9+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 检查应用是否需要 Apache HTTP 兼容库
                // An app that targets below API 28 (read from userId) gets it without declaring it.
                if (pi.userId < 28
                    || ((pi.names?.contains("org.apache.http.legacy") == true)
                            || pi.extraNames?.contains("org.apache.http.legacy") == true)
                ) {

                    // When isLegacyJarVersion holds, the plain jar is used if it exists and the
                    // .boot.jar otherwise. On other versions the .boot.jar is always used.
                    var apacheLegacyPath = "/system/framework/org.apache.http.legacy.jar"

                    if (VersionUtils.isLegacyJarVersion()) {
                        val f = File("/system/framework/org.apache.http.legacy.jar")
                        if (!f.exists()) {
                            apacheLegacyPath = "/system/framework/org.apache.http.legacy.boot.jar"
                        }
                    } else {
                        apacheLegacyPath = "/system/framework/org.apache.http.legacy.boot.jar"
                    }

                    // 创建新的类加载器并添加到 extraLoaders
                    val legacyLoader = PathClassLoader(apacheLegacyPath, null)
                    newLoaders.add(legacyLoader)

                    (ServiceLocator.get(LogService::class.java) as Logger2)
                        .warnModule(
                            "ClientClassLoaderHelper",
                            "addApacheClassLoader success"
                        )

                } else {
                    (ServiceLocator.get(LogService::class.java) as Logger2)
                        .warnModule(
                            "ClientClassLoaderHelper",
                            "no need to addApacheClassLoader"
                        )
                }
            } else {
                (ServiceLocator.get(LogService::class.java) as Logger2)
                    .warnModule(
                        "ClientClassLoaderHelper",
                        "no need to addApacheClassLoader"
                    )
            }
            val result =
                File("/system/framework/android.test.base.jar").exists()
            var isUsed = false
            Log.d(
                "myTAG",
                "fixTestBaseClassLoader: $result,usesLibraries=${pi.names},usesOptionalLibraries=${pi.extraNames}"
            )
            // Unlike the Apache loader there is no userId fallback: only a package naming
            // android.test.base in either list gets this loader.
            if (VersionUtils.isTestBaseVersion()
                && File("/system/framework/android.test.base.jar").exists()
            ) {
                isUsed = ((pi.names?.contains("android.test.base") == true)
                        || pi.extraNames?.contains("android.test.base") == true)
                if (isUsed) {
                    Log.d(
                        "myTAG",
                        "addApacheClassLoader: go and add"
                    )
                    val packageName =
                        "/system/framework/android.test.base.jar"

                    val legacyLoader = PathClassLoader(packageName, null)
                    newLoaders.add(legacyLoader)
                }
            }
            // 设置更新后的 extraLoaders
            loaderXRef.set(
                classLoader, newLoaders.toTypedArray()
            )
            // 处理父类加载器
            val baseDexClassLoader: dalvik.system.BaseDexClassLoader =
                classLoader as BaseDexClassLoader
            // Moves on to the parent; the loop condition decides whether it is processed.
            classLoader = baseDexClassLoader.parent
        }
        // 标记为已处理，避免重复添加
        ClassLoaderHelper.sharedLibsAdded = true
    }
}
