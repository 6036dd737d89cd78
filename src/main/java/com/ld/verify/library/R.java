package com.ld.verify.library;

public final class R {

    public static final class drawable {
        public static int ld_toast_layout_bg = 0x7f0700fb;
        public static int ld_verify_dialog_close = 0x7f0700f8;
        public static int ld_verify_refresh_code = 0x7f0700fd;
        public static int ld_verify_edittext_bg = 0x7f0700f9;
        public static int ld_dialog_base_bg = 0x7f0700dd;
        public static int ld_loading_black = 0x7f0700e1;
        public static int ld_user_data_loading_1 = 0x7f0700f0;
        public static int ld_user_data_loading_2 = 0x7f0700f1;
        public static int ld_user_data_loading_3 = 0x7f0700f2;
        public static int ld_user_data_loading_4 = 0x7f0700f3;
        public static int ld_user_data_loading_5 = 0x7f0700f4;
        public static int ld_user_data_loading_6 = 0x7f0700f5;
        public static int ld_user_data_loading_7 = 0x7f0700f6;
        public static int ld_user_data_loading_8 = 0x7f0700f7;

        private drawable() {
        }
    }

    public static final class id {
        public static int webview_layout = 0x7f08033d;
        public static int loading_layout = 0x7f080194;
        public static int verify_img = 0x7f08032a;
        public static int view_layout = 0x7f080330;
        public static int code_edittext = 0x7f0800cd;
        public static int submit_btn = 0x7f0802ba;
        public static int ld_verify_dialog_loading_img = 0x7f080179;
        public static int refresh_layout = 0x7f080244;
        public static int close_dialog = 0x7f0800cb;
        public static int big_img_verify_layout = 0x7f08007a;
        public static int cancel_btn = 0x7f0800b5;
        public static int small_img_verify_img = 0x7f080292;
        public static int small_img_refresh_layout = 0x7f080291;
        public static int root_layout = 0x7f080252;
        public static int toast_layout = 0x7f0802e8;
        public static int desc_tv = 0x7f0800f0;
        public static int small_img_verify_layout = 0x7f080290;
        public static int small_img_code_edittext = 0x7f08028d;
        public static int toast_tv = 0x7f0802e9;

        private id() {
        }
    }

    public static final class layout {
        public static int ld_man_machine_verify_layout = 0x7f0b0051;

        private layout() {
        }
    }

    public static final class style {
        public static int ld_transparent_dialog = 0x7f120473;
        public static int VerifyActivityTheme = 0x7f1202f7;

        private style() {
        }
    }
}
