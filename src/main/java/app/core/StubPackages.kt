/*
 * Maps ABI and stub requests onto package names held by VirtualCore. The 64-bit and 32-bit names
 * are lateinit fields that VirtualCore.init assigns, so reading them earlier throws. Both stub
 * packages are getPackagePrefix results with ".virtual_stub_" appended.
 */
package app.core

import app.hook.AppHostHolder
import app.hook.AuthorityConfigService
import locator.ServiceLocator

class StubPackages : AuthorityConfigService {
    fun get64BitPackage(): String {
        return VirtualCore.get().pkgName64
    }

    fun get32BitPackage(): String {
        return VirtualCore.get().pkgName32
    }

    override fun getPackageForAbi(is64: Boolean): String =
        if (is64) get64BitPackage() else get32BitPackage()

    /**
     * Which prefix comes back depends on isExtEngine; getPackagePrefix traces each case.
     */
    override fun getMainStubPackage(): String =
        (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getPackagePrefix(false) + ".virtual_stub_"

    override fun getExtStubPackage(): String =
        (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getPackagePrefix(true) + ".virtual_stub_"

    companion object {
        @JvmField
        var instance: StubPackages? = null

        @JvmStatic
        fun getHostPackage(): String = VirtualCore.get().getContext3().packageName
    }
}
