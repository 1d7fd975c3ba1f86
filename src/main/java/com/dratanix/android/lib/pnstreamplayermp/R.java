package com.dratanix.android.lib.pnstreamplayermp;

public final class R {
    public static final class attr {
        public static final int text=0x7f010016;
        public static final int textColor=0x7f010017;
        public static final int textSize=0x7f010018;
    };
    public static final class color {
        public static final int pn_text_progressbar_green_end=0x7f09001b;
        public static final int pn_text_progressbar_green_mid=0x7f09001c;
        public static final int pn_text_progressbar_green_start=0x7f09001d;
        public static final int pn_text_progressbar_red_end=0x7f09001e;
        public static final int pn_text_progressbar_red_mid=0x7f09001f;
        public static final int pn_text_progressbar_red_start=0x7f090020;
        public static final int pn_text_progressbar_yellow_end=0x7f090021;
        public static final int pn_text_progressbar_yellow_mid=0x7f090022;
        public static final int pn_text_progressbar_yellow_start=0x7f090023;
    };
    public static final class drawable {
        public static final int green_progress=0x7f020044;
        public static final int pn_button_selector_background=0x7f02008e;
        public static final int pn_button_selector_background_inactive=0x7f020092;
        public static final int pn_button_selector_background_pressed=0x7f020095;
        public static final int pn_button_selector_background_selected=0x7f020097;
        public static final int pn_clockradiobypn_tab_icon_alarm=0x7f02009e;
        public static final int pn_clockradiobypn_tab_icon_alarm_selected=0x7f02009f;
        public static final int pn_clockradiobypn_tab_icon_alarm_unselected=0x7f0200a0;
        public static final int pn_clockradiobypn_tab_icon_stopwatch=0x7f0200a1;
        public static final int pn_clockradiobypn_tab_icon_stopwatch_selected=0x7f0200a2;
        public static final int pn_clockradiobypn_tab_icon_stopwatch_unselected=0x7f0200a3;
        public static final int pn_clockradiobypn_tab_icon_time=0x7f0200a4;
        public static final int pn_clockradiobypn_tab_icon_time_selected=0x7f0200a5;
        public static final int pn_clockradiobypn_tab_icon_time_unselected=0x7f0200a6;
        public static final int pn_clockradiobypn_tab_icon_timer=0x7f0200a7;
        public static final int pn_clockradiobypn_tab_icon_timer_selected=0x7f0200a8;
        public static final int pn_clockradiobypn_tab_icon_timer_unselected=0x7f0200a9;
        public static final int pn_ic_indicator_off=0x7f0200b6;
        public static final int pn_ic_indicator_on=0x7f0200b7;
        public static final int red_progress=0x7f02013d;
        public static final int yellow_progress=0x7f020147;
    };
    public static final class string {
        public static final int pn_eula=0x7f0d00a1;
    };
    public static final class style {
        public static final int ProgressBarLayout=0x7f0e0007;
        public static final int ProgressBarLayout_Landscape=0x7f0e0008;
        public static final int ProgressBarLayout_Landscape_Percent=0x7f0e0009;
        public static final int ProgressBarLayout_Landscape_ProgressBar=0x7f0e000a;
        public static final int ProgressBarLayout_Landscape_ProgressBar_Decode=0x7f0e000b;
        public static final int ProgressBarLayout_Landscape_ProgressBar_Percent=0x7f0e000c;
        public static final int ProgressBarLayout_Portrait=0x7f0e000d;
        public static final int ProgressBarLayout_Portrait_Percent=0x7f0e000e;
        public static final int ProgressBarLayout_Portrait_ProgressBar=0x7f0e000f;
        public static final int ProgressBarLayout_Portrait_ProgressBar_Decode=0x7f0e0010;
        public static final int ProgressBarLayout_Portrait_ProgressBar_Percent=0x7f0e0011;
    };
    public static final class styleable {
        public static final int[] PNTextProgressBar = {
            0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int PNTextProgressBar_text = 0;
        public static final int PNTextProgressBar_textColor = 1;
        public static final int PNTextProgressBar_textSize = 2;
    };
}
