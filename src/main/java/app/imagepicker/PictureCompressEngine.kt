/*
 * Runs the picker's compression step through Luban: the source URIs go to Luban, and each result
 * is reported back to the picker's callback, keyed by source. The single instance is created
 * lazily by the companion's guarded getter.
 */
package app.imagepicker

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * Compresses the picked images
 */
class PictureCompressEngine private constructor() : CompressFileEngine {
    override fun onStartCompress(
        context: Context?,
        source: ArrayList<Uri>?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // Sources at or under 100 KB are skipped rather than compressed.
        Luban.with(context).load(source).ignoreBy(100)
            .setCompressListener(CompressCallbackAdapter(call)).launch()
    }

    private class CompressCallbackAdapter(val listener: OnKeyValueResultCallbackListener?) : OnNewCompressListener {
        override fun onStart() {}

        /**
         * Each success maps the key to the output file's absolute path; a null file gives a null
         * path.
         */
        override fun onSuccess(key: String?, file: File?) {
            listener?.onCallback(key, file?.absolutePath)
        }

        override fun onError(key: String?, error: Throwable?) {
            // Errors map the key to null, so the picker gets no compressed path for that source.
            listener?.onCallback(key, null)
        }
    }

    companion object {
        private var instance: PictureCompressEngine? = null
            /**
             * JvmName renames the getter for Java callers. The first call creates the engine under
             * a lock on the companion and later calls return the stored one, so the !! in
             * getInstance always finds it set.
             */
            @JvmName("lazyInstance") get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = PictureCompressEngine()
                            return field
                        }
                    }
                }
                return field
            }

        /**
         * Get CompressFileEngine single instance
         */
        fun getInstance() = instance!!
    }
}
