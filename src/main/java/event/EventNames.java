/*
 * Holds string event names as constants; senders and receivers must agree on the string values,
 * which are what get compared, not the field names.
 */
package event;

import org.jetbrains.annotations.NotNull;

public final class EventNames {
    @NotNull
    public final static String VA_APP = "va_app";
    @NotNull
    public final static String UNINSTALL_APP = "uninstall_app";
    @NotNull
    public final static String REFRESH_APP = "refresh_app";
    @NotNull
    public final static String REFRESH_USER_INFO = "refresh_user_info";
    @NotNull
    public final static String MODIFYING_NAME = "modifing_name";
    @NotNull
    public final static String MODIFY_NAME_SUCCESS = "modif_name_success";
    @NotNull
    public final static String MODIFY_NAME_ERROR = "modif_name_error";
    @NotNull
    public final static String BTN_BG_CAN_LOGIN = "btn_bg_can_login";
    /**
     * A single instance exposing the constants; every field is static, so it carries no state.
     */
    @NotNull
    public final static EventNames INSTANCE = new EventNames();
}
