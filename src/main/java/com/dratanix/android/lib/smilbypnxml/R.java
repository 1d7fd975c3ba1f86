package com.dratanix.android.lib.smilbypnxml;

public final class R {
    public static final class array {
        public static final int pn_clockradiobypn_general_settings_tab_choices=0x7f070002;
        public static final int pn_select_time_values=0x7f070005;
    }
    public static final class attr {
        /**  Indicates the text to be used 
             <p>Must be a string value, using '\\;' to escape characters such as
<ul>
<li>'\\n' for a newline</li>
<li>'\\t' for a tab</li>
<li>'\\uxxxx' for a Unicode character</li>
<li>'\\' for a single '\'</li>
<li>If no value is specified, the text will be null</li>
</ul>
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or theme attribute (in the form
"?[package:][type:]name") containing a value of this type.
             
          */
        public static final int text=0x7f010016;
        /**  Indicates the color to be used for the text
<p>May be a color value, in the form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb", or a reference to a color resource in the form "@[package:]type:name" or a theme attribute in the form "?[package:][type:]name".
             
          */
        public static final int textColor=0x7f010017;
        /**  Indicates the size to be used for the text
<p>May be a size value, in the form of "30dip", "30sp", "30pt","30px","30mm", or "30in", or a reference to a dimension resource in the form "@[package:]type:name" or theme attribute in the form "?[package:][type:]name".
             
          */
        public static final int textSize=0x7f010018;
    }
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
    }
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
        public static final int pn_ic_settings_volume_off=0x7f0200c5;
        public static final int pn_ic_settings_volume_on=0x7f0200c6;
        public static final int pn_settings_btn_check_off=0x7f020117;
        public static final int pn_settings_btn_check_on=0x7f020118;
        public static final int pn_settings_btn_radio_off=0x7f020119;
        public static final int pn_settings_btn_radio_on=0x7f02011a;
        public static final int pn_settings_ic_more=0x7f02011b;
        public static final int red_progress=0x7f02013d;
        public static final int yellow_progress=0x7f020147;
    }
    public static final class id {
        public static final int Button_select_time_cancel=0x7f100145;
        public static final int Button_select_time_ok=0x7f100144;
        public static final int DontPressWithParentLayout_radio_station_list_item=0x7f100146;
        public static final int DontPressWithParentLayout_radio_station_stream_list_item=0x7f100148;
        public static final int DontPressWithParentLayout_settings_list_item=0x7f100151;
        public static final int LinearLayout_select_time_list=0x7f100143;
        public static final int RelativeLayout_radio_station_list_base=0x7f100147;
        public static final int RelativeLayout_radio_station_stream_list_base=0x7f100149;
        public static final int RelativeLayout_set_alarm_list_base=0x7f10014a;
        public static final int RelativeLayout_settings_list_base=0x7f100152;
        public static final int list_icon_left=0x7f10013a;
        public static final int list_icon_right=0x7f100140;
        public static final int list_line1=0x7f10014c;
        public static final int list_line2=0x7f10014e;
        public static final int list_line_bottom=0x7f100142;
        public static final int list_line_center=0x7f100141;
        public static final int list_line_top=0x7f10013e;
        public static final int list_volume_dummy_line=0x7f10014f;
        public static final int list_volume_off=0x7f10014b;
        public static final int list_volume_on=0x7f10014d;
        public static final int list_volume_seek_bar=0x7f100150;
        public static final int pn_list_content_error_msg=0x7f10010e;
    }
    public static final class layout {
        /**  Template for the pn Generic Activity list: list with progress bar 
         */
        public static final int pn_list_content=0x7f030034;
        /**  Layout for selecting a time 
         */
        public static final int pn_select_time=0x7f030074;
        public static final int radio_station_list_item=0x7f03004d;
        public static final int radio_station_stream_list_item=0x7f030076;
        public static final int settings_alarm_list_item=0x7f030077;
        public static final int settings_general_settings=0x7f030078;
        public static final int settings_list_item=0x7f030079;
    }
    public static final class string {
        /**  Small desc for list icon left 
         */
        public static final int desc_list_icon_left=0x7f0d002e;
        /**  Small desc for list icon right 
         */
        public static final int desc_list_icon_right=0x7f0d002f;
        public static final int fragment_general_settings_change_the_player_volume_when_using_volume_buttons=0x7f0d0034;
        public static final int fragment_general_settings_set_system_volume_from_selected_volum=0x7f0d0035;
        public static final int fragment_general_settings_use_alarm_type_volume=0x7f0d0036;
        public static final int fragment_general_settings_use_music_type_volume=0x7f0d0037;
        public static final int fragment_general_settings_volume_custom=0x7f0d003b;
        public static final int fragment_general_settings_volume_select_how=0x7f0d003c;
        public static final int pn_checking=0x7f0d0067;
        public static final int pn_checking_with_3points=0x7f0d0068;
        /**  EULA (End User's License Agreement)
There are no variables in use. 
         */
        public static final int pn_eula=0x7f0d00a1;
        /**  General Settings fragment menu item title 
         */
        public static final int pn_menu_general_settings=0x7f0d00f4;
        /**  General Settings fragment menu item - item about 
There are no variables in use. 
         */
        public static final int pn_menu_general_settings_about=0x7f0d00f5;
        /**  General Settings fragment menu item - tab choice 
         */
        public static final int pn_menu_general_settings_tab_choice=0x7f0d00f8;
        /**  General Settings fragment menu item - item full update 
There are no variables in use. 
         */
        public static final int pn_menu_general_settings_update_search=0x7f0d00fa;
        /**  General Settings fragment menu item - item volume
There are no variables in use. 
         */
        public static final int pn_menu_general_settings_volume=0x7f0d00fb;
        /**  String used in some views (list views view, in the search view, etc..) when unable to find any album to show to the user.
         */
        public static final int pn_no_album_found=0x7f0d010f;
        /**  String used in some views (list views view, in the search view, etc..) when unable to find any artist to show to the user.
         */
        public static final int pn_no_artist_found=0x7f0d0110;
        /**  String used in some views (list views view, in the search view, etc..) when unable to find any Internet stream to show to the user.
         */
        public static final int pn_no_inet_stream_found=0x7f0d0111;
        /**  String used in some views (list views view, in the search view, etc..) when unable to find any playlist to show to the user.
         */
        public static final int pn_no_playlist_found=0x7f0d0112;
        /**  String used in some views (list views view, in the search view, etc..) when unable to find any song to show to the user.
         */
        public static final int pn_no_song_found=0x7f0d0113;
        /**  Information that the indicator is 'Off' 
There are no variables in use. 
         */
        public static final int pn_off=0x7f0d0114;
        /**  Please wait 
         */
        public static final int pn_please_wait=0x7f0d015c;
        public static final int pn_reading_albums=0x7f0d015e;
        public static final int pn_reading_artists=0x7f0d015f;
        public static final int pn_reading_countries_with_3points=0x7f0d0160;
        public static final int pn_reading_inet_streams=0x7f0d0161;
        /**  Reading playlists. 
         */
        public static final int pn_reading_playlists=0x7f0d0162;
        public static final int pn_reading_radio_stations_from=0x7f0d0163;
        public static final int pn_reading_songs=0x7f0d0164;
        /**  Error info for case when no radio stations found 
         */
        public static final int pn_select_no_radio_stations_found=0x7f0d0165;
        /**  Item binding: "List - Volume" 
         */
        public static final int pn_settings_alarm_list_volume=0x7f0d017a;
        /**  Button in view for selecting one value of a setting item - cancel button
         */
        public static final int pn_settings_btn_cancel=0x7f0d017b;
        /**  Button in view for selecting one value of a setting item - done button (save) 
         */
        public static final int pn_settings_btn_done=0x7f0d017c;
        /**  Small info about what next list of values represents - values for day 
         */
        public static final int pn_settings_confirm_day=0x7f0d017d;
        /**  Small info about what next list of values represents - values for days 
         */
        public static final int pn_settings_confirm_days=0x7f0d017e;
        /**  Small info about what next list of values represents - values for hour 
         */
        public static final int pn_settings_confirm_hour=0x7f0d017f;
        /**  Small info about what next list of values represents - values for hours 
         */
        public static final int pn_settings_confirm_hours=0x7f0d0180;
        /**  Small info about what next list of values represents - values for minute 
         */
        public static final int pn_settings_confirm_minute=0x7f0d0181;
        /**  Small info about what next list of values represents - values for minutes 
         */
        public static final int pn_settings_confirm_minutes=0x7f0d0182;
        /**  Small info about what next list of values represents - values for second 
         */
        public static final int pn_settings_confirm_second=0x7f0d0183;
        /**  Small info about what next list of values represents - values for seconds 
         */
        public static final int pn_settings_confirm_seconds=0x7f0d0184;
        /**  Small info about what next list of values represents - values for year 
         */
        public static final int pn_settings_confirm_year=0x7f0d0185;
        /**  Small info about what next list of values represents - values for years 
         */
        public static final int pn_settings_confirm_years=0x7f0d0186;
        /**  Information that some update is currently in progress 
there are no variables
         */
        public static final int pn_updating=0x7f0d01b0;
        /**  Information that some update is currently in progress, and user should wait until it finish. 
There are no variables.
         */
        public static final int pn_updating_with_3points=0x7f0d01b1;
        /**  Version history 
         */
        public static final int pn_version_history=0x7f0d01b2;
    }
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
        public static final int SettingsAlarmListItem=0x7f0e002a;
        public static final int SettingsAlarmListItem_Line1=0x7f0e002b;
        public static final int SettingsAlarmListItem_Line2=0x7f0e002c;
        public static final int SettingsAlarmListItem_VolumeDummyLine=0x7f0e002d;
        public static final int SettingsAlarmListItem_VolumeOffImage=0x7f0e002e;
        public static final int SettingsAlarmListItem_VolumeOnImage=0x7f0e002f;
        public static final int SettingsAlarmListItem_VolumeSeekBar=0x7f0e0030;
        public static final int SmilByPnRadioStationListItem=0x7f0e0031;
        public static final int SmilByPnRadioStationListItem_ImageLeft=0x7f0e0032;
        public static final int SmilByPnRadioStationListItem_ImageRight=0x7f0e0033;
        public static final int SmilByPnRadioStationListItem_LineB=0x7f0e0034;
        public static final int SmilByPnRadioStationListItem_LineC=0x7f0e0035;
        public static final int SmilByPnRadioStationListItem_LineT=0x7f0e0036;
        public static final int SmilByPnRadioStationStreamListItem=0x7f0e0037;
        public static final int SmilByPnRadioStationStreamListItem_ImageLeft=0x7f0e0038;
        public static final int SmilByPnRadioStationStreamListItem_ImageRight=0x7f0e0039;
        public static final int SmilByPnRadioStationStreamListItem_LineB=0x7f0e003a;
        public static final int SmilByPnRadioStationStreamListItem_LineT=0x7f0e003b;
    }
    public static final class styleable {
        /**  Attributes that can be used with a PNTextProgressBar 
         */
        public static final int[] PNTextProgressBar = {
            0x7f010016, 0x7f010017, 0x7f010018
        };
        /** 
            <p>This symbol is the offset where the {@link com.dratanix.android.lib.smilbypnxml.R.attr#text}
            attribute's value can be found in the {@link #PNTextProgressBar} array.


          
          @attr description  Indicates the text to be used 
             <p>Must be a string value, using '\\;' to escape characters such as
<ul>
<li>'\\n' for a newline</li>
<li>'\\t' for a tab</li>
<li>'\\uxxxx' for a Unicode character</li>
<li>'\\' for a single '\'</li>
<li>If no value is specified, the text will be null</li>
</ul>
<p>This may also be a reference to a resource (in the form
"@[package:]type:name") or theme attribute (in the form
"?[package:][type:]name") containing a value of this type.
             
          
         */
        public static final int PNTextProgressBar_text = 0;
        /** 
            <p>This symbol is the offset where the {@link com.dratanix.android.lib.smilbypnxml.R.attr#textColor}
            attribute's value can be found in the {@link #PNTextProgressBar} array.


          
          @attr description  Indicates the color to be used for the text
<p>May be a color value, in the form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb", or a reference to a color resource in the form "@[package:]type:name" or a theme attribute in the form "?[package:][type:]name".
             
          
         */
        public static final int PNTextProgressBar_textColor = 1;
        /** 
            <p>This symbol is the offset where the {@link com.dratanix.android.lib.smilbypnxml.R.attr#textSize}
            attribute's value can be found in the {@link #PNTextProgressBar} array.


          
          @attr description  Indicates the size to be used for the text
<p>May be a size value, in the form of "30dip", "30sp", "30pt","30px","30mm", or "30in", or a reference to a dimension resource in the form "@[package:]type:name" or theme attribute in the form "?[package:][type:]name".
             
          
         */
        public static final int PNTextProgressBar_textSize = 2;
    };
    public static final class xml {
        public static final int bypn_albania_aacplus=0x7f050000;
        public static final int bypn_albania_mp3=0x7f050001;
        public static final int bypn_albania_wma=0x7f050002;
        public static final int bypn_andorra_mp3=0x7f050003;
        public static final int bypn_andorra_wma=0x7f050004;
        public static final int bypn_armenia_mp3=0x7f050005;
        public static final int bypn_australia_aacplus=0x7f050006;
        public static final int bypn_australia_mp3=0x7f050007;
        public static final int bypn_australia_wma=0x7f050008;
        public static final int bypn_austria_aacplus=0x7f050009;
        public static final int bypn_austria_mp3=0x7f05000a;
        public static final int bypn_austria_wma=0x7f05000b;
        public static final int bypn_azerbaijan_mp3=0x7f05000c;
        public static final int bypn_azerbaijan_wma=0x7f05000d;
        public static final int bypn_belarus_aacplus=0x7f05000e;
        public static final int bypn_belarus_mp3=0x7f05000f;
        public static final int bypn_belarus_wma=0x7f050010;
        public static final int bypn_belgium_aacplus=0x7f050011;
        public static final int bypn_belgium_mp3=0x7f050012;
        public static final int bypn_belgium_wma=0x7f050013;
        public static final int bypn_bosnia_herzegovina_aacplus=0x7f050014;
        public static final int bypn_bosnia_herzegovina_mp3=0x7f050015;
        public static final int bypn_bosnia_herzegovina_wma=0x7f050016;
        public static final int bypn_bulgaria_aacplus=0x7f050017;
        public static final int bypn_bulgaria_mp3=0x7f050018;
        public static final int bypn_bulgaria_wma=0x7f050019;
        public static final int bypn_canada_aacplus=0x7f05001a;
        public static final int bypn_canada_mp3=0x7f05001b;
        public static final int bypn_canada_wma=0x7f05001c;
        public static final int bypn_croatia_aacplus=0x7f05001d;
        public static final int bypn_croatia_mp3=0x7f05001e;
        public static final int bypn_croatia_wma=0x7f05001f;
        public static final int bypn_cyprus_mp3=0x7f050020;
        public static final int bypn_cyprus_wma=0x7f050021;
        public static final int bypn_czech_republic_aacplus=0x7f050022;
        public static final int bypn_czech_republic_mp3=0x7f050023;
        public static final int bypn_czech_republic_wma=0x7f050024;
        public static final int bypn_denmark_mp3=0x7f050025;
        public static final int bypn_denmark_wma=0x7f050026;
        public static final int bypn_estonia_mp3=0x7f050027;
        public static final int bypn_estonia_wma=0x7f050028;
        public static final int bypn_faroe_islands_mp3=0x7f050029;
        public static final int bypn_faroe_islands_wma=0x7f05002a;
        public static final int bypn_finland_aacplus=0x7f05002b;
        public static final int bypn_finland_mp3=0x7f05002c;
        public static final int bypn_finland_wma=0x7f05002d;
        public static final int bypn_france_aacplus=0x7f05002e;
        public static final int bypn_france_mp3=0x7f05002f;
        public static final int bypn_france_wma=0x7f050030;
        public static final int bypn_georgia_mp3=0x7f050031;
        public static final int bypn_georgia_wma=0x7f050032;
        public static final int bypn_germany_aacplus=0x7f050033;
        public static final int bypn_germany_mp3=0x7f050034;
        public static final int bypn_germany_wma=0x7f050035;
        public static final int bypn_gibraltar_mp3=0x7f050036;
        public static final int bypn_greece_aacplus=0x7f050037;
        public static final int bypn_greece_mp3=0x7f050038;
        public static final int bypn_greece_wma=0x7f050039;
        public static final int bypn_hungary_aacplus=0x7f05003a;
        public static final int bypn_hungary_mp3=0x7f05003b;
        public static final int bypn_hungary_wma=0x7f05003c;
        public static final int bypn_iceland_aacplus=0x7f05003d;
        public static final int bypn_iceland_mp3=0x7f05003e;
        public static final int bypn_iceland_wma=0x7f05003f;
        public static final int bypn_ireland_aacplus=0x7f050040;
        public static final int bypn_ireland_mp3=0x7f050041;
        public static final int bypn_ireland_wma=0x7f050042;
        public static final int bypn_italy_aacplus=0x7f050043;
        public static final int bypn_italy_mp3=0x7f050044;
        public static final int bypn_italy_wma=0x7f050045;
        public static final int bypn_latvia_aacplus=0x7f050046;
        public static final int bypn_latvia_mp3=0x7f050047;
        public static final int bypn_latvia_wma=0x7f050048;
        public static final int bypn_liechtenstein_mp3=0x7f050049;
        public static final int bypn_lithuania_aacplus=0x7f05004a;
        public static final int bypn_lithuania_mp3=0x7f05004b;
        public static final int bypn_lithuania_wma=0x7f05004c;
        public static final int bypn_luxembourg_mp3=0x7f05004d;
        public static final int bypn_luxembourg_wma=0x7f05004e;
        public static final int bypn_macedonia_aacplus=0x7f05004f;
        public static final int bypn_macedonia_mp3=0x7f050050;
        public static final int bypn_malta_wma=0x7f050051;
        public static final int bypn_moldova_aacplus=0x7f050052;
        public static final int bypn_moldova_mp3=0x7f050053;
        public static final int bypn_monaco_mp3=0x7f050054;
        public static final int bypn_montenegro_aacplus=0x7f050055;
        public static final int bypn_montenegro_mp3=0x7f050056;
        public static final int bypn_montenegro_wma=0x7f050057;
        public static final int bypn_netherlands_aacplus=0x7f050058;
        public static final int bypn_netherlands_mp3=0x7f050059;
        public static final int bypn_netherlands_wma=0x7f05005a;
        public static final int bypn_new_zealand_aacplus=0x7f05005b;
        public static final int bypn_new_zealand_mp3=0x7f05005c;
        public static final int bypn_new_zealand_wma=0x7f05005d;
        public static final int bypn_norway_aacplus=0x7f05005e;
        public static final int bypn_norway_mp3=0x7f05005f;
        public static final int bypn_norway_wma=0x7f050060;
        public static final int bypn_poland_aacplus=0x7f050061;
        public static final int bypn_poland_mp3=0x7f050062;
        public static final int bypn_poland_wma=0x7f050063;
        public static final int bypn_portugal_aacplus=0x7f050064;
        public static final int bypn_portugal_mp3=0x7f050065;
        public static final int bypn_portugal_wma=0x7f050066;
        public static final int bypn_romania_aacplus=0x7f050067;
        public static final int bypn_romania_mp3=0x7f050068;
        public static final int bypn_romania_wma=0x7f050069;
        public static final int bypn_russia_aacplus=0x7f05006a;
        public static final int bypn_russia_mp3=0x7f05006b;
        public static final int bypn_russia_wma=0x7f05006c;
        public static final int bypn_san_marino_wma=0x7f05006d;
        public static final int bypn_serbia_aacplus=0x7f05006e;
        public static final int bypn_serbia_mp3=0x7f05006f;
        public static final int bypn_serbia_wma=0x7f050070;
        public static final int bypn_slovakia_aacplus=0x7f050071;
        public static final int bypn_slovakia_mp3=0x7f050072;
        public static final int bypn_slovakia_wma=0x7f050073;
        public static final int bypn_slovenia_aacplus=0x7f050074;
        public static final int bypn_slovenia_mp3=0x7f050075;
        public static final int bypn_slovenia_wma=0x7f050076;
        public static final int bypn_spain_aacplus=0x7f050077;
        public static final int bypn_spain_mp3=0x7f050078;
        public static final int bypn_spain_wma=0x7f050079;
        public static final int bypn_sweden_aacplus=0x7f05007a;
        public static final int bypn_sweden_mp3=0x7f05007b;
        public static final int bypn_sweden_wma=0x7f05007c;
        public static final int bypn_switzerland_aacplus=0x7f05007d;
        public static final int bypn_switzerland_mp3=0x7f05007e;
        public static final int bypn_switzerland_wma=0x7f05007f;
        public static final int bypn_turkey_aacplus=0x7f050080;
        public static final int bypn_turkey_mp3=0x7f050081;
        public static final int bypn_turkey_wma=0x7f050082;
        public static final int bypn_ukraine_aacplus=0x7f050083;
        public static final int bypn_ukraine_mp3=0x7f050084;
        public static final int bypn_ukraine_wma=0x7f050085;
        public static final int bypn_united_kingdom_aacplus=0x7f050086;
        public static final int bypn_united_kingdom_mp3=0x7f050087;
        public static final int bypn_united_kingdom_wma=0x7f050088;
        public static final int bypn_united_states_aacplus=0x7f050089;
        public static final int bypn_united_states_mp3=0x7f05008a;
        public static final int bypn_united_states_wma=0x7f05008b;
        public static final int bypn_vatican_state_wma=0x7f05008c;
        public static final int countries=0x7f05008d;
    }
}
