package app.log

/** Writes one message to the engine's logger. */
object LogUtils {
    /** level 8 logs as a warning with the throwable; any other level as a plain warning. */
    @JvmStatic
    @JvmOverloads
    fun log(logService: LogService?, tag: String, msg: String, e: Throwable? = null, level: Int = 0) {
        if (logService == null) return
        if (level == 8) {
            logService.warnModuleThrowable(tag, msg, e)
        } else {
            logService.warnModule(tag, msg)
        }
    }
}
