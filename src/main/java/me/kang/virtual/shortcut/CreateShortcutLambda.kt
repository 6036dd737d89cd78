/*
 * Asks the launcher to pin a shortcut for a package installed under a given user. It looks up the
 * package's launcher activity through PackageManagerClient. It then builds a shortcut whose intent
 * opens PreShadowActivity with the user id, package and activity class as extras, and adds the app
 * icon when one can be loaded. It returns true only if ShortcutManagerCompat accepts the pin
 * request and ShortcutHelper.checkAddResultAsync then also returns true.
 */
package me.kang.virtual.shortcut

import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.FragmentActivity

import app.client.util.DrawableBitmapConverter

import kotlinx.coroutines.CoroutineScope

import me.kang.virtual.stub.PreShadowActivity

import shortcut.ShortcutHelper

import virtual.pm.PackageManagerClient

internal class CreateShortcutLambda(
    private val shortLabel: String,
    private val packageName: String,
    private val userId: Int,
    private val activity: FragmentActivity
) :
    suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope): Boolean {
        Log.i(
            "ShortcutHelper",
            "createShortcut call label=$shortLabel, packageName=$packageName, userId=$userId"
        )
        val intent =
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
        // Asks PackageManagerClient, for this userId, which MAIN/LAUNCHER activities packageName
        // has.
        val resolveInfoList = PackageManagerClient.queryIntentActivities(
            intent,
            intent.resolveType(activity),
            0L,
            userId
        )
        // Without a launcher activity there is no class name to start, so no shortcut is
        // requested.
        if (resolveInfoList.isNullOrEmpty()) {
            Log.w("ShortcutHelper", "createShortcut resolveInfoList is null or empty")
            return false
        }
        // When several launcher activities match, only the first is used.
        val resolvedInfo = resolveInfoList.first()
        val activityInfo = resolvedInfo.activityInfo
        // For example, a package name hash of 42 and userId 10 give "shortcut.42.10" before the
        // time suffix; the final id is later passed to checkAddResultAsync.
        val id = "shortcut.${packageName.hashCode()}.$userId".let {
            // 每次创建的id都不同
            it + "." + System.currentTimeMillis()
        }
        val shortcutInfoCompat = ShortcutInfoCompat.Builder(activity, id)
            .setShortLabel(shortLabel)
            .setLongLabel(shortLabel)
            .setIntent(
                Intent(activity, PreShadowActivity::class.java).apply {
                    // These extras carry the user id, the package and the launcher activity class
                    // into the PreShadowActivity intent.
                    putExtra("_VBOX_|_user_id_", userId)
                    putExtra("launch_pkg", packageName)
                    putExtra("class_name", activityInfo.name)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = Intent.ACTION_VIEW
                }
            )
            .apply {
                // Icon.createWithBitmap needs API 23, so on older devices the shortcut is built
                // without an icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Looks up this user's ApplicationInfo through PackageManagerClient first,
                    // then falls back to the host package manager. If that lookup throws, the
                    // result is null and no icon is set.
                    val info =
                        PackageManagerClient.getApplicationInfo(packageName, 0L, userId)
                            ?: kotlin.runCatching {
                                activity.packageManager.getApplicationInfo(packageName, 0)
                            }.getOrNull()
                    if (info != null) {
                        setIcon(
                            IconCompat.createFromIcon(Icon.createWithBitmap(
                                DrawableBitmapConverter.drawableToBitmap(
                                    info.loadIcon(activity.packageManager)
                                )
                            ))
                        )
                    }
                }
            }.build()
        // The null callback means no IntentSender is notified when pinning finishes.
        val result = ShortcutManagerCompat.requestPinShortcut(
            activity,
            shortcutInfoCompat,
            null
        )
        Log.i("ShortcutHelper", "createShortcut: end reqSuccess=$result, id=$id")
        // A rejected pin request returns false directly.
        return if (result) ShortcutHelper.checkAddResultAsync(activity, id) else result
    }
}
