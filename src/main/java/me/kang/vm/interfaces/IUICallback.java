package me.kang.vm.interfaces;

/** UI resources the host app supplies to the engine. */
public interface IUICallback {
    /** Drawable resource id of the engine's notification icon. */
    int getNotificationIcon();
}
