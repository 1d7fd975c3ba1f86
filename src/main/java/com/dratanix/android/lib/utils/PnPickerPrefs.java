/*
 * Holds only constants: preference key strings for the alarm picker's filters and settings, their
 * default int values, and codes for how an album, artist, playlist or stream selection expands
 * into tracks. Each PREF_NAME_ key pairs with the PREF_DEFAULT_ constant of the same suffix.
 */
package com.dratanix.android.lib.utils;

public class PnPickerPrefs
{
    /**
     * Track-type filter keys, each with a matching PREF_DEFAULT_IS_ value below.
     */
    public static final String PREF_NAME_IS_ALARM = "prefIsAlarm";
    public static final String PREF_NAME_IS_NOTIFICATION = "prefIsNotification";
    public static final String PREF_NAME_IS_RINGTONE = "prefIsRingtone";
    public static final String PREF_NAME_IS_PODCAST = "prefIsPodcast";
    public static final String PREF_NAME_IS_MUSIC = "prefIsMusic";
    public static final String PREF_NAME_IS_ALARM_TYPES = "prefIsAlarmTypes";
    public static final String PREF_NAME_SHOW_TRACK_CB_BUTTONS = "prefShowTrackCheckBoxButtons";
    public static final String PREF_NAME_SHOW_ALARM_TYPE_ICON = "prefShowAlarmTypeIcon";

    /**
     * The defaults are plain ints and nothing here limits them to 0 or 1.
     * PREF_DEFAULT_IS_ALARM_TYPES is 55 rather than a 0 or 1 value.
     */
    public static final int PREF_DEFAULT_IS_ALARM = 1;
    public static final int PREF_DEFAULT_IS_NOTIFICATION = 1;
    public static final int PREF_DEFAULT_IS_RINGTONE = 1;
    public static final int PREF_DEFAULT_IS_PODCAST = 1;
    public static final int PREF_DEFAULT_IS_MUSIC = 1;
    public static final int PREF_DEFAULT_IS_ALARM_TYPES = 55;
    public static final int PREF_DEFAULT_SHOW_TRACK_CB_BUTTONS = 0;
    public static final int PREF_DEFAULT_SHOW_ALARM_TYPE_ICON = 1;

    // Settings - Alarm Picker
    public static final String PREF_NAME_CHOOSE_DEFAULT_RINGTONE = "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref";
    public static final String PREF_NAME_CHOOSE_SILENT = "AlarmPickerSettingsTrackChooseSilentIntPref";
    public static final String PREF_NAME_CHOOSE_ALBUM = "AlarmPickerSettingsTrackChooseAlbumIntPref";
    public static final String PREF_NAME_CHOOSE_ARTIST = "AlarmPickerSettingsTrackChooseArtistIntPref";
    public static final String PREF_NAME_CHOOSE_PLAYLIST = "AlarmPickerSettingsTrackChoosePlaylistIntPref";
    /**
     * Playlist is the only track choice that defaults to 0; the other four default to 1.
     */
    public static final int PREF_DEFAULT_CHOOSE_DEFAULT_RINGTONE = 1;
    public static final int PREF_DEFAULT_CHOOSE_SILENT = 1;
    public static final int PREF_DEFAULT_CHOOSE_ALBUM = 1;
    public static final int PREF_DEFAULT_CHOOSE_ARTIST = 1;
    public static final int PREF_DEFAULT_CHOOSE_PLAYLIST = 0;

    /**
     * Every playlist choice, including the internet stream, defaults to 1.
     */
    public static final String PREF_NAME_PLAYLIST_CHOOSE_SONGS = "AlarmPickerSettingsPlaylistChooseSongsIntPref";
    public static final String PREF_NAME_PLAYLIST_CHOOSE_ALBUM = "AlarmPickerSettingsPlaylistChooseAlbumIntPref";
    public static final String PREF_NAME_PLAYLIST_CHOOSE_ARTIST = "AlarmPickerSettingsPlaylistChooseArtistIntPref";
    public static final String PREF_NAME_PLAYLIST_CHOOSE_RECENTLY_ADDED = "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref";
    public static final String PREF_NAME_PLAYLIST_CHOOSE_INET_STREAM = "AlarmPickerSettingsPlaylistChooseInetStreamIntPref";
    public static final int PREF_DEFAULT_PLAYLIST_CHOOSE_SONGS = 1;
    public static final int PREF_DEFAULT_PLAYLIST_CHOOSE_ALBUM = 1;
    public static final int PREF_DEFAULT_PLAYLIST_CHOOSE_ARTIST = 1;
    public static final int PREF_DEFAULT_PLAYLIST_CHOOSE_RECENTLY_ADDED = 1;
    public static final int PREF_DEFAULT_PLAYLIST_CHOOSE_INET_STREAM = 1;

    public static final String PREF_NAME_ALBUM_SELECT = "AlarmPickerSettingsAlbumSelectIntPref";
    public static final String PREF_NAME_ARTIST_SELECT = "AlarmPickerSettingsArtistSelectIntPref";
    public static final String PREF_NAME_PLAYLIST_SELECT = "AlarmPickerSettingsPlaylistSelectIntPref";
    /**
     * These defaults are codes from the table below. Album and artist default to 1, which is
     * SINGLE_TRACK, while playlist defaults to 0, ALL_TRACKS.
     */
    public static final int PREF_DEFAULT_ALBUM_SELECT = 1;
    public static final int PREF_DEFAULT_ARTIST_SELECT = 1;
    public static final int PREF_DEFAULT_PLAYLIST_SELECT = 0;

    /**
     * Each source uses 0 for all tracks and 1 for a single track, so the values overlap across
     * sources and are told apart only by the key that stores them.
     */
    public static final int ALBUM_SELECT_ALL_TRACKS = 0;
    public static final int ALBUM_SELECT_SINGLE_TRACK = 1;
    public static final int ARTIST_SELECT_ALL_TRACKS = 0;
    public static final int ARTIST_SELECT_SINGLE_TRACK = 1;
    public static final int PLAYLIST_SELECT_ALL_TRACKS = 0;
    public static final int PLAYLIST_SELECT_SINGLE_TRACK = 1;
    /**
     * Artist selection adds codes 2 and 3 for all tracks or one track of an album, so an artist
     * value ranges from 0 to 3 while the other sources use only 0 and 1.
     */
    public static final int ARTIST_SELECT_ALBUM_ALL_TRACKS = 2;
    public static final int ARTIST_SELECT_ALBUM_SINGLE_TRACK = 3;
    public static final int INET_STREAM_SELECT_ALL_TRACKS = 0;
    public static final int INET_STREAM_SELECT_SINGLE_TRACK = 1;

}
