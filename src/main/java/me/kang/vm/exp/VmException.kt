package me.kang.vm.exp

/**
 * Unchecked engine exception. code tells the kind of failure (2: no context given to the
 * engine); ERROR_CODE is the code of a plain failure.
 */
class VmException : RuntimeException {

    val code: Int

    constructor(code: Int, msg: String) : super(msg, null) {
        this.code = code
    }

    constructor(msg: String) : this(msg, null)

    constructor(msg: String, e: Throwable?) : super(msg, e) {
        this.code = ERROR_CODE
    }

    companion object {
        @JvmField
        val ERROR_CODE = 1
    }
}
