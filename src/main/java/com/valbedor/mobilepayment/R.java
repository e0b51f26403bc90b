package com.valbedor.mobilepayment;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886126;
        public static final int AppTheme = 2131886130;

        private style() {
        }
    }

    public static final class string {
        public static final int apk = 2131820690;
        public static final int app_name = 2131820691;
        public static final int back = 2131820718;
        public static final int cp_loading = 2131820890;
        public static final int entryTitle = 2131820981;
        public static final int hello_world = 2131821221;
        public static final int jar = 2131821385;
        public static final int menu_settings = 2131821616;
        public static final int mp_desk = 2131821653;
        public static final int payBYAPK = 2131821879;
        public static final int payBYJAR = 2131821880;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623939;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492965;
        public static final int activity_mup = 2131492970;
        public static final int activity_plugin_main = 2131492986;
        public static final int activity_web_view = 2131493033;
        public static final int valbedor_initialize_main = 2131493062;
        public static final int dialog_normal = 2131493120;
        public static final int dialog_progress = 2131493129;
        public static final int entry_activity = 2131493149;

        private layout() {
        }
    }

    public static final class id {
        public static final int btn0 = 2131296414;
        public static final int guide = 2131296890;
        public static final int imageView1 = 2131296928;
        public static final int img_log = 2131296938;
        public static final int init_info = 2131296950;
        public static final int payBYapk = 2131297595;
        public static final int payBYjar = 2131297596;
        public static final int web_view = 2131299324;

        private id() {
        }
    }

    public static final class drawable {
        public static final int cpay_loading_logo = 2131232148;
        public static final int cpface_loading_bg = 2131232149;
        public static final int good0 = 2131232404;
        public static final int good1 = 2131232405;
        public static final int good2 = 2131232406;
        public static final int good3 = 2131232407;
        public static final int ic_launcher = 2131232445;
        public static final int icon = 2131232475;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165289;
        public static final int activity_vertical_margin = 2131165290;

        private dimen() {
        }
    }
}
