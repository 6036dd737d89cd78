package app.client.util

import android.content.AttributionSource
import android.os.Build
import androidx.annotation.RequiresApi

/** Builds the AttributionSource a virtual app's context carries (Android S+). */
@RequiresApi(Build.VERSION_CODES.S)
object AttributionSourceHelper {
    /** An attribution for uid and packageName that keeps the old one's attribution tag. */
    @JvmStatic
    fun create(uid: Int, packageName: String?, old: AttributionSource?): AttributionSource {
        return AttributionSource.Builder(uid)
            .setPackageName(packageName)
            .setAttributionTag(old?.attributionTag)
            .build()
    }
}
