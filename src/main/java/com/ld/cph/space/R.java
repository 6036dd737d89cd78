package com.ld.cph.space;

public final class R {
    public static final class anim {
        private anim() {}

        public static int next_enter = 0x7f02002d;

        public static int next_exit = 0x7f02002e;

        public static int pre_enter = 0x7f020030;

        public static int pre_exit = 0x7f020031;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f050022;

        public static int color_333333 = 0x7f050035;

        public static int color_B2B2B2 = 0x7f050041;

        public static int color_theme = 0x7f050058;

        public static int color_white60 = 0x7f050063;

        public static int color_yellow = 0x7f050067;

        public static int nav_item_text_color_selector = 0x7f05030b;

        public static int purple_200 = 0x7f050342;

        public static int purple_500 = 0x7f050343;

        public static int purple_700 = 0x7f050344;

        public static int teal_200 = 0x7f050351;

        public static int teal_700 = 0x7f050352;

        public static int white = 0x7f050374;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_donload = 0x7f07007f;

        public static int bg_splash = 0x7f070087;

        public static int bg_web = 0x7f070089;

        public static int bg_yun_phone = 0x7f07008a;

        public static int ic_launcher_background = 0x7f0700c9;

        public static int ic_launcher_foreground = 0x7f0700ca;

        public static int ic_permission_get_install_app = 0x7f0700df;

        public static int ic_permission_va = 0x7f0700e0;

        public static int ic_search = 0x7f0700e4;

        public static int ic_splash = 0x7f0700e9;

        public static int nat_item_add_va_selector = 0x7f07015c;

        public static int nat_item_home_selector = 0x7f07015d;

        public static int nat_item_mine_selector = 0x7f07015e;

        public static int nat_item_yun_pc_selector = 0x7f07015f;

        public static int nat_item_yun_phone_selector = 0x7f070160;

        public static int permission_info = 0x7f07016f;

        public static int permission_storage = 0x7f070170;

        public static int shape_permission_dialog_agreement = 0x7f0701b2;
    }

    public static final class id {
        private id() {}

        public static int bottom_nav = 0x7f080086;

        public static int btn = 0x7f080084;

        public static int btn_login = 0x7f0800b1;

        public static int head = 0x7f080156;

        public static int iv_back = 0x7f080185;

        public static int ll_device_info = 0x7f0801a8;

        public static int ll_get_install_app = 0x7f0801a9;

        public static int ll_location = 0x7f0801aa;

        public static int ll_storage = 0x7f0801ac;

        public static int login_state_note = 0x7f0801bd;

        public static int main = 0x7f0801cc;

        public static int nav_home = 0x7f080218;

        public static int nav_mine = 0x7f080219;

        public static int progress = 0x7f080254;

        public static int to_download = 0x7f080338;

        public static int to_yun_phone = 0x7f080339;

        public static int tv_agreement = 0x7f080351;

        public static int tv_auth = 0x7f080355;

        public static int tv_center = 0x7f080357;

        public static int tv_device_info = 0x7f08035f;

        public static int tv_dis_agreement = 0x7f080360;

        public static int tv_head_ld = 0x7f080364;

        public static int tv_head_service = 0x7f080365;

        public static int tv_head_start = 0x7f080366;

        public static int tv_right = 0x7f080371;

        public static int tv_va = 0x7f08037a;

        public static int view_pager = 0x7f080396;

        public static int web_view = 0x7f0803a0;
    }

    public static final class layout {
        private layout() {}

        public static int act_main = 0x7f0b001d;

        public static int act_splash = 0x7f0b001e;

        public static int activity_permission_dialog = 0x7f0b0021;

        public static int activity_privacy_web_view = 0x7f0b0023;

        public static int fragment_yunphone = 0x7f0b0055;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 0x7f0d0000;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_add_va = 0x7f0e0000;

        public static int ic_home_not_select = 0x7f0e0001;

        public static int ic_home_selected = 0x7f0e0002;

        public static int ic_launcher = 0x7f0e0003;

        public static int ic_launcher_round = 0x7f0e0004;

        public static int ic_mine_not_select = 0x7f0e0006;

        public static int ic_mine_selected = 0x7f0e0007;

        public static int ic_yun_pc_not_select = 0x7f0e0008;

        public static int ic_yun_pc_selected = 0x7f0e0009;

        public static int ic_yun_phone_not_select = 0x7f0e000a;

        public static int ic_yun_phone_select = 0x7f0e000b;

        public static int logo = 0x7f0e000c;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f11001d;
    }

    public static final class style {
        private style() {}

        public static int AnimaActivity = 0x7f120004;

        public static int AppTheme = 0x7f12000c;

        public static int AppTheme_NoActionBar = 0x7f12000d;

        public static int BottomNavTextAppearance = 0x7f120121;

        public static int SplashTheme = 0x7f1201a0;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f140000;

        public static int data_extraction_rules = 0x7f140001;

        public static int network_security_config = 0x7f140003;
    }
}
