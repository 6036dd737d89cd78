package com.example.moudle_home;

public final class R {
    public static final class id {
        public static int addApp = 2131230815;
        public static int addVa = 2131230816;
        public static int adder = 2131230818;
        public static int app_img = 2131230828;
        public static int app_name = 2131230830;
        public static int batch_add = 2131230844;
        public static int batch_delete_app = 2131230845;
        public static int btn_negation = 2131230898;
        public static int btn_positive = 2131230900;
        public static int cancel = 2131230908;
        public static int checkbox = 2131230922;
        public static int clear_text = 2131230927;
        public static int close = 2131230931;
        public static int create_app_desk = 2131230956;
        public static int delete = 2131230968;
        public static int delete_app = 2131230969;
        public static int des = 2131230972;
        public static int des_number = 2131230973;
        public static int et_name = 2131231016;
        public static int et_number = 2131231017;
        public static int fl_content = 2131231039;
        public static int gms_va_option = 2131231053;
        public static int guide = 2131231060;
        public static int ic = 2131231072;
        public static int img = 2131231089;
        public static int iv_icon = 2131231111;
        public static int line = 2131231132;
        public static int list = 2131231137;
        public static int list_hot_app = 2131231139;
        public static int list_local_app = 2131231141;
        public static int list_more_app = 2131231142;
        public static int list_title = 2131231143;
        public static int ll_to_setting = 2131231149;
        public static int ly = 2131231168;
        public static int ly_app_img = 2131231169;
        public static int ly_et_number = 2131231171;
        public static int ly_gms_option = 2131231172;
        public static int ly_list = 2131231173;
        public static int ly_search = 2131231175;
        public static int magic_indicator = 2131231178;
        public static int modify_name = 2131231215;
        public static int name = 2131231255;
        public static int next = 2131231270;
        public static int note = 2131231277;
        public static int number = 2131231285;
        public static int open_va = 2131231245;
        public static int running_state = 2131231374;
        public static int rv_apps = 2131231375;
        public static int search = 2131231389;
        public static int status_bar_placeholder = 2131231488;
        public static int stop_va_app = 2131231492;
        public static int submit = 2131231495;
        public static int sure = 2131231500;
        public static int tv_app_name = 2131231570;
        public static int tv_app_size = 2131231571;
        public static int tv_install = 2131231592;
        public static int tv_sub_title = 2131231603;
        public static int tv_title = 2131231605;
        public static int tv_to_setting = 2131231606;
        public static int va_setting = 2131231627;
        public static int version = 2131231629;
        public static int view_pager = 2131231638;

        private id() {
        }
    }

    public static final class layout {
        public static int bg_empty_list = 2131427364;
        public static int dialog_batch_va = 2131427386;
        public static int dialog_modify_va_app_name = 2131427388;
        public static int dialog_normal_alert = 2131427389;
        public static int dialog_va_option = 2131427392;
        public static int frag_home = 2131427395;
        public static int fragment_add_app = 2131427397;
        public static int fragment_batch_add = 2131427398;
        public static int fragment_batch_delete = 2131427399;
        public static int fragment_installation_package = 2131427406;
        public static int fragment_local_app = 2131427407;
        public static int header_list_note = 2131427415;
        public static int item_app = 2131427418;
        public static int item_app_batch_add = 2131427419;
        public static int item_batch_delete = 2131427421;
        public static int item_guide_one = 2131427424;
        public static int item_guide_two = 2131427425;
        public static int item_installation_package = 2131427426;
        public static int item_local_app = 2131427427;

        private layout() {
        }
    }

    public static final class string {
        public static int hello_blank_fragment = 2131820624;

        private string() {
        }
    }

    public static final class drawable {
        public static int bg_add_va = 2131165306;
        public static int bg_empty_list = 2131165312;
        public static int bg_home = 2131165314;
        public static int bg_title_home = 2131165317;
        public static int ic_add = 2131165344;
        public static int ic_add_app = 2131165345;
        public static int ic_batch_add = 2131165347;
        public static int ic_batch_delete = 2131165348;
        public static int ic_batch_delete2 = 2131165349;
        public static int ic_checked = 2131165359;
        public static int ic_close_dialog = 2131165363;
        public static int ic_create_desk = 2131165366;
        public static int ic_delete = 2131165367;
        public static int ic_delete_app = 2131165368;
        public static int ic_enable_batch_delete = 2131165370;
        public static int ic_gms = 2131165360;
        public static int ic_google = 2131165374;
        public static int ic_guide_one = 2131165378;
        public static int ic_guide_two = 2131165379;
        public static int ic_home_ad = 2131165381;
        public static int ic_hot_app = 2131165382;
        public static int ic_indicator = 2131165383;
        public static int ic_modify_name = 2131165394;
        public static int ic_open_va = 2131165406;
        public static int ic_search = 2131165412;
        public static int ic_stop = 2131165419;
        public static int ic_uncheck = 2131165421;
        public static int ic_va_close = 2131165422;
        public static int ic_va_setting = 2131165423;

        private drawable() {
        }
    }

    public static final class color {
        public static int color_1EBC86 = 2131034163;
        public static int color_979797 = 2131034168;
        public static int color_99FFEB53 = 2131034171;
        public static int color_E1F5EF = 2131034186;
        public static int color_EFEFEF = 2131034201;
        public static int color_f5f5f5 = 2131034184;

        private color() {
        }
    }

    public static final class anim {
        public static int anim_new_app_add = 2130837516;

        private anim() {
        }
    }
}
