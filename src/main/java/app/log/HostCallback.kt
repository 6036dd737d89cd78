package app.log

/** What a virtual process asks of its host: install an APK it was handed into the virtual space. */
interface HostCallback {
    fun installApk(path: String)
}
