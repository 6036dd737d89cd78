/*
 * Compresses images picked through PictureSelector using Luban and hands each result back through
 * the picker's key-value callback. One shared instance is created lazily by getInstance and
 * attached by GalleryLauncher. Each compressed file is reported as a pair of its source and its
 * output path.
 */
package app.gallery

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

class GalleryCompressEngine private constructor() : CompressFileEngine {

    companion object {

        private var instance: GalleryCompressEngine? = null

        fun getInstance(): GalleryCompressEngine {
            // The first check skips the lock once an instance exists; the second check, inside
            // synchronized, stops a thread that waited on the lock from creating another engine.
            return instance?: synchronized(this) {
                instance ?: GalleryCompressEngine().also { compress->
                    instance = compress
                }
            }
        }

    }

    override fun onStartCompress(
        context: Context?,
        source: ArrayList<Uri?>?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // 100 is passed as Luban's ignoreBy size threshold, and launch starts compressing every
        // Uri in source with results delivered to CompressCallback.
        Luban.with(context)
            .load(source)
            .ignoreBy(100)
            .setCompressListener(CompressCallback(call))
            .launch()
    }

    class CompressCallback(private val call: OnKeyValueResultCallbackListener?)  : OnNewCompressListener {
        override fun onStart() {
        }

        override fun onSuccess(source: String?, compressFile: File?) {
            call?.onCallback(source, compressFile?.absolutePath)
        }

        override fun onError(source: String?, e: Throwable?) {
            // A failed file still reports its source, with a null path, so the caller gets an
            // answer for that entry.
            call?.onCallback(source, null)
        }

    }

}
