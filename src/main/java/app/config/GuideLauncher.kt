package app.config

import android.app.Activity
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage

/**
 * Shows a NewbieGuide guide over an activity; a guide with a tag is shown only once.
 */
class GuideLauncher private constructor(activity: Activity) {
    private val builder = NewbieGuide.with(activity)

    fun setTag(tag: String): GuideLauncher {
        builder.setLabel(tag)
        return this
    }

    fun addGuide(page: GuidePage): GuideLauncher {
        builder.addGuidePage(page)
        return this
    }

    fun show(): Controller = builder.show()

    companion object {
        @JvmStatic
        fun with(activity: Activity): GuideLauncher = GuideLauncher(activity)
    }
}
