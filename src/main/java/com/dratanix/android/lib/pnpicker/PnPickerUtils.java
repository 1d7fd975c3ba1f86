/*
 * Builds arrays of PnPickerData rows for picker lists of albums, artists, playlists, tracks and
 * internet streams. Each list method queries MediaStore or the station provider through
 * PNDatabaseUtils.query and turns each cursor row into one PnPickerData. The playlist and track
 * lists can start with shortcut rows, and the stream list always starts with two action rows;
 * database rows come after them in the same array. Shortcut rows get their array slots in a fixed
 * order from preference flags. The label helpers makeAlbumsLabel and makeTimeString share one
 * static StringBuilder/Formatter pair, and isExternalStorageRemovable keeps its answer in a static
 * int.
 */
package com.dratanix.android.lib.pnpicker;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgProvider;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationColumns;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.fragmentpickersetting.PnPickerUtilTrackCheckBoxButtons;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.utils.IsExternalMediaRemovableCompat;
import com.dratanix.android.lib.utils.PNDatabaseUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.text.Collator;
import java.util.Formatter;
import java.util.Locale;

/*
 * Utilities for PnPicker classes
 */

public class PnPickerUtils {
	
	public final static String TAG = "PnPickerUtils";

    public interface Defs {
        public final static int CHILD_MENU_BASE = 432;
        public final static int SCAN_DONE = 320+1;
    }
    
    /**
     * Negative ids mark synthetic rows so they stay apart from the row ids read from the
     * databases. getTrackPnPickerDataList checks inPlaylistId against PODCASTS_PLAYLIST and
     * RECENTLY_ADDED_PLAYLIST and treats -1 (the value of UNKNOWN_PLAYLIST) as "no playlist".
     */
    public static final long ALBUM_PLAYLIST = -15L;
    public static final long ARTIST_PLAYLIST = -14L;
    public static final long PODCASTS_PLAYLIST = -13L;
    public static final long ALL_SONGS_PLAYLIST = -12L;
    public static final long RECENTLY_ADDED_PLAYLIST = -11L;
    /**
     * Ids of the album, artist and playlist shortcut rows that getTrackPnPickerDataList can put at
     * the top of the track list.
     */
    public static final long PLAYLIST_TRACK = -31L;
    public static final long ARTIST_TRACK = -32L;
    public static final long ALBUM_TRACK = -33L;
    public static final long INET_STREAM_PLAYLIST = -17L;
    /**
     * Ids of the two action rows that getInetStreamPnPickerDataList always puts at positions 0 and
     * 1.
     */
    public static final long SELECT_A_INET_STREAM = -22L;
    public static final long CREATE_NEW_INET_STREAM = -21L;
    public static final long UNKNOWN_PLAYLIST = -1L;
    public static final long SONGS_PLAYLIST = -16L;
    
    public static final String NAME_ALARM_ID = "alarmId";
    public static final String NAME_ALARM_TYPE = "alarmType";
    public static final String NAME_ALARM_CURSOR_ID = "alarmCursorId";

    /**
     * sFormatter writes into sFormatBuilder, so makeAlbumsLabel and makeTimeString call
     * setLength(0) before each format and copy the text out before the next format overwrites it.
     */
    private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
    /**
     * One reused argument array for makeTimeString; all five slots are rewritten on every call.
     */
    private static final Object[] sTimeArgs = new Object[5];
    /**
     * Tri-state cache: -1 means not yet checked, 1 means removable, 0 means not removable.
     */
    private static int mCheckedExternalMediaRemovable = -1;
    
    
    
    public static final int PNPICKER_REQUESTCODE = 0x8799;
    
    public static final int PNPICKER_REQUESTCODE_RECENTLY_ADDED_PLAYLIST = 0x8730;
    public static final int PNPICKER_REQUESTCODE_PODCASTS_PLAYLIST = 0x8731;
    public static final int PNPICKER_REQUESTCODE_ARTIST_PLAYLIST = 0x8732;
    public static final int PNPICKER_REQUESTCODE_ALBUM_PLAYLIST = 0x8733;
    public static final int PNPICKER_REQUESTCODE_INET_STREAM_PLAYLIST = 0x8734;
    
    public static final int PNPICKER_REQUESTCODE_PLAYLIST_TRACK = 0x8743;
    public static final int PNPICKER_REQUESTCODE_ARTIST_TRACK = 0x8741;
    public static final int PNPICKER_REQUESTCODE_ALBUM_TRACK = 0x8742;
    
    public static final int PNPICKER_REQUESTCODE_ARTIST_SELECT_SINGLE_TRACK = 0x8720;
    public static final int PNPICKER_REQUESTCODE_ARTIST_SELECT_ALBUM_ALL_TRACKS = 0x8721;
    public static final int PNPICKER_REQUESTCODE_ARTIST_SELECT_ALBUM_SINGLE_TRACK = 0x8722;
    public static final int PNPICKER_REQUESTCODE_ALBUM_SINGLE_TRACK = 0x8710;
    
    public static final int PNPICKER_REQUESTCODE_PLAYLIST_SELECT_SINGLE_TRACK = 0x8735;
    
    /**
     * getQuantityText picks the plural form for the count, and the shared formatter fills in the
     * number. For example, numalbums=3, numsongs=1 and isunknown=false give the 3-albums text,
     * then the separator, then the single-song string.
     */
    static public String makeAlbumsLabel(Context context, int numalbums, int numsongs, boolean isunknown) {
        // There are two formats for the albums/songs information:
        // "N Songs" - used if the album name is unknown
        // "N Albums, M songs" - used if the album name is known

        StringBuilder songs_albums = new StringBuilder();

        Resources r = context.getResources();
        if (isunknown) {
            if (numsongs == 1) {
                songs_albums.append(context.getString(R.string.pn_pick_onesong));
            } else {
                String f = r.getQuantityText(R.plurals.pn_pick_Nsongs, numsongs).toString();
                // The shared builder still holds the previous output; without clearing it the new
                // number would be appended to old text.
                sFormatBuilder.setLength(0);
                sFormatter.format(f, Integer.valueOf(numsongs));
                songs_albums.append(sFormatBuilder);
            }
        } else {
            // Known album: the album count always comes first, even when numalbums is 0 or 1,
            // because the plural resource handles those counts.
            String f = r.getQuantityText(R.plurals.pn_pick_Nalbums, numalbums).toString();
            sFormatBuilder.setLength(0);
            sFormatter.format(f, Integer.valueOf(numalbums));
            songs_albums.append(sFormatBuilder);
            songs_albums.append(context.getString(R.string.pn_pick_albumsongseparator));
            if (numsongs == 1) {
                songs_albums.append(context.getString(R.string.pn_pick_onesong));
            } else {
                String f2 = r.getQuantityText(R.plurals.pn_pick_Nsongs, numsongs).toString();
                sFormatBuilder.setLength(0);
                sFormatter.format(f2, Integer.valueOf(numsongs));
                songs_albums.append(sFormatBuilder);
            }
        }
        return songs_albums.toString();
    }
    
    /**
     * Uses the long format from 3600 seconds up. For secs=3725 the arguments are 1 hour, 62 total
     * minutes, 2 minutes within the hour, 3725 total seconds and 5 seconds within the minute. The
     * resource format string picks which of these it shows.
     */
    public static String makeTimeString(Context context, long secs) {
        String durationformat = context.getString(
                secs < 3600 ? R.string.pn_pick_durationformatshort : R.string.pn_pick_durationformatlong);

        /*
         * Provide multiple arguments so the format can be changed easily
         * by modifying the xml.
         */
        sFormatBuilder.setLength(0);

        // Slot 1 holds the total minutes and slot 2 the minutes within the hour, so the short
        // format can show minutes without a modulo and the long format can show hours and minutes.
        final Object[] timeArgs = sTimeArgs;
        timeArgs[0] = secs / 3600;
        timeArgs[1] = secs / 60;
        timeArgs[2] = (secs / 60) % 60;
        timeArgs[3] = secs;
        timeArgs[4] = secs % 60;

        // format() appends into the cleared sFormatBuilder, and toString() copies the text out as
        // a new String.
        return sFormatter.format(durationformat, timeArgs).toString();
    }
    
    /**
     * @return Whether the external media is removable; the result is
     * determined once and cached
     */
    public static boolean isExternalStorageRemovable() {
        // The compat check runs only on the first call; later calls read the cached flag.
        if (mCheckedExternalMediaRemovable < 0) {
        	mCheckedExternalMediaRemovable = IsExternalMediaRemovableCompat.isExternalStorageRemovable()?1:0;
        }
        if (mCheckedExternalMediaRemovable != 1) {
        	return false;
        }
        return true;
    }

    /**
     * With inArtistId >= 0 only that artist's albums are listed; a negative id lists all external
     * albums. The result is null when the query gives no cursor or no rows. Otherwise there is one
     * entry per row, and positions start at 1.
     */
    public static PnPickerData[] getAlbumPnPickerDataList(Context context, long inArtistId, String inRegExp) {
    	PnPickerData[] pnPickerDataList = null;
    	
    	Uri uri;
    	if (inArtistId >= 0) {
    		uri = MediaStore.Audio.Artists.Albums.getContentUri("external", inArtistId);
    	} else {
        	uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    	}
		// The filter parameter is added only for a non-null, non-empty inRegExp, so an empty
		// search lists everything.
		if (!TextUtils.isEmpty(inRegExp)) {
		    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
		}
		
		String[] cols = DbAlarmCursorUtils.ALBUM_COLUMNS;
		Cursor cursor = PNDatabaseUtils.query(context, uri, cols, null, null, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
    	// A null or empty cursor leaves pnPickerDataList null, so callers must handle a null
    	// array, not just an empty one.
    	if ((cursor != null) && (cursor.getCount() > 0)) {
			pnPickerDataList = new PnPickerData[cursor.getCount()];
        	cursor.moveToFirst();
	        int lIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
	        int lAlbumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
	        int lArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
			int lAlbumArtIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
	
			// The fallback art is loaded once before the loop and shared by every row without
			// artwork.
			BitmapDrawable lDefaultAlbumIcon = (BitmapDrawable)context.getResources().getDrawable(R.drawable.pn_pick_albumart_unknown_list);
	        for (int i=0; i<pnPickerDataList.length; i++) {
				long id = cursor.getLong(lIdIdx);
				String title = null;
				String album = cursor.getString(lAlbumIdx);
				// A null album or MediaStore's unknown marker gets the placeholder text from
				// DbAlarmCursorUtils instead of the raw value.
				boolean unknown = album == null || album.equals(MediaStore.UNKNOWN_STRING);
				if (unknown) {
					title = DbAlarmCursorUtils.getUnknownAlbum(context);
				} else {
					title = album;
				}
				String summary = null;
				String artist = cursor.getString(lArtistIdx);
				if (artist != null && !artist.equals(MediaStore.UNKNOWN_STRING)) {
					summary = artist;
				} else {
					summary = DbAlarmCursorUtils.getUnknownArtist(context);
				}
				
				String art = cursor.getString(lAlbumArtIndex);
				// The artwork cache key comes from the first projected column of ALBUM_COLUMNS.
				long album_id = cursor.getLong(0);
				Bitmap lArt = null;
				// Unknown albums, and rows with no art path, skip the cache lookup and use the
				// default bitmap, which stays null if the drawable could not be loaded.
				if (unknown || (art == null || art.length() == 0)) {
	    			if (lDefaultAlbumIcon != null) {
	    				lArt = lDefaultAlbumIcon.getBitmap();
	    			}
	    		} else {
					lArt = PnPickerArtworkCache.getCachedArtworkBitmap(context, album_id, lDefaultAlbumIcon);
	    		}

	    		// The first constructor argument is i+1, so album rows are numbered from 1.
	    		pnPickerDataList[i] = 
	    	    	new PnPickerData(
	    		    		i+1,
	    	    	    	id,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	summary,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	lArt,
	    	    	    	null,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1);
	    		// Stops early if the cursor runs out before the array is full; any slots left over
	    		// stay null.
	    		if (!cursor.moveToNext()) break;
	    	}
    	}
    	// The cursor is closed before returning; the array keeps only copied values.
    	if (cursor != null) { cursor.close(); }
        return pnPickerDataList;
    }
        
    /**
     * Lists all external artists, optionally filtered, and returns null when there are no rows.
     * Each summary comes from makeAlbumsLabel, so unknown artists show only a song count and known
     * artists show album and song counts.
     */
    public static PnPickerData[] getArtistPnPickerDataList(Context context, String inRegExp) {
    	PnPickerData[] pnPickerDataList = null;
    	
    	Uri uri;
    	uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
		if (!TextUtils.isEmpty(inRegExp)) {
		    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
		}
		
		String[] cols = DbAlarmCursorUtils.ARTIST_COLUMNS;
		Cursor cursor = PNDatabaseUtils.query(context, uri, cols, null, null, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
    	if ((cursor != null) && (cursor.getCount() > 0)) {
			pnPickerDataList = new PnPickerData[cursor.getCount()];
        	cursor.moveToFirst();
	        int lIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
	        int lGroupArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
	        int lGroupAlbumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
			int lGroupSongIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
	
	        for (int i=0; i<pnPickerDataList.length; i++) {
				long id = cursor.getLong(lIdIdx);
				String title = null;
				String artist = cursor.getString(lGroupArtistIdx);
				// The unknown flag sets both the placeholder title and the shorter label format
				// used in makeAlbumsLabel.
				boolean unknown = artist == null || artist.equals(MediaStore.UNKNOWN_STRING);
				if (unknown) {
					title = DbAlarmCursorUtils.getUnknownArtist(context);
				} else {
					title = artist;
				}
				int numalbums = cursor.getInt(lGroupAlbumIdx);
				int numsongs = cursor.getInt(lGroupSongIdx);
				// For example, 2 albums and 1 song give the 2-albums text, the separator and the
				// single-song string.
				String summary = makeAlbumsLabel(context, numalbums, numsongs, unknown);

	    		pnPickerDataList[i] = 
	    	    	new PnPickerData(
	    		    		i+1,
	    	    	    	id,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	summary,
	    	    	    	null,
	    	    	    	0,
	    	    	    	null,
	    	    	    	null,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1);
	    		if (!cursor.moveToNext()) break;
	    	}
    	}
    	if (cursor != null) { cursor.close(); }
        return pnPickerDataList;
    }
    
    /**
     * Builds the playlist list. When playlistSelect is 0 it can start with shortcut rows for
     * internet stream, album, artist, songs, recently added and podcasts; the user playlists
     * follow from slot index onward. The result is null only when the playlist cursor has no rows
     * and no shortcut slot was reserved.
     */
    public static PnPickerData[] getPlaylistPnPickerDataList(Context context, int playlistSelect, String inRegExp) {
    	PnPickerData[] pnPickerDataList = null;
    	
    	// messy, but the only way to fake the regexp matching in ListView with CursorAdapter
		String[] selectParams = null;

		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		// Playlists with an empty name are never listed.
		String where = MediaStore.Audio.Playlists.NAME + " != ''";
		// Each space-separated word becomes a LIKE pattern, and the patterns are ANDed together.
		// For example, "rock live" gives the parameters "%rock%" and "%live%" and the condition
		// "name != '' AND name LIKE ? AND name LIKE ?".
		if (inRegExp != null) {
			String[] strparams = inRegExp.split(" "); 
			selectParams = new String[strparams.length];
	        Collator col = Collator.getInstance();
	        col.setStrength(Collator.PRIMARY);
			for (int x=0; x<strparams.length; x++) {
				selectParams[x] = "%" + strparams[x] + "%";
			}
			// Adds one placeholder per word so the number of ? marks matches selectParams.
			for (String dummy : strparams) {
				where += " AND " + MediaStore.Audio.Playlists.NAME + " LIKE ?";
			}
		}
		Cursor cursor = PNDatabaseUtils.query(context, uri, DbAlarmCursorUtils.PLAYLIST_COLUMNS, where, selectParams, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
		
		// index counts the reserved shortcut slots; each enabled flag takes the next slot in the
		// order stream, album, artist, songs, recently added.
		int index = 0;
		int playAddPlaylistIx = -1;
		int playAddAlbumIx = -1;
		int playAddArtistIx = -1;
		int playAddSongsIx = -1;
		int playAddRecentlyAddedIx = -1;
		int playAddPodcastsIx = -1;
		
		// These preferences default to 1, so each shortcut is on unless it has been set to 0.
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", 1) != 0) {
			playAddPlaylistIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseAlbumIntPref", 1) != 0) {
			playAddAlbumIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseArtistIntPref", 1) != 0) {
			playAddArtistIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseSongsIntPref", 1) != 0) {
			playAddSongsIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", 1) != 0) {
			playAddRecentlyAddedIx = index++;
		}
		// Counts the podcast tracks on external storage; the podcasts shortcut appears only when
		// this count is above zero.
		Cursor counter = PNDatabaseUtils.query(context, 
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				new String[] {"count(*)"}, 
		    	"is_podcast=1", null, null);

		PnPickerData pnPickerDataInetStream = null;
		PnPickerData pnPickerDataAddAlbum = null;
		PnPickerData pnPickerDataAddArtist = null;
		PnPickerData pnPickerDataAddSongs = null;
		PnPickerData pnPickerDataAddRecentlyAdded = null;
		PnPickerData pnPickerDataAddPodcast = null;
    	// -1 is passed as the last two resource ids of every shortcut row built here.
    	int resABigId = -1;
    	int resASmallId = -1;
    	// Shortcut objects are built only when playlistSelect is 0 and at least one shortcut is
    	// enabled or the podcast count query returned a cursor.
    	if (playlistSelect == 0
    			&& (playAddPlaylistIx >= 0 || playAddAlbumIx >= 0 || playAddArtistIx >= 0 || playAddSongsIx >= 0
    					|| playAddRecentlyAddedIx >= 0 || counter != null))
        {
	    	if (playAddPlaylistIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_inet_stream);
   	    		pnPickerDataInetStream = 
   	    	    	new PnPickerData(
   	    		    		playAddPlaylistIx,
   	    	    	    	INET_STREAM_PLAYLIST,
   	    	    	    	null,
   	    	    	    	null,
   	    	    	    	title,
   	    	    	    	null,
   	    	    	    	null,
   	    	    	    	SettingsData.MODE_LT_BIT,
   	    	    	    	null,
   	    	    	    	null,
   	    	    	    	R.drawable.pn_pick_ic_mediaplayer_inet_stream_list,
   	    	    	    	R.drawable.pn_pick_ic_mediaplayer_inet_stream_list,
   	    	    	    	resABigId,
   	    	    	    	resASmallId);
	    	}
	    	if (playAddAlbumIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_album);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_album_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_album_list;
	    		pnPickerDataAddAlbum = 
	    	    	new PnPickerData(
	    		    		playAddAlbumIx,
	    	    	    	ALBUM_PLAYLIST,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	resABigId,
	    	    	    	resASmallId);
	    	}
	    	if (playAddArtistIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_artist);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_artist_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_artist_list;
	    		pnPickerDataAddArtist = 
	    	    	new PnPickerData(
	    		    		playAddArtistIx,
	    	    	    	ARTIST_PLAYLIST,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	resABigId,
	    	    	    	resASmallId);
	    	}
	    	if (playAddSongsIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_songs);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_song_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_song_list;
	    		pnPickerDataAddSongs = 
	    	    	new PnPickerData(
	    		    		playAddArtistIx,
	    	    	    	SONGS_PLAYLIST,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	resABigId,
	    	    	    	resASmallId);
	    	}
	    	if (playAddRecentlyAddedIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_recentlyadded);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_playlist_recently_added_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_playlist_recently_added_list;
	    		pnPickerDataAddRecentlyAdded = 
	    	    	new PnPickerData(
	    		    		playAddRecentlyAddedIx,
	    	    	    	RECENTLY_ADDED_PLAYLIST,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	resABigId,
	    	    	    	resASmallId);
	    	}
			// The podcast slot is reserved only after the count is read, so when it is present it
			// is always the last shortcut slot.
			if (counter != null) {
				counter.moveToFirst();
				int numpodcasts = counter.getInt(0);
				counter.close();
				if (numpodcasts > 0) {
					playAddPodcastsIx = index++;
		    		String title = context.getString(R.string.pn_pick_listitem_podcasts);
		    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_playlist_list;
		    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_playlist_list;
		    		pnPickerDataAddPodcast = 
		    	    	new PnPickerData(
		    		    		playAddPodcastsIx,
		    	    	    	PODCASTS_PLAYLIST,
		    	    	    	null,
		    	    	    	null,
		    	    	    	title,
		    	    	    	null,
		    	    	    	null,
		    	    	    	SettingsData.MODE_LT_BIT,
		    	    	    	null,
		    	    	    	null,
		    	    	    	resBigId,
		    	    	    	resSmallId,
		    	    	    	resABigId,
		    	    	    	resASmallId);
				}
			}
        }

    	// The array holds the playlist rows plus the reserved slots. For example, with all five
    	// flags on, 3 podcasts and 4 playlists, index is 6, the array length is 10, and the
    	// playlists fill slots 6 to 9.
    	if ((cursor != null) && (cursor.getCount() > 0)
    			|| (index > 0)) {
			// With no playlist cursor the array holds only the shortcut slots.
			if (cursor == null) {
				pnPickerDataList = new PnPickerData[index];
			} else {
				pnPickerDataList = new PnPickerData[cursor.getCount() + index];
			}
	    	// Each shortcut goes into the slot reserved for it, so the order follows the flag
	    	// order, not the order of these assignments.
	    	if (pnPickerDataInetStream != null) {
	    		pnPickerDataList[playAddPlaylistIx] = pnPickerDataInetStream;
	    	}
			if (pnPickerDataAddAlbum != null) {
				pnPickerDataList[playAddAlbumIx] = pnPickerDataAddAlbum;
			}
			if (pnPickerDataAddArtist != null) {
				pnPickerDataList[playAddArtistIx] = pnPickerDataAddArtist;
			}
			if (pnPickerDataAddSongs != null) {
				pnPickerDataList[playAddSongsIx] = pnPickerDataAddSongs;
			}
			if (pnPickerDataAddRecentlyAdded != null) {
				pnPickerDataList[playAddRecentlyAddedIx] = pnPickerDataAddRecentlyAdded;
			}
			if (pnPickerDataAddPodcast != null) {
				pnPickerDataList[playAddPodcastsIx] = pnPickerDataAddPodcast;
			}
    	}
    	// Playlist rows are copied only when the playlist query returned rows.
    	if ((cursor != null) && (cursor.getCount() > 0)) {
        	cursor.moveToFirst();
	        int lIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
	        int lTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
	
	        // Playlist rows start right after the last shortcut slot, and their position numbers
	        // are their slot plus 1.
	        for (int i=index; i<pnPickerDataList.length; i++) {
				long id = cursor.getLong(lIdIdx);
				String title = cursor.getString(lTitleIdx);

				pnPickerDataList[i] = 
    	    	new PnPickerData(
    		    		i+1,
    	    	    	id,
    	    	    	null,
    	    	    	null,
    	    	    	title,
    	    	    	null,
    	    	    	null,
    	    	    	SettingsData.MODE_LT_BIT,
    	    	    	null,
    	    	    	null,
    	    	    	-1, // resBigId,
    	    	    	-1, // resSmallId,
    	    	    	-1, // resABigId,
    	    	    	-1);  // resASmallId
	    		if (!cursor.moveToNext()) break;
	    	}
	    }
    	if (cursor != null) { cursor.close(); }
        return pnPickerDataList;
    }

	/**
	 * When showAlarmTypeIcon() returns 1, the labels of the true type flags are put in front of
	 * the text in a fixed order: music, alarm, ringtone, notification, podcast. Then the artist
	 * name is added, or the literal "Unknown artist" when the name is null or MediaStore's unknown
	 * marker. For example, music and alarm set with artist "X" give the music label, the alarm
	 * label, then "X".
	 */
	private static String getTrackSummary(Context context, boolean music, boolean alarm, boolean ringtone, boolean notification, boolean podcast, String artist) {
		String s = "";
		if (PnPickerUtilTrackCheckBoxButtons.showAlarmTypeIcon() == 1) {
			if (music) { s += context.getString(R.string.pn_pick_type_music); }
			if (alarm) { s += context.getString(R.string.pn_pick_type_alarm); }
			if (ringtone) { s += context.getString(R.string.pn_pick_type_ringtone); }
			if (notification) { s += context.getString(R.string.pn_pick_type_notification); }
			if (podcast) { s += context.getString(R.string.pn_pick_type_podcast); }
		}
		if (artist != null && !artist.equals(MediaStore.UNKNOWN_STRING)) {
			s += artist;
		} else {
			s += "Unknown artist";
		}
		return s;
	}

	/**
	 * Picks the track source in this order: genre first, then playlist id, then all media narrowed
	 * by album and artist ids and the enabled type flags. Shortcut rows are added only for the
	 * unfiltered list. inGenre must be a decimal integer string, because Integer.valueOf throws
	 * NumberFormatException otherwise.
	 */
	public static PnPickerData[] getTrackPnPickerDataList(Context context, long inAlbumId, long inArtistId, long inPlaylistId, String inGenre, String inRegExp) {
		PnPickerData[] pnPickerDataList = null;
		
		Cursor cursor = null;
		String lSortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
		String columns[] = null;
		Uri uri;
		// Every branch starts from this clause, so tracks with an empty title are never listed.
		String where = MediaStore.Audio.Media.TITLE + " != ''";
		if (inGenre != null) {
			uri = MediaStore.Audio.Genres.Members.getContentUri("external", Integer.valueOf(inGenre).intValue());
			if (!TextUtils.isEmpty(inRegExp)) {
			    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
			}
			columns = DbAlarmCursorUtils.TRACK_COLUMNS;
		} else if (inPlaylistId != -1L) {
			// Podcasts are not a stored playlist; they come from all media where the podcast flag
			// is 1.
			if (inPlaylistId == PODCASTS_PLAYLIST) {
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				if (!TextUtils.isEmpty(inRegExp)) {
				    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
				}
				columns = DbAlarmCursorUtils.TRACK_COLUMNS;
		    	where += " AND " + MediaStore.Audio.AudioColumns.IS_PODCAST + "=1";
			} else if (inPlaylistId == RECENTLY_ADDED_PLAYLIST) {
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				if (!TextUtils.isEmpty(inRegExp)) {
				    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
				}
				// DATE_ADDED is compared in seconds. A week is 604800 seconds, and the default of
				// 2 weeks puts the cutoff 1209600 seconds before now.
				int singleweek = 60 * 60 * 24 * 7;
				int numweeks = PnUtilPref.getIntPref(context, "numweeks", 2);
				long cutoff = (System.currentTimeMillis() / 1000) - singleweek*numweeks;
				columns = DbAlarmCursorUtils.TRACK_COLUMNS;
		    	where += " AND " + MediaStore.Audio.AudioColumns.DATE_ADDED + ">" + cutoff;
			} else {
				// Real playlists read the members table, which uses its own projection and member
				// sort order.
				uri = MediaStore.Audio.Playlists.Members.getContentUri("external", inPlaylistId);
				if (!TextUtils.isEmpty(inRegExp)) {
				    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
				}
				columns = DbAlarmCursorUtils.PLAYLIST_MEMBERS_COLUMNS;
				lSortOrder = MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER;
			}
		} else {
	    	// Ids are written straight into the selection, so no selection arguments are needed.
	    	// Listing one album sorts by track number before the default order.
	    	if (inAlbumId >= 0) {
	    		where += " AND " + MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + inAlbumId;
	    		lSortOrder = MediaStore.Audio.Media.TRACK + ", " + lSortOrder;
	    	}
	    	if (inArtistId >= 0) {
	    		where += " AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + inArtistId;
	    	}
			// When any type checkbox is on, the enabled types are ORed inside parentheses. For
			// example, alarm and music on gives "AND (is_alarm=1 OR is_music=1)". With none on,
			// only music is listed.
			if (PnPickerUtilTrackCheckBoxButtons.showIsAlarm() || PnPickerUtilTrackCheckBoxButtons.showIsRingtone() || PnPickerUtilTrackCheckBoxButtons.showIsNotification() || PnPickerUtilTrackCheckBoxButtons.showIsMusic() || PnPickerUtilTrackCheckBoxButtons.showIsPodcast()) {
				// pre records whether a term has already been written, so OR is placed only
				// between terms.
				boolean pre = false;
				where += " AND (";
				if (PnPickerUtilTrackCheckBoxButtons.showIsAlarm()) {
					pre = true;
					where += MediaStore.Audio.AudioColumns.IS_ALARM + "=1";
				}
				if (PnPickerUtilTrackCheckBoxButtons.showIsRingtone()) {
					if (pre) { where += " OR "; }
					pre = true;
					where += MediaStore.Audio.AudioColumns.IS_RINGTONE + "=1";
				}
				if (PnPickerUtilTrackCheckBoxButtons.showIsNotification()) {
					if (pre) { where += " OR "; }
					pre = true;
					where += MediaStore.Audio.AudioColumns.IS_NOTIFICATION + "=1";
				}
				if (PnPickerUtilTrackCheckBoxButtons.showIsMusic()) {
					if (pre) { where += " OR "; }
					pre = true;
					where += MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
				}
				if (PnPickerUtilTrackCheckBoxButtons.showIsPodcast()) {
					if (pre) { where += " OR "; }
					where += MediaStore.Audio.AudioColumns.IS_PODCAST + "=1";
				}
				where += ")";
			} else {
		    	where += " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
		    }
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			if (!TextUtils.isEmpty(inRegExp)) {
			    uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(inRegExp)).build();
			}
		    columns = DbAlarmCursorUtils.TRACK_COLUMNS;
		}
    	// Selection arguments are null because every value in where was added as literal text.
    	cursor = PNDatabaseUtils.query(context, uri, columns, where, null, lSortOrder);
		
		// The shortcut slots are reserved in the order album, artist, playlist, default ringtone,
		// silent. The playlist shortcut defaults to off, the others to on, and the ringtone and
		// silent rows also need the alarm filter to be on.
		int index = 0;
		int playAddAlbumIx = -1;
		int playAddArtistIx = -1;
		int playAddPlaylistIx = -1;
		int playAddDefaultRingtoneIx = -1;
		int playAddSilentIx = -1;

		String unknown = MediaStore.UNKNOWN_STRING;
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseAlbumIntPref", 1) != 0) {
			playAddAlbumIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseArtistIntPref", 1) != 0) {
			playAddArtistIx = index++;
		}
		if (PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChoosePlaylistIntPref", 0) != 0) {
			playAddPlaylistIx = index++;
		}
		if (PnPickerUtilTrackCheckBoxButtons.showIsAlarm() && PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", 1) != 0) {
			playAddDefaultRingtoneIx = index++;
		}
		if (PnPickerUtilTrackCheckBoxButtons.showIsAlarm() && PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseSilentIntPref", 1) != 0) {
			playAddSilentIx = index++;
		}
		
    	PnPickerData pnPickerDataAddAlbum = null;
    	PnPickerData pnPickerDataAddArtist = null;
    	PnPickerData pnPickerDataAddPlaylist = null;
    	PnPickerData pnPickerDataDefaultRingtone = null;
    	PnPickerData pnPickerDataSilent = null;
    	// Shortcut objects are built only for the unfiltered list: no genre, no playlist and no
    	// album or artist id.
    	if (inGenre == null && inPlaylistId == -1L && inArtistId < 0 && inAlbumId < 0
    			&& (playAddAlbumIx >= 0
   	    				|| playAddArtistIx >= 0
   	    				|| playAddPlaylistIx >= 0 
   	    				|| playAddDefaultRingtoneIx >= 0
   	    				|| playAddSilentIx >= 0 ) ) {
	    	if (playAddAlbumIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_album);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_album_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_album_list;
	    		pnPickerDataAddAlbum = 
	    	    	new PnPickerData(
	    		    		playAddAlbumIx,
	    	    	    	ALBUM_TRACK,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	-1,
	    	    	    	-1);  // resASmallId
	    	}
	    	if (playAddArtistIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_artist);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_artist_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_artist_list;
	    		pnPickerDataAddArtist = 
	    	    	new PnPickerData(
	    		    		playAddArtistIx,
	    	    	    	ARTIST_TRACK,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	-1,
	    	    	    	-1);  // resASmallId
	    	}
	    	if (playAddPlaylistIx >= 0) {
	    		String title = context.getString(R.string.pn_pick_listitem_playlist);
	    		final int resBigId = R.drawable.pn_pick_ic_mediaplayer_playlist_list;
	    		final int resSmallId = R.drawable.pn_pick_ic_mediaplayer_playlist_list;
	    		pnPickerDataAddPlaylist = 
	    	    	new PnPickerData(
	    		    		playAddPlaylistIx,
	    	    	    	PLAYLIST_TRACK,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	null,
	    	    	    	null,
	    	    	    	SettingsData.MODE_LT_BIT,
	    	    	    	null,
	    	    	    	null,
	    	    	    	resBigId,
	    	    	    	resSmallId,
	    	    	    	-1,
	    	    	    	-1);  // resASmallId
	    	}
			// The ringtone and silent rows share one summary built as an alarm-type entry with the
			// unknown-artist text.
			boolean musicTrue = false;
			boolean alarmTrue = true;
			boolean ringtoneTrue = false;
			boolean notificationTrue = false;
			boolean podcastTrue = false;
			String summary = getTrackSummary(context, musicTrue, alarmTrue, ringtoneTrue, notificationTrue, podcastTrue, DbAlarmCursorUtils.getUnknownArtist(context));
			if (playAddDefaultRingtoneIx >= 0) {
	    		// A fixed negative id for this row, distinct from the class's other negative ids.
	    		final long DefaultRingtoneId = -222;
	    		PnPlaylistItem pnPlaylistItem;
				// mTitle is read without a null check, so a non-null item is required here.
				pnPlaylistItem = PnPlaylistPlayerService.getDefaultRingtone(context);

	    		pnPickerDataDefaultRingtone = 
	    	    	new PnPickerData(
	    		    		playAddDefaultRingtoneIx,
	    	    	    	DefaultRingtoneId,
	    	    	    	null,
	    	    	    	null,
	    	    	    	pnPlaylistItem.mTitle,
	    	    	    	summary,
	    	    	    	null,
	    	    	    	0,
	    	    	    	null,
	    	    	    	null,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1);  // resASmallId
	    	}
			if (playAddSilentIx >= 0) {
	    		final long SilentId = -111;
				PnPlaylistItem pnPlaylistItem = DbAlarmCursorUtils.getPnPlaylistItemTypeSilent(context);

	    		pnPickerDataSilent = 
	    	    	new PnPickerData(
	    		    		playAddSilentIx,
	    	    	    	SilentId,
	    	    	    	null,
	    	    	    	null,
	    	    	    	pnPlaylistItem.mTitle,
	    	    	    	summary,
	    	    	    	null,
	    	    	    	0,
	    	    	    	null,
	    	    	    	null,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1);  // resASmallId
	    	}
    	}
    	// Same layout as the playlist list: the shortcuts sit in their reserved slots and tracks
    	// follow from slot index.
    	if ((cursor != null) && (cursor.getCount() > 0)
    			|| (index > 0)) {
			if (cursor == null) {
				pnPickerDataList = new PnPickerData[index];
			} else {
				pnPickerDataList = new PnPickerData[cursor.getCount() + index];
			}
	    	if (pnPickerDataAddAlbum != null) {
				pnPickerDataList[playAddAlbumIx] = pnPickerDataAddAlbum;
			}
	    	if (pnPickerDataAddArtist != null) {
	    		pnPickerDataList[playAddArtistIx] = pnPickerDataAddArtist;
			}
	    	if (pnPickerDataAddPlaylist != null) {
	    		pnPickerDataList[playAddPlaylistIx] = pnPickerDataAddPlaylist;
			}
	    	if (pnPickerDataDefaultRingtone != null) {
				pnPickerDataList[playAddDefaultRingtoneIx] = pnPickerDataDefaultRingtone;
			}
	    	if (pnPickerDataSilent != null) {
				pnPickerDataList[playAddSilentIx] = pnPickerDataSilent;
			}
    	}
    	// Track rows are copied only when the track query returned rows.
    	if ((cursor != null) && (cursor.getCount() > 0)) {
        	cursor.moveToFirst();
	        int lIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
	        int lTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
	        int lArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
			int lDurationIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			boolean showAlarmTypeIcon = PnPickerUtilTrackCheckBoxButtons.showAlarmTypeIcon() != 0;
			int lAudioIdIdx = -1;
			// the audio id column is only present when querying playlist members
			try {
				lAudioIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
			}
			catch (IllegalArgumentException ex) {
				lAudioIdIdx = -1;
			}
			// The type flag columns may be missing from the projection. getColumnIndexOrThrow
			// throws IllegalArgumentException when a column is absent, the index is then set to
			// -1, and the matching flag stays false.
			int lIsMusicIdx = -1;
			int lIsAlarmIdx = -1;
			int lIsRingtoneIdx = -1;
			int lIsNotificationIdx = -1;
			int lIsPodcastIdx = -1;
			lIsMusicIdx = -1;
			try {
				lIsMusicIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC);
			}
			catch (IllegalArgumentException ex) {
				lIsMusicIdx = -1;
			}			
			lIsAlarmIdx = -1;
			try {
				lIsAlarmIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM);
			}
			catch (IllegalArgumentException ex) {
				lIsAlarmIdx = -1;
			}			
			lIsRingtoneIdx = -1;
			try {
				lIsRingtoneIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
			}
			catch (IllegalArgumentException ex) {
				lIsRingtoneIdx = -1;
			}			
			lIsNotificationIdx = -1;
			try {
				lIsNotificationIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
			}
			catch (IllegalArgumentException ex) {
				lIsNotificationIdx = -1;
			}			
			lIsPodcastIdx = -1;
			try {
				lIsPodcastIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_PODCAST);
			}
			catch (IllegalArgumentException ex) {
				lIsPodcastIdx = -1;
			}			
			// Fills slots index through index+count-1; the moveToNext check below stops early if
			// the cursor has fewer rows.
			for (int i = index; i < index + cursor.getCount(); i++) {
				long id = -1;
				// For a playlist whose cursor has an audio id column, that media id is used
				// instead of the member row's own _ID.
				if (inPlaylistId != -1L && lAudioIdIdx != -1) {
					id = cursor.getLong(lAudioIdIdx);
				} else {
					id = cursor.getLong(lIdIdx);
				}
				String title = null;
				String trackname = cursor.getString(lTitleIdx);
				// A missing or unknown title gets the text from
				// DbAlarmCursorUtils.getUnknownAlbum.
				boolean unknownTrack = trackname == null || trackname.equals(MediaStore.UNKNOWN_STRING);
				if (unknownTrack) {
					title = DbAlarmCursorUtils.getUnknownAlbum(context);
				} else {
					title = trackname;
				}
				boolean musicTrue = false;
				boolean alarmTrue = false;
				boolean ringtoneTrue = false;
				boolean notificationTrue = false;
				boolean podcastTrue = false;
				// Flags are read only when type icons are shown; otherwise all stay false and the
				// summary has no type labels.
				if (showAlarmTypeIcon && lIsMusicIdx >= 0) {
					musicTrue = (cursor.getInt(lIsMusicIdx) == 1);
				}
				if (showAlarmTypeIcon && lIsAlarmIdx >= 0) {
					alarmTrue = (cursor.getInt(lIsAlarmIdx) == 1);
				}
				if (showAlarmTypeIcon && lIsRingtoneIdx >= 0) {
					ringtoneTrue = (cursor.getInt(lIsRingtoneIdx) == 1);
				}
				if (showAlarmTypeIcon && lIsNotificationIdx >= 0) {
					notificationTrue = (cursor.getInt(lIsNotificationIdx) == 1);
				}
				if (showAlarmTypeIcon && lIsPodcastIdx >= 0) {
					podcastTrue = (cursor.getInt(lIsPodcastIdx) == 1);
				}
				String summary = null;
		    	String artist = cursor.getString(lArtistIdx);
		    	if (artist == null || artist.equals(unknown)) {
		    		summary = getTrackSummary(context, musicTrue, alarmTrue, ringtoneTrue, notificationTrue, podcastTrue, DbAlarmCursorUtils.getUnknownArtist(context));
		    	} else {
		    		summary = getTrackSummary(context, musicTrue, alarmTrue, ringtoneTrue, notificationTrue, podcastTrue, artist);
		    	}
		    	// Duration in milliseconds is cut down to whole seconds; for example, 185400 ms
		    	// gives 185 s and uses the short format. A duration under one second gives an
		    	// empty length string.
		    	int secs = cursor.getInt(lDurationIdx) / 1000;
		    	String slength;
		    	if (secs == 0) {
		    		slength = "";
		    	} else {
		    		slength = PnPickerUtils.makeTimeString(context, secs);
		    	}
		    	
	    		pnPickerDataList[i] = 
	    	    	new PnPickerData(
	    		    		i+1,
	    	    	    	id,
	    	    	    	null,
	    	    	    	null,
	    	    	    	title,
	    	    	    	summary,
	    	    	    	slength,
	    	    	    	0,
	    	    	    	null,
	    	    	    	null,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1,
	    	    	    	-1);
	    		if (!cursor.moveToNext()) break;
	    	}
    	}
    	if (cursor != null) { cursor.close(); }
        return pnPickerDataList;
    }
    
    /**
     * Builds the internet stream list: a "select" action row at slot 0, a "create" action row at
     * slot 1, then active stations from the provider sorted by name. Unlike the other list
     * methods, this one never returns null.
     */
    public static PnPickerData[] getInetStreamPnPickerDataList(Context context, String inRegExp) {
    	PnPickerData[] pnPickerDataList = null;
    	
		PnPickerData pnPickerDataSelect = null;
		PnPickerData pnPickerDataCreate = null;
    	
    	Uri uri = DbSmilByPnOrgProvider.CONTENT_URI;
    	String[] selectParams = null;
    	// Only stations with alt_source_active above zero are listed; search words are ANDed as
    	// LIKE patterns, the same way as in the playlist list.
    	String where = "alt_source_active > 0";
		if (inRegExp != null) {
			String[] strparams = inRegExp.split(" "); 
			selectParams = new String[strparams.length];
	        Collator col = Collator.getInstance();
	        col.setStrength(Collator.PRIMARY);
			for (int x=0; x<strparams.length; x++) {
				selectParams[x] = "%" + strparams[x] + "%";
			}
			for (String dummy : strparams) {
				where += " AND name LIKE ?";
			}
		}
		int index = 0;
		String title = context.getString(R.string.pn_pick_listitem_select_a_new_inet_stream);
    	// index++ gives the select row slot 0 and the create row slot 1, leaving index at 2.
    	pnPickerDataSelect = 
	    	new PnPickerData(
		    		index++,
	    	    	SELECT_A_INET_STREAM,
	    	    	null,
	    	    	null,
	    	    	title,
	    	    	null,
	    	    	null,
	    	    	0,
	    	    	null,
	    	    	null,
	    	    	-1,
	    	    	-1,
	    	    	-1,
	    	    	-1);
		title = context.getString(R.string.pn_pick_listitem_create_new_inet_stream);
    	pnPickerDataCreate = 
	    	new PnPickerData(
		    		index++,
	    	    	CREATE_NEW_INET_STREAM,
	    	    	null,
	    	    	null,
	    	    	title,
	    	    	null,
	    	    	null,
	    	    	0,
	    	    	null,
	    	    	null,
	    	    	-1,
	    	    	-1,
	    	    	-1,
	    	    	-1);
		String[] activeColumns = DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS;
		Cursor cursor = PNDatabaseUtils.query(context, uri, activeColumns, where, selectParams, "name");
		// With no cursor the array holds just the two action rows.
		if (cursor == null) {
			pnPickerDataList = new PnPickerData[index];
		} else {
			// Two extra slots for the action rows that come before the stations.
			pnPickerDataList = new PnPickerData[cursor.getCount() + 2];
		}
		pnPickerDataList[0] = pnPickerDataSelect;
		pnPickerDataList[1] = pnPickerDataCreate;
    	if ((cursor != null) && (cursor.getCount() > 0)) {
        	cursor.moveToFirst();
	        
        	int lIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
	        int lTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
	        int lAltTypeIdx = cursor.getColumnIndexOrThrow("alt_type");
	        int lAltBitrateIdx = cursor.getColumnIndexOrThrow("alt_bitrate");
	        
	        // i runs from 2 while i-2 is less than the row count, so station k goes into slot k+2.
	        for (int i=index; i-2<cursor.getCount(); i++) {
				long id = cursor.getLong(lIdIdx);
				int altBitrate = cursor.getInt(lAltBitrateIdx);
				String lDispalyBitrate = null;
				String lDisplayTitle = null;
				// Bitrate and type text are set only when the bitrate is non-zero. The shift
				// divides by 1024, so 131072 becomes "[128 Kb/s]".
				if (altBitrate != 0) {
					int[] bitrate_kbps = new int[1];
					bitrate_kbps[0] = (int)(altBitrate >> 10);
					lDispalyBitrate = "[" + bitrate_kbps[0] + " Kb/s]";
					int lAltType = cursor.getInt(lAltTypeIdx);
					lDisplayTitle = DbSmilByPnRadioStationUtils.altType2Str(lAltType);
				}
				// Rows with a negative id get the "NoName id=" title instead of the formatted
				// station title.
				if (id >= 0) {
			    	title = DbSmilByPnRadioStationUtils.getTitleFromCursor(cursor, lTitleIdx, lAltBitrateIdx, false);
				} else {
					title = "NoName id=" + id;
				}
				int resBigId = -1;
				int resSmallId = -1;
				// Rows whose id equals one of the two action ids get the add icon; all other rows
				// get the stream icon.
				if (id == PnPickerUtils.CREATE_NEW_INET_STREAM) {
					resBigId = android.R.drawable.ic_menu_add;
					resSmallId = android.R.drawable.ic_menu_add;
				} else if (id == PnPickerUtils.SELECT_A_INET_STREAM) {
					resBigId = android.R.drawable.ic_menu_add;
					resSmallId = android.R.drawable.ic_menu_add;
				} else {
					resBigId = R.drawable.pn_pick_ic_mediaplayer_inet_stream_list;
					resSmallId = R.drawable.pn_pick_ic_mediaplayer_inet_stream_list;
				}
	    		// Position numbers are slot plus 1, so the first station, in slot 2, is numbered
	    		// 3.
	    		pnPickerDataList[i] = 
    		    	new PnPickerData(
    			    		i+1,
    		    	    	id,
    		    	    	lDispalyBitrate,
    		    	    	lDisplayTitle,
    		    	    	title,
    		    	    	null,
    		    	    	null,
    		    	    	SettingsData.MODE_LT_BIT,
    		    	    	null,
    		    	    	null,
    		    	    	resBigId,
    		    	    	resSmallId,
    		    	    	-1,
    		    	    	-1);
	    		if (!cursor.moveToNext()) break;
	    	}
    	}
    	if (cursor != null) { cursor.close(); }
        return pnPickerDataList;
    }
}
