/*
 * Route path constants for the main, login and shared modules, grouped by module. Each path is
 * written out in full rather than built from its group's prefix, so editing a PREFIX leaves the
 * paths unchanged.
 */
package app.router;

public class ModuleRoutes {
    public static class MainRoutes {
        public static final String PREFIX = "/module_main";
        public static final String MAIN_PATH = "/module_main/main";
        public static final String PERMISSION_DIALOG_PATH = "/module_main/permission_dialog";
        public static final String PRIVACY_WEB_PATH = "/module_main/privacy_web";
    }

    public static class LoginRoutes {
        /**
         * Same value as PageRoutes.LoginPageRoutes.PREFIX.
         */
        public static final String PREFIX = "/module_login";
        public static final String LOGIN_PATH = "/module_login/login";
        public static final String LOGIN_INSTALL_STATUS_PATH = "/module_login/login_install_status";
    }

    public static class CommonRoutes {
        public static final String MODULE_PREFIX = "/module";
        public static final String COMMON_ACTIVITY_PATH = "/module/common_activity";
    }
}
