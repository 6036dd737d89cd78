/*
 * Answers PathProvider queries from the process's VirtualCore. Stub package prefixes are an engine
 * package name followed by '.virtual_stub_', and the 32 and 64 package names are the core's
 * pkgName32 and pkgName64. The prefix getters fetch the core through ServiceLocator's
 * ApplicationProvider entry, which must be a VirtualCore; the other getters create a bare
 * VirtualCore when none exists. Either way, the values exist only after VirtualCore.init has run
 * on that instance.
 */
package app.client.core

import locator.ServiceLocator
import app.log.ApplicationProvider
import app.log.PathProvider

class VirtualPaths : PathProvider {

    companion object {
        @JvmStatic
        var instance: VirtualPaths? = null

        @JvmStatic
        fun getHostPackageName(): String {
            // A VirtualCore created here has no context, so getContext2 throws VmMisuseException
            // unless init ran on this same instance.
            var instance = VirtualCore.instance
            if (instance == null) {
                synchronized(VirtualCore::class.java) {
                    instance = VirtualCore.instance
                    if (instance == null) {
                        instance = VirtualCore()
                        VirtualCore.instance = instance
                    }
                }
            }
            return instance!!.context2.packageName
        }
    }
    /**
     * For example, an extEnginePackageName of 'a.b' gives 'a.b.virtual_stub_'.
     * getEnginePackageName(false) reads config, so init must have run.
     */
    override fun getStubPackagePrefix(): String {
        return "${
            (ServiceLocator.get(
                ApplicationProvider::class.java
            ) as VirtualCore).getEnginePackageName(false)
        }.virtual_stub_"
    }

    /**
     * Built from the fixed name that getEnginePackageName(true) returns, so no config is needed.
     */
    override fun getExtStubPackagePrefix(): String {
        return "${
            (ServiceLocator.get(
                ApplicationProvider::class.java
            ) as VirtualCore).getEnginePackageName(true)
        }.virtual_stub_"
    }

    override fun getPackageName32(): String {
        var instance = VirtualCore.instance
        if (instance == null) {
            synchronized(VirtualCore::class.java) {
                instance = VirtualCore.instance
                if (instance == null) {
                    instance = VirtualCore()
                    VirtualCore.instance = instance
                }
            }
        }
        // Throws UninitializedPropertyAccessException when the core was created here or init never
        // ran on it.
        return instance!!.pkgName32
    }

    override fun getPackageNameFor(is64: Boolean): String {
        return if (is64) {
            getPackageName64()
        } else getPackageName32()
    }

    override fun getPackageName64(): String {
        var instance = VirtualCore.instance
        if (instance == null) {
            synchronized(VirtualCore::class.java) {
                instance = VirtualCore.instance
                if (instance == null) {
                    instance = VirtualCore()
                    VirtualCore.instance = instance
                }
            }
        }
        return instance!!.pkgName64
    }
}
