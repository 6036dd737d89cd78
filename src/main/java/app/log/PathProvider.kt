package app.log

/** Package names and stub-package prefixes of the engine (app.client.core.VirtualPaths). */
interface PathProvider {
    fun getStubPackagePrefix(): String

    fun getExtStubPackagePrefix(): String

    fun getPackageName32(): String

    fun getPackageNameFor(is64: Boolean): String

    fun getPackageName64(): String
}
