/*
 * Starts a uCrop session with a fixed 1:1 aspect ratio whenever the picker asks to crop an image.
 */
package app.imagepicker

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * Square cropping
 */
object PictureCropEngine : CropFileEngine {
    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        val cropStartOptions = UCrop.of(srcUri, destinationUri, dataSource)
        cropStartOptions.withAspectRatio(1F, 1F)
        // Passing the fragment routes the crop result back to it under requestCode.
        cropStartOptions.start(fragment.requireActivity(), fragment, requestCode)
    }
}
