package com.example.moudle_mine;

public final class R {
    public static final class id {
        public static int Rl_exit_login = 2131230739;
        public static int Rl_modification_password = 2131230740;
        public static int Rl_modification_password_phone = 2131230741;
        public static int Rl_phone_numer = 2131230742;
        public static int account = 2131230789;
        public static int add_pic = 2131230817;
        public static int bottom = 2131230851;
        public static int btn_left = 2131230896;
        public static int btn_right = 2131230902;
        public static int cancel = 2131230908;
        public static int close = 2131230931;
        public static int content = 2131230945;
        public static int copy = 2131230952;
        public static int edit = 2131231004;
        public static int et_verification = 2131231018;
        public static int exit_login = 2131231020;
        public static int feed_back = 2131231024;
        public static int feed_back_app = 2131231025;
        public static int feed_back_img_list = 2131231026;
        public static int feed_back_list = 2131231027;
        public static int header = 2131231063;
        public static int ic_question = 2131231048;
        public static int icon_header = 2131231077;
        public static int ig_icon = 2131231079;
        public static int img = 2131231089;
        public static int img_header = 2131231090;
        public static int img_header_progress = 2131231091;
        public static int inout_count = 2131231101;
        public static int line = 2131231132;
        public static int line_input_verification = 2131231135;
        public static int mesg = 2131231209;
        public static int mesg_edit = 2131231210;
        public static int modify = 2131231214;
        public static int modify_pwd = 2131231216;
        public static int note = 2131231277;
        public static int phone_arrow = 2131231307;
        public static int phone_number = 2131231309;
        public static int qq_arrow = 2131231336;
        public static int qq_bind_state = 2131231337;
        public static int qq_img = 2131231338;
        public static int question = 2131231342;
        public static int question_title = 2131231343;
        public static int rl_about_me = 2131231359;
        public static int rl_cancel = 2131231360;
        public static int rl_qq = 2131231362;
        public static int rl_wexin = 2131231364;
        public static int select_app = 2131231414;
        public static int select_img = 2131231417;
        public static int submit = 2131231495;
        public static int tv_about_me = 2131231568;
        public static int tv_app_name = 2131231570;
        public static int tv_cancel = 2131231574;
        public static int tv_content = 2131231577;
        public static int tv_current_version = 2131231581;
        public static int tv_disclaimer = 2131231585;
        public static int tv_nick_name = 2131231595;
        public static int tv_phone = 2131231596;
        public static int tv_phone_number = 2131231597;
        public static int tv_phone_privacy = 2131231598;
        public static int tv_qq = 2131231600;
        public static int tv_title = 2131231605;
        public static int tv_user_agreement = 2131231609;
        public static int tv_verification = 2131231611;
        public static int tv_weixin = 2131231612;
        public static int user_info = 2131231622;
        public static int wexin_bind_state = 2131231651;
        public static int wexin_img = 2131231652;
        public static int wx_arrow = 2131231664;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_connect = 2131427385;
        public static int dialog_modify_nickname = 2131427387;
        public static int fragment_about_me = 2131427396;
        public static int fragment_change_pwd = 2131427401;
        public static int fragment_feed_back = 2131427404;
        public static int fragment_mine = 2131427410;
        public static int fragment_user_info = 2131427411;
        public static int item_feed_back = 2131427422;
        public static int item_feed_back_img = 2131427423;
        public static int logout_popup = 2131427434;

        private layout() {
        }
    }

    public static final class string {
        public static int NOT_BIND = 2131820544;
        public static int login_not_install_qq_hint = 2131820631;
        public static int login_not_install_wxin_hint = 2131820632;
        public static int pwd_digits = 2131820827;

        private string() {
        }
    }

    public static final class drawable {
        public static int bg_dialog_bt = 2131165310;
        public static int bg_mine = 2131165315;
        public static int bg_unable_dialog_bt = 2131165320;
        public static int bg_user_info = 2131165323;
        public static int default_header = 2131165334;
        public static int dialog_new_tip = 2131165341;
        public static int ic_ad = 2131165343;
        public static int ic_black_arrow_right = 2131165350;
        public static int ic_cacel = 2131165352;
        public static int ic_close = 2131165362;
        public static int ic_cop_id = 2131165365;
        public static int ic_edit = 2131165369;
        public static int ic_grey_arrow_right = 2131165376;
        public static int ic_grey_right_arrow = 2131165377;
        public static int ic_head_camera = 2131165380;
        public static int ic_log_out = 2131165389;
        public static int ic_question = 2131165410;
        public static int ic_red_note = 2131165411;
        public static int ic_select_img = 2131165414;
        public static int ic_setting_more = 2131165415;
        public static int ic_sevice = 2131165416;
        public static int ic_white_arrow = 2131165397;
        public static int image_uploading_style_progressbar = 2131165436;
        public static int ld_dialog_base_close_img = 2131165434;
        public static int qq_conect = 2131165616;

        private drawable() {
        }
    }

    public static final class color {
        public static int color_333333 = 2131034165;
        public static int color_979797 = 2131034168;
        public static int color_999999 = 2131034170;
        public static int color_BEBEBE = 2131034179;
        public static int color_DADADA = 2131034183;
        public static int color_EFEFEF = 2131034201;
        public static int color_f5f5f5 = 2131034184;

        private color() {
        }
    }
}
