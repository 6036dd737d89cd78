/*
 * Logging interface of the engine: six abstract methods take a tag and either a format with
 * arguments or an operation with an optional throwable, and the defaults below route plain
 * messages to them.
 */
package app.log

/** The engine's logger, registered in the ServiceLocator (app.client.core.Logger2). */
interface LogService {
    fun warnFormatted(tag: String, format: String, vararg args: Any)

    fun errorModule(tag: String, operation: String, throwable: Throwable?, b: Boolean)

    fun warnModule(tag: String, operation: String)

    fun warnModuleThrowable(tag: String, operation: String, throwable: Throwable?)

    fun debugFormatted(tag: String, format: String, vararg args: Any)

    fun infoFormatted(tag: String, format: String, vararg args: Any)

    /**
     * The message goes through as the format, with no arguments.
     */
    fun debug(tag: String, msg: String) = debugFormatted(tag, msg)

    fun info(tag: String, msg: String) = infoFormatted(tag, msg)

    fun warn(tag: String, msg: String) = warnFormatted(tag, msg)

    /**
     * error and fatal both reach errorModule with false as the last flag; fatal never passes a
     * throwable.
     */
    fun error(tag: String, msg: String, throwable: Throwable? = null) = errorModule(tag, msg, throwable, false)

    fun fatal(tag: String, msg: String) = errorModule(tag, msg, null, false)
}
