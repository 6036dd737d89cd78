package permission

import android.Manifest

/**
 * Runtime permissions the virtual space supports (the host holds them for its virtual apps), per
 * API level, and the packages whose launch needs the plugin's permissions granted.
 */
object VirtualPermissions {
    @JvmField
    val BASE_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    /** Android 13 splits storage into media permissions and adds the notification permission. */
    @JvmField
    val PERMISSIONS_33: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.POST_NOTIFICATIONS,
    )

    /** Android 14 adds partial media access. */
    @JvmField
    val PERMISSIONS_34: Array<String> = PERMISSIONS_33 + Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED

    /** Packages that launch through the plugin only once the plugin holds all its permissions. */
    @JvmField
    val ALLOWED_PACKAGES: MutableSet<String> = HashSet()
}
