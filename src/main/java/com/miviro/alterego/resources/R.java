package com.miviro.alterego.resources;

public final class R {
    public static final class drawable {
        public static final int smaad_close=0x7f06005b;
        public static final int smaad_replay=0x7f06005c;
    }
    public static final class id {
        public static final int smaad_video_close=0x7f070099;
        public static final int smaad_video_endcard=0x7f07009a;
        public static final int smaad_video_endcard_layout=0x7f07009b;
        public static final int smaad_video_replay=0x7f07009c;
        public static final int smaad_video_view=0x7f07009d;
        public static final int smaad_video_view_layout=0x7f07009e;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080004;
    }
    public static final class layout {
        public static final int smaad_video=0x7f090031;
    }
    public static final class string {
        public static final int app_name=0x7f0b0012;
        public static final int app_name_short=0x7f0b0013;
        public static final int smaad_screen_type=0x7f0b001e;
    }
    public static final class xml {
        public static final int filepaths=0x7f0e0000;
    }
}
