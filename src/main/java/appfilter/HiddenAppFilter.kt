package appfilter

/** Packages the app lists never show, and the Google (GMS) packages. */
object HiddenAppFilter {
    private val gmsPackages = setOf("com.google.android.gms", "com.google.android.gsf", "com.android.vending")

    /** The plugin engine is installed on the device but never listed as an app. */
    @JvmField
    val hiddenPackages: Set<String> = setOf("com.ld.space.plugin")

    @JvmStatic
    fun isHidden(packageName: String?): Boolean = packageName in hiddenPackages

    @JvmStatic
    fun isGmsPackage(packageName: String?): Boolean = packageName in gmsPackages
}
