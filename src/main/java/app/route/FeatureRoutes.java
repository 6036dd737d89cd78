/*
 * Defines route path constants for feature screens, one nested class per module; FragmentRouter
 * hands these paths to ARouter to obtain fragments. Each page path is its class's ROOT plus one
 * more segment, so the first segment identifies the module group.
 */
package app.route;

public class FeatureRoutes {

    /** 首页功能模块 */
    public static class HomeRoutes {
        public static final String ROOT = "/module_home";
        public static final String HOME = "/module_home/home";
        public static final String ADD_APP = "/module_home/add_app";
        public static final String LOCAL_APP = "/module_home/local_app";
        public static final String BATCH_ADD_APP = "/module_home/batch_add_app";
        public static final String INSTALL_PACKAGE = "/module_home/install_package";
    }

    /** 我的模块 */
    public static class MineRoutes {
        public static final String ROOT = "/module_mine";
        public static final String MINE = "/module_mine/mine";
        public static final String ABOUT_ME = "/module_mine/about_me";
        public static final String USER_INFO = "/module_mine/user_info";
        /**
         * The mine module has its own change-password page here, separate from the two login-group
         * variants below.
         */
        public static final String CHANGE_PWD = "/module_mine/change_pwd";
    }

    /** 登录/认证模块（功能层） */
    public static class LoginFeatureRoutes {
        /**
         * This matches CoreRoutes.LoginRoutes.ROOT, so a page name used in both classes would
         * produce the identical path string.
         */
        public static final String ROOT = "/module_login";
        public static final String FORGET_PWD = "/module_login/forget_pwd";
        public static final String CHANGE_PWD_WITH_PWD = "/module_login/change_pwd_with_pwd";
        public static final String CHANGE_PWD_WITH_CODE = "/module_login/change_pwd_with_code";
        public static final String BIND_PHONE = "/module_login/bind_phone";
    }

    /** 功能层通用页面 */
    public static class FeatureCommonRoutes {
        public static final String ROOT = "/module_common";
        /**
         * getWebFrag resolves this path and passes the page address to the fragment in its
         * arguments.
         */
        public static final String MODULE_WEB = "/module_common/module_web";
    }

    /** 测试入口 */
    public static class TestRoutes {
        /**
         * Test entry; getTestMainFrag resolves TEST_MAIN.
         */
        public static final String ROOT = "/test";
        public static final String TEST_MAIN = "/test/test_main";
    }


}
