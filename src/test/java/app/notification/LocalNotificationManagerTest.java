/*
 * Checks the per-app notification bookkeeping of LocalNotificationManager as reached over its
 * binder. The service from NotificationHolder is registered as "notification" in BinderCache and
 * fetched back through JobSchedulerHolderTest.fetch, so each call goes through
 * NotificationManagerProxy rather than straight to the object. The service's own map is then read
 * directly to see what was kept.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aidl.service.NotificationManagerProxy;
import app.binder.BinderCache;
import job.service.JobSchedulerHolderTest;
import notification.NotificationHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notifications posted through the "notification" binder are kept per app and user, and cancelled per app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalNotificationManagerTest {

    @Test
    public void notificationsAreKeptPerAppAndCancelled() throws Exception {
        LocalNotificationManager service = NotificationHolder.getService();
        BinderCache.addService("notification", service);
        NotificationManagerProxy notifications = new NotificationManagerProxy(JobSchedulerHolderTest.fetch("notification"));

        // Posting the same id and tag twice for the same app and user leaves one entry, as the
        // size check on the list for com.example.a shows.
        notifications.addNotification(1, "a:t@0", "com.example.a", 0);
        notifications.addNotification(1, "a:t@0", "com.example.a", 0);
        // A null tag is accepted and is kept under its own package, com.example.b.
        notifications.addNotification(2, null, "com.example.b", 0);
        assertEquals(1, service.getNotificationsByPkg().get("com.example.a").size());
        // resolveTag joins package, tag and user as "package:tag@user", so tag "t" for user 3
        // becomes "com.example.a:t@3".
        assertEquals("com.example.a:t@3", notifications.resolveTag(1, "com.example.a", "t", 3));

        // Cancelling is per app: com.example.a's list is emptied but stays in the map, and
        // com.example.b's entry is untouched.
        notifications.cancelAllNotifications("com.example.a", 0);
        assertTrue(service.getNotificationsByPkg().get("com.example.a").isEmpty());
        assertEquals(1, service.getNotificationsByPkg().get("com.example.b").size());
        notifications.setNotificationEnabled("com.example.b", false, 0);
        assertFalse(notifications.isNotificationEnabled("com.example.b", 0));
    }
}
