package com.dratanix.android.lib.utils;

/**
 * AlarmType - what types of alarms are supported by ClockRadioByPN 
 */
public class AlarmType {

	/** Unknown alarm type */
	public static final int UNKNOWN = -1;

	/** SILENT - don't play anything. */
	public static final int SILENT = 0;

	/** ALARM - alarm sound will sound, no internet or music */
	public static final int ALARM = 1;

	/**
	 * RINGTONE - ringtone chosen by user will sound, 
	 * no internet or music 
	 */
	public static final int RINGTONE = 2;

	/**
	 * NOTIFICATION - notification sound will sound, 
	 * no internet or music 
	 */
	public static final int NOTIFICATION = 4;

	/** MUSIC - from the podcast/music but not a music playlist */
	public static final int MUSIC = 16;

	/** PODCAST - from the podcast/music but not a podcast playlist */
	public static final int PODCAST = 32;

	/** PLAYLIST - not a useful type by itself */
	public static final int PLAYLIST = 256;

	/** ARTIST_PLIST - albums from an artist */
	public static final int ARTIST_PLIST = 512;

	/** ALBUM_PLIST - albums from an album */
	public static final int ALBUM_PLIST = 1024;

	/** INTERNET_PLIST - internet list all supported formats */
	public static final int INTERNET_PLIST = 65536;

	/** AND_FILE - File alarm types combined
	 *  Do NOT change this */
	public static final int AND_FILE = 255;

	/**
	 * AND_LIST - playlist alarm types combined
	 *  Do NOT change this 
	 */
	public static final int AND_LIST = 65280;

	/**
	 * AND_INET_STREAM - internet stream alarm types combined
	 *  Do NOT change this 
	 */
	public static final int AND_INET_STREAM = 16711680;

	/**
	 * by combining the file alarm type of 255, and one of the playlists 
	 * and one from the stream of AlarmType(s), you have an AlarmType that
	 * covers all  ( 255 | one @ AND_LIST | one @ AND_INET_STREAM )
	 * 
	 *  Do NOT change this 
	 */
	public static final int AND_ALL = 16777215;


	/**
	 * Error flags are separate bits, so several can be OR-ed into one int; 0x0100 also falls
	 * inside the AND_LIST mask (65280 = 0xFF00).
	 */
	public static final int ERROR_MUSIC_DATA_UPDATE_NOT_INITIALIZED = 0x0100;

	/**
	 * Lowest bit, 0x0001, which also lies inside the AND_FILE mask (255 = 0x00FF).
	 */
	public static final int ERROR_MANAGER_UPDATE_NOT_INITIALIZED = 0x0001;


	/**
	 * Set when a music cursor holds fewer than one row.
	 */
	public static final int ERROR_MUSIC_CURSOR_LT_1 = 0x0200;

	/**
	 * Set when a music cursor holds more than one row, where exactly one is expected.
	 */
	public static final int ERROR_MUSIC_CURSOR_GT_1 = 0x0400;

	public static final int ERROR_MUSIC_LIST_DATA_UPDATE_NOT_INITIALIZED = 0x1000;

	public static final int ERROR_MUSIC_LIST_PLAYLIST_CURSOR_LT_1 = 0x2000;

	public static final int ERROR_MUSIC_LIST_PLAYLIST_CURSOR_GT_1 = 0x4000;


	/**
	 * Highest error bit, 0x8000, still inside the AND_LIST mask, so the error flags never reach
	 * the AND_INET_STREAM range.
	 */
	public static final int ERROR_MUSIC_LIST_PLAYLIST_FILE_CURSOR_LT_1 = 0x8000;

}
