/*
 * Creates a silent, high-importance notification channel on Android O and later, and only when no
 * channel with the given id exists yet. Below O the call does nothing, since channels do not exist
 * there.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;


public abstract class CompatChannelHelper {

    // The channel ids of app.shortcut.ShortcutConstants (daemonChannelId, defaultChannelId).
    public static final String channelId = "vbox_daemon";
    public static final String channelName = "vbox_default";

    /**
     * The parameters shadow the static fields of the same names, so the channel created is always
     * the one the caller passes, not necessarily the constants above.
     */
    public static void createCompatChannel(Context context, final String channelId, final String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The lookup by id makes repeated calls cheap no-ops once the channel exists.
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                channel.setDescription("Compatibility of old versions");
                // Null sound and attributes keep this high-importance channel silent.
                channel.setSound(null, null);
                channel.setShowBadge(false);
                // A failure to register is printed and swallowed, so callers get no signal and
                // later notifications on this id may have no channel.
                try {
                    mNotificationManager.createNotificationChannel(channel);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

}
