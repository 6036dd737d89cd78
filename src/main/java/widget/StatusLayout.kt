package widget

import android.content.Context
import android.widget.FrameLayout

/**
 * Container that a page uses to show its loading, empty or error state over its content.
 */
class StatusLayout(context: Context) : FrameLayout(context)
