package app.log

/** The engine's logger, registered in the ServiceLocator (app.client.core.Logger2). */
interface LogService {
    fun warnFormatted(tag: String, format: String, vararg args: Any)

    fun errorModule(tag: String, operation: String, throwable: Throwable?, b: Boolean)

    fun warnModule(tag: String, operation: String)

    fun warnModuleThrowable(tag: String, operation: String, throwable: Throwable?)

    fun debugFormatted(tag: String, format: String, vararg args: Any)

    fun infoFormatted(tag: String, format: String, vararg args: Any)
}
