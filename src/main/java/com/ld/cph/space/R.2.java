package com.ld.cph.space;

public final class R {

    public static final class anim {
        public static int next_enter = 2130772013;
        public static int next_exit = 2130772014;
        public static int pre_enter = 2130772016;
        public static int pre_exit = 2130772017;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034146;
        public static int color_333333 = 2131034163;
        public static int color_B2B2B2 = 2131034172;
        public static int color_theme = 2131034186;
        public static int color_yellow = 2131034201;
        public static int nav_item_text_color_selector = 2131034876;
        public static int purple_200 = 2131034931;
        public static int purple_500 = 2131034932;
        public static int purple_700 = 2131034933;
        public static int teal_200 = 2131034946;
        public static int teal_700 = 2131034947;
        public static int white = 2131034981;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_splash = 2131165316;
        public static int ic_launcher_background = 2131165365;
        public static int ic_launcher_foreground = 2131165366;
        public static int ic_permission_get_install_app = 2131165384;
        public static int ic_permission_va = 2131165385;
        public static int ic_search = 2131165388;
        public static int ic_splash = 2131165391;
        public static int nat_item_home_selector = 2131165495;
        public static int nat_item_mine_selector = 2131165496;
        public static int permission_info = 2131165510;
        public static int permission_storage = 2131165511;
        public static int shape_permission_dialog_agreement = 2131165576;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom_nav = 2131230847;
        public static int btn = 2131230852;
        public static int head = 2131231039;
        public static int iv_back = 2131231081;
        public static int ll_device_info = 2131231112;
        public static int ll_get_install_app = 2131231113;
        public static int ll_location = 2131231114;
        public static int ll_storage = 2131231116;
        public static int main = 2131231139;
        public static int nav_home = 2131231212;
        public static int nav_mine = 2131231213;
        public static int progress = 2131231270;
        public static int tv_agreement = 2131231486;
        public static int tv_auth = 2131231488;
        public static int tv_center = 2131231490;
        public static int tv_device_info = 2131231496;
        public static int tv_dis_agreement = 2131231497;
        public static int tv_head_ld = 2131231500;
        public static int tv_head_service = 2131231501;
        public static int tv_head_start = 2131231502;
        public static int tv_right = 2131231508;
        public static int tv_va = 2131231514;
        public static int view_pager = 2131231539;
        public static int web_view = 2131231548;

        private id() {
        }
    }

    public static final class layout {
        public static int act_main = 2131427357;
        public static int act_splash = 2131427358;
        public static int activity_permission_dialog = 2131427361;
        public static int activity_privacy_web_view = 2131427363;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_home_not_select = 2131623936;
        public static int ic_home_selected = 2131623937;
        public static int ic_launcher = 2131623938;
        public static int ic_launcher_round = 2131623939;
        public static int ic_mine_not_select = 2131623941;
        public static int ic_mine_selected = 2131623942;
        public static int logo = 2131623943;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {
        }
    }

    public static final class style {
        public static int AnimaActivity = 2131886084;
        public static int AppTheme = 2131886092;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int BottomNavTextAppearance = 2131886369;
        public static int SplashTheme = 2131886496;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }
}
