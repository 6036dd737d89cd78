/*
 * Builds the class and process names of stub components by formatting an integer id into a fixed
 * template with the ENGLISH locale, so the digits stay ASCII whatever the device locale. The
 * Activity, dialog and launcher names take a privilege id. The service and process names take a
 * vpid.
 */
package app.log

import app.client.core.VirtualPaths
import java.util.Locale

/**
 * 提供各个组件的类名生成
 * <p>
 * 提供所有 Stub 类和进程的名称生成方法
 */
object StubNames {

    @JvmStatic
    fun getStubServiceName(paths: VirtualPaths, vpid: Int): String {
        // The dollar sign is escaped so it stays a literal nested-class separator, so vpid 2 gives
        // a name ending in StubService$P2.
        return String.format(Locale.ENGLISH, "me.kang.virtual.stub.StubService\$P%d", vpid)
    }

    @JvmStatic
    fun getStubDialogActivityName(paths: VirtualPaths, privilegeId: Int): String {
        return String.format(
            Locale.ENGLISH, "me.kang.virtual.stub.StubDialogActivity\$P%d", privilegeId
        )
    }

    @JvmStatic
    fun getStubActivityLauncherName(paths: VirtualPaths, privilegeId: Int): String {
        // The PL suffix keeps launcher names apart from the P names that getStubActivityName gives
        // for the same id.
        return String.format(
            Locale.ENGLISH, "me.kang.virtual.stub.StubActivity\$PL%d", privilegeId
        )
    }

    /**
     * 获取 Stub 进程名称
     */
    @JvmStatic
    fun getStubProcessName(paths: VirtualPaths, vpid: Int, extStub: Boolean): String {
        val prefix = if (extStub) paths.getExtStubPackagePrefix() else paths.getStubPackagePrefix()
        // The id is appended with no separator, so vpid 3 yields the prefix followed directly by
        // 3.
        return String.format(Locale.ENGLISH, "%s%d", prefix, vpid)
    }

    /**
     * 获取 Stub Activity 类名
     */
    @JvmStatic
    fun getStubActivityName(paths: VirtualPaths, privilegeId: Int): String {
        return String.format(Locale.ENGLISH, "me.kang.virtual.stub.StubActivity\$P%d", privilegeId)
    }
}
