/*
 * Maps a screensaver colour selection code to a text colour and to colour-matched drawable
 * resource ids for the time screen's icons. getSaverSelectColorWithDim builds that code from the
 * stored colour preference and the dimmed and screensaver flags. getScreenSaverTextColor and every
 * getDrawableResId method switch on the same scheme: 1..4 for the four colours, any other value
 * for green, 0x8000 plus the index for the dim variant, and -1 for no screensaver. The class holds
 * no state, and each method depends only on its arguments and, for the preference read, the
 * Context.
 */
package com.dratanix.android.lib.fragmenttime;

import android.content.Context;

import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentTimeScreensaverUtils {
	public static final String TAG = "FragmentTimeScreensaverUtils";

	/**
	 * Each colour has a _DIM partner, which the lookups return for that colour's code plus 0x8000
	 * (32768 for green, 32769 for cyan, and so on).
	 */
	public static final int SCREEN_SAVER_COLOR_GREEN = -13598672;
	public static final int SCREEN_SAVER_COLOR_GREEN_DIM = -15192040;

	public static final int SCREEN_SAVER_COLOR_CYAN = -13578032;
	public static final int SCREEN_SAVER_COLOR_CYAN_DIM = -15163232;

	public static final int SCREEN_SAVER_COLOR_PINK = -53120;
	public static final int SCREEN_SAVER_COLOR_PINK_DIM = -6744016;

	public static final int SCREEN_SAVER_COLOR_ORANGE = -32720;
	public static final int SCREEN_SAVER_COLOR_ORANGE_DIM = -6737896;

	public static final int SCREEN_SAVER_COLOR_RED = -53200;
	public static final int SCREEN_SAVER_COLOR_RED_DIM = -6744040;


	// selection values: 1..4 = cyan, pink, orange, red; anything else = green;
	// 0x8000 added for the dimmed variant; -1 = not in screensaver mode
	public static int getScreenSaverTextColor(int saverSelectColor) {
		// A Java switch takes default only when no case matches, wherever it is written. So 0, 5
		// or 32773 all give undimmed green here, while -1 is passed back unchanged rather than
		// mapped to a colour.
		switch (saverSelectColor) {
		default:
			return SCREEN_SAVER_COLOR_GREEN;

		case 1:
			return SCREEN_SAVER_COLOR_CYAN;

		case 2:
			return SCREEN_SAVER_COLOR_PINK;

		case 3:
			return SCREEN_SAVER_COLOR_ORANGE;

		case 4:
			return SCREEN_SAVER_COLOR_RED;

		case 32768:
			return SCREEN_SAVER_COLOR_GREEN_DIM;

		case 32769:
			return SCREEN_SAVER_COLOR_CYAN_DIM;

		case 32770:
			return SCREEN_SAVER_COLOR_PINK_DIM;

		case 32771:
			return SCREEN_SAVER_COLOR_ORANGE_DIM;

		case 32772:
			return SCREEN_SAVER_COLOR_RED_DIM;

		case -1:
			return -1;
		}
	}

	/**
	 * Returns -1 when screenSaver is false, without reading preferences. Otherwise it reads the
	 * stored colour index and, if dimmedBg is set, returns 0x8000 plus that index. Example: stored
	 * 3 with dimmedBg gives 32771, which the lookups map to orange dim; stored 3 without dimmedBg
	 * stays 3.
	 */
	public static int getSaverSelectColorWithDim(Context context, boolean dimmedBg, boolean screenSaver) {
		if (!screenSaver)
			return -1;
		// A missing preference reads as 0, which lands in default and so means green.
		int saverSelectColor = PnUtilPref.getIntPref(context, "TimeSettingsScreenSaverSelectColorIntPref", 0);
		switch (saverSelectColor) {
		// Any stored value outside 1..4 becomes 32768 (green dim) when dimmed but is returned
		// unchanged when not, where the lookups' default again gives green. A stored -1 left
		// undimmed comes back as -1, the same code as no screensaver.
		default:
			return (dimmedBg) ? 32768 : saverSelectColor ;
		case 1:
			return (dimmedBg) ? 32769 : saverSelectColor ;
		case 2:
			return (dimmedBg) ? 32770 : saverSelectColor ;
		case 3:
			return (dimmedBg) ? 32771 : saverSelectColor ;
		case 4:
			return (dimmedBg) ? 32772 : saverSelectColor ;
		}
	}

	/**
	 * Alarm icon for a selection code: each colour and its dim variant have their own drawable, -1
	 * gives the white icon used outside screensaver mode, and any unmatched code gives the green
	 * screensaver icon.
	 */
	public static int getDrawableResIdAlarm(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm;
		}
	}

	/**
	 * Same code-to-drawable scheme as getDrawableResIdAlarm, for the song alarm icon; -1 gives the
	 * white version.
	 */
	public static int getDrawableResIdAlarmSong(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_song_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_song_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_song_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_song_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_song_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_song_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_song_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_song_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_song_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_song_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm_song;
		}
	}

	/**
	 * Same scheme again, for the artist alarm icon, with its own white drawable for -1.
	 */
	public static int getDrawableResIdAlarmArtist(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_artist_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_artist_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_artist_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_artist_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_artist_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_artist_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_artist_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_artist_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_artist_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_artist_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm_artist;
		}
	}

	/**
	 * Same scheme for the album alarm icon; unknown codes fall to the green screensaver drawable.
	 */
	public static int getDrawableResIdAlarmAlbum(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_album_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_album_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_album_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_album_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_album_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_album_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_album_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_album_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_album_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_album_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm_album;
		}
	}

	/**
	 * Same scheme for the playlist alarm icon.
	 */
	public static int getDrawableResIdAlarmPlaylist(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_plist_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_plist_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_plist_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_plist_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_plist_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_plist_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_plist_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_plist_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_plist_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_plist_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm_plist;
		}
	}

	/**
	 * Same scheme for the internet streaming alarm icon.
	 */
	public static int getDrawableResIdAlarmInetStreaming(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_alarm_inet_streaming_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_alarm_inet_streaming_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_inet_streaming_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_alarm_inet_streaming_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_alarm_inet_streaming_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_alarm_inet_streaming_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_alarm_inet_streaming_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_alarm_inet_streaming_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_alarm_inet_streaming_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_alarm_inet_streaming_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_alarm_inet_streaming;
		}
	}

	/**
	 * Same scheme for the charging icon, with the white charging drawable for -1.
	 */
	public static int getDrawableResIdBattery(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_lock_idle_charging_saver;
		case 32768:
			return R.drawable.green_pn_ic_lock_idle_charging_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_lock_idle_charging_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_lock_idle_charging_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_lock_idle_charging_saver;
		case 32770:
			return R.drawable.pink_pn_ic_lock_idle_charging_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_lock_idle_charging_saver;
		case 32771:
			return R.drawable.orange_pn_ic_lock_idle_charging_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_lock_idle_charging_saver;
		case 32772:
			return R.drawable.red_pn_ic_lock_idle_charging_saver_dim;
		case -1:
			return R.drawable.white_pn_ic_lock_idle_charging;
		}
	}

	/**
	 * Same colour mapping for the play icon, except that -1 returns 0 instead of a drawable id, so
	 * callers get no white variant.
	 */
	public static int getDrawableResIdPlayerPlay(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_mediaplayer_play_saver;
		case 32768:
			return R.drawable.green_pn_ic_mediaplayer_play_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_mediaplayer_play_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_mediaplayer_play_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_mediaplayer_play_saver;
		case 32770:
			return R.drawable.pink_pn_ic_mediaplayer_play_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_mediaplayer_play_saver;
		case 32771:
			return R.drawable.orange_pn_ic_mediaplayer_play_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_mediaplayer_play_saver;
		case 32772:
			return R.drawable.red_pn_ic_mediaplayer_play_saver_dim;
		case -1:
			return 0;
		}
	}

	/**
	 * Stop icon counterpart of getDrawableResIdPlayerPlay; -1 again returns 0 rather than a
	 * resource id.
	 */
	public static int getDrawableResIdPlayerStop(int select) {
		switch (select) {
		default:
			return R.drawable.green_pn_ic_mediaplayer_stop_saver;
		case 32768:
			return R.drawable.green_pn_ic_mediaplayer_stop_saver_dim;
		case 1:
			return R.drawable.cyan_pn_ic_mediaplayer_stop_saver;
		case 32769:
			return R.drawable.cyan_pn_ic_mediaplayer_stop_saver_dim;
		case 2:
			return R.drawable.pink_pn_ic_mediaplayer_stop_saver;
		case 32770:
			return R.drawable.pink_pn_ic_mediaplayer_stop_saver_dim;
		case 3:
			return R.drawable.orange_pn_ic_mediaplayer_stop_saver;
		case 32771:
			return R.drawable.orange_pn_ic_mediaplayer_stop_saver_dim;
		case 4:
			return R.drawable.red_pn_ic_mediaplayer_stop_saver;
		case 32772:
			return R.drawable.red_pn_ic_mediaplayer_stop_saver_dim;
		case -1:
			return 0;
		}
	}
}
