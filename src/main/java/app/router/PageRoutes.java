/*
 * Route path constants for module pages, grouped by module; FragmentRouter passes them to Router
 * to look up each page's fragment. Each path starts with its group's PREFIX but repeats it
 * literally, so both must be edited together.
 */
package app.router;

public class PageRoutes {
    public static class TestRoutes {
        public static final String PREFIX = "/test";
        /**
         * Used by FragmentRouter.testMainFragment, whose fallback is the mine module's fragment
         * class.
         */
        public static final String TEST_MAIN_PATH = "/test/test_main";
    }

    public static class HomePageRoutes {
        public static final String PREFIX = "/module_home";
        public static final String HOME_PATH = "/module_home/home";
        public static final String ADD_APP_PATH = "/module_home/add_app";
    }

    public static class LoginPageRoutes {
        public static final String PREFIX = "/module_login";
        public static final String FORGET_PWD_PATH = "/module_login/forget_pwd";
        public static final String CHANGE_PWD_WITH_PWD_PATH = "/module_login/change_pwd_with_pwd";
        public static final String CHANGE_PWD_WITH_CODE_PATH = "/module_login/change_pwd_with_code";
        public static final String BIND_PHONE_PATH = "/module_login/bind_phone";
    }

    public static class MinePageRoutes {
        public static final String PREFIX = "/module_mine";
        public static final String MINE_PATH = "/module_mine/mine";
        public static final String USER_INFO_PATH = "/module_mine/user_info";
        public static final String CHANGE_PWD_PATH = "/module_mine/change_pwd";
    }
}
