/*
 * Writes logcat lines that start with the process id and thread id, and every method except error
 * ends them with the caller's file and line. The formatted variants log under the caller's tag.
 * warn, warnWithThrowable and error log under "vbox" and put the given tag in a module label.
 * error can also rethrow its throwable wrapped in VmRuntimeException.
 */
package app.core

import android.os.Process
import android.util.Log
import app.hook.LogService
import me.kang.vm.exp.VmRuntimeException

class VboxLogger : LogService {

    fun debugFormatted(tag: String, format: String, vararg args: Any?) {
        var msg = format
        // Formatting runs only when arguments are given, so a message with a literal percent sign
        // and no arguments is logged as is. Example: debugFormatted("A", "x=%d", 5) in pid 100 on
        // thread 1 logs "p:100 t:1 x=5(F.kt:12)" under tag A.
        if (args.isNotEmpty()) {
            msg = String.format(format, *args)
        }
        // When no frame is found, the suffix reads (null:null).
        val caller = getCallerElement()
        Log.d(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + ' ' + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')')
    }

    fun infoFormatted(tag: String, format: String, vararg args: Any?) {
        var msg = format
        if (args.isNotEmpty()) {
            msg = String.format(format, *args)
        }
        val caller = getCallerElement()
        Log.i(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + ' ' + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')')
    }

    fun warnFormatted(tag: String, format: String, vararg args: Any?) {
        var msg = format
        if (args.isNotEmpty()) {
            msg = String.format(format, *args)
        }
        val caller = getCallerElement()
        Log.w(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + ' ' + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')')
    }

    fun warnFormattedWithThrowable(tag: String, format: String, t: Throwable, vararg args: Any?) {
        var msg = format
        if (args.isNotEmpty()) {
            msg = String.format(format, *args)
        }
        val caller = getCallerElement()
        Log.w(tag, "p:" + Process.myPid() + " t:" + Thread.currentThread().id + ' ' + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')', t)
    }

    fun warn(tag: String, msg: String) {
        val caller = getCallerElement()
        Log.w("vbox", "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module: [" + tag + "] " + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')', null as Throwable?)
    }

    fun warnWithThrowable(tag: String, msg: String, throwable: Throwable?) {
        val caller = getCallerElement()
        Log.w("vbox", "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module: [" + tag + "] " + msg + '(' + caller?.fileName + ':' + caller?.lineNumber + ')', throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable?, throwIt: Boolean) {
        Log.e("vbox", "p:" + Process.myPid() + " t:" + Thread.currentThread().id + " module:[" + tag + "] " + msg, throwable)
        // The wrap happens only when throwIt is set and a throwable exists; otherwise error only
        // logs.
        if (throwIt && throwable != null) {
            throw VmRuntimeException(msg, throwable)
        }
    }

    companion object {
        @JvmField
        var instance: VboxLogger? = null

        /**
         * Takes the frame at index 4 of the current thread's stack; getOrNull yields null when the
         * stack is shallower than that.
         */
        @JvmStatic
        fun getCallerElement(): StackTraceElement? = Thread.currentThread().stackTrace.getOrNull(4)
    }
}
