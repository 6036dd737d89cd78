package me.kang.vm.exp

/**
 * Unchecked exception; the one-argument constructor leaves the cause null.
 */
class VmRuntimeException : RuntimeException {

    /**
     * Creates a exception object.
     *
     * @param msg A message explaining the error
     */
    constructor(msg: String) : super(msg, null)

    /**
     * Creates a exception object.
     *
     * @param msg A message explaining the error
     * @param e The cause for the error.
     */
    constructor(msg: String, e: Throwable?) : super(msg, e)

    companion object {
        @JvmField
        val DEFAULT_CODE = 0
    }
}
