/*
 * Opens an image picker through PictureSelector and passes the caller one file path. Both entry
 * points attach GalleryCompressEngine, read compressPath from the first result, and invoke the
 * optional callback when the user cancels. launchGallery uses the in-app picker with
 * GalleryImgLoadEngine for thumbnails, and launchSystemGallery uses the system picker.
 */
package app.gallery

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

object GalleryLauncher {

    /**
     * 打开相册
     */
    fun launchGallery(context: Context, onSelect: (String?) -> Unit, callback: (() -> Unit)? = null) {
        // The image engine set here draws the picker's own covers and grid cells, and the compress
        // engine runs on the chosen image before onResult.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GalleryImgLoadEngine.getInstance())
            .setCompressEngine(GalleryCompressEngine.getInstance())
            .setSelectionMode(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    callback?.invoke()
                }

                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // Only the first entry's compressPath is read, not its original path; a null
                    // list or null entry gives onSelect null.
                    onSelect(result?.get(0)?.compressPath)
                }
            })
    }

    /**
     * 直接打开系统相册
     */
    fun launchSystemGallery(context: Context, onSelect: (String?) -> Unit, callback: (() -> Unit)? = null) {
        // No image engine is set here, unlike launchGallery; forSystemResult is used in place of
        // forResult.
        PictureSelector.create(context).openSystemGallery(SelectMimeType.ofImage())
            .setCompressEngine(GalleryCompressEngine.getInstance())
            .setSelectionMode(1)
            .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    callback?.invoke()
                }

                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    onSelect(result?.get(0)?.compressPath)
                }
            })
    }

}
