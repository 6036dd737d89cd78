package app.event;

import ud.d_2;

/**
 * Only the string values leave this class, so keep each literal exactly as written, even where its
 * spelling differs from the constant name.
 */
public final class AppEventKeys {

  @d_2
  public static final String USER_AGREEMENT_AGREED = "is_agree_user_agreement";
  @d_2
  public static final String VA_LOCAL_APP = "va_loal_app";
  @d_2
  public static final String VA_INSTALLATION_PACKAGE_APP = "va_installation_package_app";

  @d_2
  public static final String UNINSTALL_APP = "uninstall_app";
  @d_2
  public static final String STOP_APP = "stop_app";

  @d_2
  public static final String REFRESH_APP = "refresh_app";

  @d_2
  public static final String REFRESH_USER_INFO = "refresh_user_info";

  @d_2
  public static final String MODIFYING_NAME = "modifing_name";
  @d_2
  public static final String MODIFY_NAME_SUCCESS = "modif_name_success";
  @d_2
  public static final String MODIFY_NAME_ERROR = "modif_name_error";

  //背景已经可以点击登录了
  @d_2
  public static final String BTN_BG_CAN_LOGIN = "btn_bg_can_login";

  @d_2
  public static final String EVENT_ACTIVITY = "event_activity";

  @d_2
  public static final String EVENT_SWITCH_ADD_VA_APP = "event_swicth_add_va_app";

  /**
   * A shared instance for callers that need an object rather than the static fields.
   */
  @d_2
  public static final AppEventKeys INSTANCE = new AppEventKeys();

}
