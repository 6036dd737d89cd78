package me.kang.vm.exp

/**
 * Unchecked exception for misuse of the engine (called before init, off the main thread, ...).
 */
class VmMisuseException : RuntimeException {

    constructor(msg: String) : super(msg, null)

    constructor(msg: String, e: Throwable?) : super(msg, e)

    companion object {
        @JvmField
        val xoxo = 0
    }
}
