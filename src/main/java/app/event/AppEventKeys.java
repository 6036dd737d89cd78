/*
 * Defines string keys as compile-time constants. Because each field is a static final String set
 * from a literal, Java copies the text into every caller at compile time. A changed value
 * therefore reaches callers only once they are recompiled. At runtime the key text travels, not
 * the field name.
 */
package app.event;

import androidx.annotation.NonNull;

public final class AppEventKeys {

  @NonNull
  public static final String USER_AGREEMENT_AGREED = "is_agree_user_agreement";
  @NonNull
  public static final String VA_LOCAL_APP = "va_loal_app";
  @NonNull
  public static final String VA_INSTALLATION_PACKAGE_APP = "va_installation_package_app";

  @NonNull
  public static final String UNINSTALL_APP = "uninstall_app";
  @NonNull
  public static final String STOP_APP = "stop_app";

  @NonNull
  public static final String REFRESH_APP = "refresh_app";

  @NonNull
  public static final String REFRESH_USER_INFO = "refresh_user_info";

  @NonNull
  public static final String MODIFYING_NAME = "modifing_name";
  @NonNull
  public static final String MODIFY_NAME_SUCCESS = "modif_name_success";
  @NonNull
  public static final String MODIFY_NAME_ERROR = "modif_name_error";

  //背景已经可以点击登录了
  @NonNull
  public static final String BTN_BG_CAN_LOGIN = "btn_bg_can_login";

  @NonNull
  public static final String EVENT_ACTIVITY = "event_activity";

  @NonNull
  public static final String EVENT_SWITCH_ADD_VA_APP = "event_swicth_add_va_app";

  /**
   * The class holds no instance state and keeps the default constructor, so this shared instance
   * is interchangeable with any other instance.
   */
  @NonNull
  public static final AppEventKeys INSTANCE = new AppEventKeys();

}
