/*
 * Holds the route path strings for the core screens, grouped by flow in nested classes; in each
 * group, every page path starts with that group's ROOT segment.
 */
package app.route;

/**
 * 核心模块的路由路径
 */
public class CoreRoutes {

  /** 通用页面 */
  public static class CommonRoutes {
    /**
     * ROOT is a single segment, and each page path adds one more segment under it.
     */
    public static final String ROOT = "/module";
    public static final String COMMON_ACTIVITY = "/module/common_activity";
  }

  /** 主流程（首页、权限弹窗、隐私页） */
  public static class MainRoutes {
    public static final String ROOT = "/module_main";
    public static final String MAIN = "/module_main/main";
    public static final String PRIVACY_WEB = "/module_main/privacy_web";
    public static final String PERMISSION_DIALOG = "/module_main/permission_dialog";
  }

  /** 登录流程（登录、安装状态） */
  public static class LoginRoutes {
    /**
     * This is the same string as FeatureRoutes.LoginFeatureRoutes.ROOT, so core and feature login
     * paths share one first segment.
     */
    public static final String ROOT = "/module_login";
    public static final String LOGIN = "/module_login/login";
    public static final String LOGIN_INSTALL_STATUS = "/module_login/login_install_status";
  }

}
