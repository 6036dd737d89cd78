/*
 * Starts a uCrop screen for an image picked in the gallery, fixed to a 1:1 aspect ratio, so the
 * crop result comes back to the given fragment under requestCode.
 */
package app.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

object CropEngine : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: java.util.ArrayList<String>?,
        requestCode: Int,
    ) {
        // 配置剪切参数
        UCrop.of(srcUri, destinationUri, dataSource).apply {
            // 宽高比
            withAspectRatio(
                1f, 1f
            )
        }.start(fragment.requireActivity(), fragment, requestCode) // 跳转到剪切页
    }

}
