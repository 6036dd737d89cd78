package app.runtime

/** The engine runtime's settings object of the server process. */
class RuntimeConfig private constructor() {
    companion object {
        @JvmStatic
        val instance: RuntimeConfig by lazy { RuntimeConfig() }
    }
}
