/*
 * Writes Android log messages, each prefixed with the process id and the current thread id as
 * "p:<pid> t:<tid> ". The formatted variants run String.format only when arguments are passed, and
 * they log under the caller's tag. The module variants log under the fixed tag "vbox" and put the
 * module name in brackets before the text. errorModule can also rethrow after logging. The class
 * is the LogService that other code fetches from the service locator and casts back to this type.
 */
package app.client.core

import android.os.Process
import android.util.Log
import app.log.LogService
import me.kang.vm.exp.VmMisuseException

class Logger2 : LogService {
    override fun warnFormatted(tag: String, format: String, vararg args: Any) {
        var format = format
        // Formatting is skipped when there are no arguments, so a literal percent sign in a plain
        // message is logged as is rather than failing in String.format. For example, format "got
        // %d" with argument 5 logs "p:<pid> t:<tid> got 5".
        if (args.size != 0) {
            format = String.format(format, *args)
        }
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + format
        Log.w(tag, out)
    }

    /**
     * Formats the same way as warnFormatted and attaches the throwable's stack trace to the
     * warning.
     */
    fun warnFormattedThrowable(
        tag: String,
        format: String,
        e: Throwable,
        vararg args: Any
    ) {
        var format = format
        if (args.size != 0) {
            format = String.format(format, *args)
        }
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + format
        Log.w(tag, out, e)
    }

    /**
     * Module messages go under the fixed tag "vbox", with the module name in the text. When b is
     * true and a throwable is given, the error is rethrown wrapped in VmMisuseException after
     * logging; without a throwable it is only logged.
     */
    override fun errorModule(tag: String, operation: String, throwable: Throwable?, b: Boolean) {
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module:[" + tag + "] " + operation
        Log.e("vbox", out, throwable)
        if (b) {
            if (throwable != null) {
                throw VmMisuseException(operation, throwable)
            }
        }
    }

    /**
     * Logs a plain debug message with the same pid and thread prefix and no formatting step.
     */
    fun d(tag: String, msg: String) {
        Log.d(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + msg)
    }

    fun infoModule(tag: String, operation: String) {
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module: [" + tag + "] " + operation
        Log.i("vbox", out)
    }

    override fun warnModule(tag: String, operation: String) {
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module: [" + tag + "] " + operation
        // Passing a null throwable makes this the same as a plain warning under the "vbox" tag.
        Log.w("vbox", out, null)
    }

    override fun warnModuleThrowable(tag: String, operation: String, throwable: Throwable?) {
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module: [" + tag + "] " + operation
        Log.w("vbox", out, throwable)
    }

    override fun debugFormatted(tag: String, format: String, vararg args: Any) {
        var format = format
        if (args.size != 0) {
            format = String.format(format, *args)
        }
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + format
        Log.d(tag, out)
    }

    /**
     * Unlike the other formatted methods, arguments here may be null, and String.format prints a
     * null argument as "null".
     */
    fun errorFormatted(tag: String, format: String, vararg args: Any?) {
        Log.e(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + (if (args.size != 0) String.format(format, *args) else format))
    }

    override fun infoFormatted(tag: String, format: String, vararg args: Any) {
        var format = format
        if (args.size != 0) {
            format = String.format(format, *args)
        }
        val out =
            "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " " + format
        Log.i(tag, out)
    }

    companion object {
        /**
         * A nullable shared slot, exposed to Java as a static field; nothing in this class assigns
         * it.
         */
        @JvmField
        var instance: Logger2? = null
    }
}
