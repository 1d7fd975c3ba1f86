package com.dratanix.android.lib.utils;

public final class R {
    public static final class attr {
        public static final int text = 2130771990;
        public static final int textColor = 2130771991;
        public static final int textSize = 2130771992;
    }
    public static final class color {
        public static final int pn_text_progressbar_green_end = 2131296283;
        public static final int pn_text_progressbar_green_mid = 2131296284;
        public static final int pn_text_progressbar_green_start = 2131296285;
        public static final int pn_text_progressbar_red_end = 2131296286;
        public static final int pn_text_progressbar_red_mid = 2131296287;
        public static final int pn_text_progressbar_red_start = 2131296288;
        public static final int pn_text_progressbar_yellow_end = 2131296289;
        public static final int pn_text_progressbar_yellow_mid = 2131296290;
        public static final int pn_text_progressbar_yellow_start = 2131296291;
    }
    public static final class drawable {
        public static final int green_progress = 2130837572;
        public static final int pn_button_selector_background = 2130837646;
        public static final int pn_button_selector_background_inactive = 2130837650;
        public static final int pn_button_selector_background_pressed = 2130837653;
        public static final int pn_button_selector_background_selected = 2130837655;
        public static final int pn_clockradiobypn_tab_icon_alarm = 2130837662;
        public static final int pn_clockradiobypn_tab_icon_alarm_selected = 2130837663;
        public static final int pn_clockradiobypn_tab_icon_alarm_unselected = 2130837664;
        public static final int pn_clockradiobypn_tab_icon_stopwatch = 2130837665;
        public static final int pn_clockradiobypn_tab_icon_stopwatch_selected = 2130837666;
        public static final int pn_clockradiobypn_tab_icon_stopwatch_unselected = 2130837667;
        public static final int pn_clockradiobypn_tab_icon_time = 2130837668;
        public static final int pn_clockradiobypn_tab_icon_time_selected = 2130837669;
        public static final int pn_clockradiobypn_tab_icon_time_unselected = 2130837670;
        public static final int pn_clockradiobypn_tab_icon_timer = 2130837671;
        public static final int pn_clockradiobypn_tab_icon_timer_selected = 2130837672;
        public static final int pn_clockradiobypn_tab_icon_timer_unselected = 2130837673;
        public static final int pn_ic_indicator_off = 2130837686;
        public static final int pn_ic_indicator_on = 2130837687;
        public static final int red_progress = 2130837821;
        public static final int yellow_progress = 2130837831;
    }
    public static final class string {
        public static final int pn_eula = 2131558561;
    }
    public static final class styleable {
        /** Attributes for a PNTextProgressBar: text, textColor and textSize
   */
        public static final int[] PNTextProgressBar = {
            2130771990, 2130771991, 2130771992
        };
        /** offset of the {@link com.dratanix.android.lib.utils.R.attr#text} value in the {@link #PNTextProgressBar} array
   */
        public static final int PNTextProgressBar_text = 0;
        /** offset of the {@link com.dratanix.android.lib.utils.R.attr#textColor} value in the {@link #PNTextProgressBar} array
   */
        public static final int PNTextProgressBar_textColor = 1;
        /** offset of the {@link com.dratanix.android.lib.utils.R.attr#textSize} value in the {@link #PNTextProgressBar} array
   */
        public static final int PNTextProgressBar_textSize = 2;
    }
    public static final class style {
        public static final int ProgressBarLayout = 2131623943;
        public static final int ProgressBarLayout_Landscape = 2131623944;
        public static final int ProgressBarLayout_Landscape_Percent = 2131623945;
        public static final int ProgressBarLayout_Landscape_ProgressBar = 2131623946;
        public static final int ProgressBarLayout_Landscape_ProgressBar_Decode = 2131623947;
        public static final int ProgressBarLayout_Landscape_ProgressBar_Percent = 2131623948;
        public static final int ProgressBarLayout_Portrait = 2131623949;
        public static final int ProgressBarLayout_Portrait_Percent = 2131623950;
        public static final int ProgressBarLayout_Portrait_ProgressBar = 2131623951;
        public static final int ProgressBarLayout_Portrait_ProgressBar_Decode = 2131623952;
        public static final int ProgressBarLayout_Portrait_ProgressBar_Percent = 2131623953;
    }
}
