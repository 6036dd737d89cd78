/*
 * Supplies the IUICallback notification icon, always the ic_notification drawable resource.
 */
package app.hook;

import me.kang.virtual.R;
import me.kang.vm.interfaces.IUICallback;

public final class NotificationUiCallback implements IUICallback {
    @Override
    public final int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

}
