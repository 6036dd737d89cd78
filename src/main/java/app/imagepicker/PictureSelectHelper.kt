/*
 * Opens either the library's own gallery or the system gallery to pick one image with compression
 * applied. It then passes the compressed path, or a cancel, to the caller's lambdas. The two
 * pickers differ only in the screen they open and the listener class, and only the library gallery
 * sets an image engine.
 */
package app.imagepicker

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

object PictureSelectHelper {
    class GalleryResultListener(val onSelect: (String?) -> Unit, val onCancel: (() -> Unit)?) : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            onCancel?.invoke()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            // Only the first item is read, matching the single selection; a null list sends null
            // to onSelect.
            val localMedia: LocalMedia? = result?.get(0)
            // The compressPath is passed on rather than the original path, and it may be null.
            onSelect(localMedia?.compressPath)
        }
    }

    fun pickImage(context: Context, onSelect: (String?) -> Unit, cancel: (() -> Unit)? = null) {
        // Both engines are fetched from their singletons on each call.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PictureImageEngine.getInstance())
            .setCompressEngine(PictureCompressEngine.getInstance())
            // single selection
            .setSelectionMode(1)
            .forResult(GalleryResultListener(onSelect, cancel))
    }

    //调用系统相册
    class SystemGalleryResultListener(val onSelect: (String?) -> Unit, val onCancel: (() -> Unit)?) : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            onCancel?.invoke()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            val localMedia: LocalMedia? = result?.get(0)
            // As with the library gallery, the caller receives the first item's compressPath, or
            // null if the list is null.
            onSelect(localMedia?.compressPath)
        }
    }

    fun pickSystemImage(context: Context, onSelect: (String?) -> Unit, cancel: (() -> Unit)? = null) {
        PictureSelector.create(context)
            .openSystemGallery(SelectMimeType.ofImage())
            .setCompressEngine(PictureCompressEngine.getInstance())
            // single selection
            .setSelectionMode(1)
            .forSystemResult(SystemGalleryResultListener(onSelect, cancel))
    }

}
