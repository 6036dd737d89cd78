package app.shortcut

import android.os.Handler
import android.os.Looper

/** The main-thread handler of the process. */
object HandlerHolder {
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
}
