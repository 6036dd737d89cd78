package me.kang.vm.exp

/**
 * Unchecked exception the engine's clients throw when a remote call fails; the message tells the
 * call and the cause.
 */
class LogTag : RuntimeException {

    constructor(msg: String) : super(msg, null)

    constructor(msg: String, e: Throwable?) : super(msg, e)

    companion object {
        @JvmField
        val CODE = 0

        @JvmField
        val code = CODE
    }
}
