/*
 * Turns an alarm's stored sound choice into either a display title or a list of PnPlaylistItem
 * entries for the playlist player. The choice can be a single track, an artist, an album, a
 * playlist, an internet radio station, silence or the default ringtone. Media entries are read
 * from MediaStore through PNDatabaseUtils.query, and radio stations come from
 * DbSmilByPnRadioStationUtils. Each lookup caches its result in a static map keyed by the id, so
 * later calls for the same id skip the query until clearAllCursorMaps empties those maps.
 * getAlarmType picks the numeric type from whichever id is non-negative, and getTitle and
 * getPnPlaylistItemsList then dispatch on that type.
 */
package com.dratanix.android.lib.dbalarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNDatabaseUtils;
import com.dratanix.android.lib.utils.PNDevelopSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class DbAlarmCursorUtils {
	public static final String TAG = "DbAlarmCursorUtils";

	// Cursor column constants
	public static final String[] TRACK_COLUMNS = new String[] { MediaStore.Audio.Media._ID, // 0
			MediaStore.Audio.Media.TITLE, // 1 Name of the track
			MediaStore.Audio.Media.DATA, // 2 Filename of the track
			MediaStore.Audio.Media.ALBUM, // 3 L Name of the album
			MediaStore.Audio.Media.ALBUM_ID, // 4
			MediaStore.Audio.Media.ARTIST, // 5 L name of artist
			MediaStore.Audio.Media.ARTIST_ID, // 6
			MediaStore.Audio.Media.DURATION, // 7 Duration in milliseconds
			MediaStore.Audio.Media.IS_MUSIC, // 8
			MediaStore.Audio.Media.IS_ALARM, // 9
			MediaStore.Audio.Media.IS_RINGTONE, // 10
			MediaStore.Audio.Media.IS_NOTIFICATION, // 11
			MediaStore.Audio.Media.IS_PODCAST };// 12
	/**
	 * Projection for the artist-title lookup; only the ARTIST column is read from it.
	 */
	public static final String[] ARTIST_COLUMNS = new String[] {
			MediaStore.Audio.Artists._ID, // 0
			MediaStore.Audio.Artists.ARTIST, // 1 L name of artist
			MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // 2
			MediaStore.Audio.Artists.NUMBER_OF_TRACKS // 3
	};

	/**
	 * Projection for the album-title lookup, which reads both ALBUM and ARTIST to build titles
	 * such as "Name (Artist)".
	 */
	public static final String[] ALBUM_COLUMNS = new String[] {
			MediaStore.Audio.Albums._ID, // 0
			MediaStore.Audio.Albums.ARTIST, // 1 For display by album
			MediaStore.Audio.Albums.ALBUM, // 2 L album name
			MediaStore.Audio.Albums.ALBUM_ART };// 3 album artwork
	/**
	 * getTrackTitle reads _ID, DATA, ARTIST and TITLE from any cursor it gets, so this projection
	 * must keep those columns or getColumnIndexOrThrow throws; AUDIO_ID supplies the track id of
	 * each member.
	 */
	public static final String[] PLAYLIST_MEMBERS_COLUMNS = new String[] {
			MediaStore.Audio.Playlists.Members._ID, // 0
			MediaStore.Audio.Playlists.Members.TITLE, // 1 Name of the track
			MediaStore.Audio.Playlists.Members.DATA, // 2 Filename of the track
			MediaStore.Audio.Playlists.Members.ALBUM, // 3 L Name of the album
			MediaStore.Audio.Playlists.Members.ALBUM_ID, // 4
			MediaStore.Audio.Playlists.Members.ARTIST, // 5 L name of artist
			MediaStore.Audio.Playlists.Members.ARTIST_ID, // 6
			MediaStore.Audio.Playlists.Members.DURATION, // 7 Duration in
															// milliseconds
			MediaStore.Audio.Playlists.Members.IS_MUSIC, // 8
			MediaStore.Audio.Playlists.Members.AUDIO_ID, // 9
			MediaStore.Audio.Playlists.Members.PLAY_ORDER, // 10
	};
	/**
	 * Projection for the playlist-name lookup; only NAME is read from it.
	 */
	public static final String[] PLAYLIST_COLUMNS = new String[] {
			MediaStore.Audio.Playlists._ID, // 0
			MediaStore.Audio.Playlists.NAME // 1L name of playlist
	};

	/**
	 * Default ringtone item used for unknown alarm types
	 */
	private static PnPlaylistItem mPnPlaylistItemUNKNOWN = null;
	/**
	 * Built once by getPnPlaylistItemTypeSilent with id -111 and then shared by every caller.
	 */
	private static PnPlaylistItem mPnPlaylistItemSilent = null;
	/**
	 * Localized fallback strings, loaded from resources on the first call to their getters and
	 * kept for the life of the process.
	 */
	private static String mUnknownArtist = null;
	private static String mUnknownAlbum = null;

	// Save the type to be used in getAlarmType()
	private static HashMap<Long, Integer> mTrackAlarmTypeMap = new HashMap<Long, Integer>();

	// Currently used for simple alarms
	private static HashMap<Long, PnPlaylistItem> mTrackPnPlaylistItemMap = new HashMap<Long, PnPlaylistItem>();
	/**
	 * Single-element lists built from mTrackPnPlaylistItemMap entries; the same ArrayList object
	 * is returned to every caller, so a change made by a caller also changes the cached list.
	 */
	private static HashMap<Long, ArrayList<PnPlaylistItem>> mTrackPnPlaylistArrayMap = new HashMap<Long, ArrayList<PnPlaylistItem>>();

	/**
	 * Title caches and member-list caches for artists, albums and playlists, each keyed by the
	 * MediaStore id that was queried; failed lookups are never stored, so they are queried again
	 * on the next call.
	 */
	private static HashMap<Long, String> mArtistTitleMap = new HashMap<Long, String>();
	private static HashMap<Long, ArrayList<PnPlaylistItem>> mArtistMembersPnPlaylistArrayMap = new HashMap<Long, ArrayList<PnPlaylistItem>>();
	private static HashMap<Long, String> mAlbumTitleMap = new HashMap<Long, String>();
	private static HashMap<Long, ArrayList<PnPlaylistItem>> mAlbumMembersPnPlaylistArrayMap = new HashMap<Long, ArrayList<PnPlaylistItem>>();
	private static HashMap<Long, String> mPlaylistTitleMap = new HashMap<Long, String>();
	private static HashMap<Long, ArrayList<PnPlaylistItem>> mPlaylistMembersPnPlaylistArrayMap = new HashMap<Long, ArrayList<PnPlaylistItem>>();

	/**
	 * Empties the title and item caches here and the radio-station caches so that the next lookups
	 * query the data sources again; mTrackAlarmTypeMap and the two lazily built fallback items are
	 * left as they are.
	 */
	public static void clearAllCursorMaps() {
		mTrackPnPlaylistItemMap.clear();
		mTrackPnPlaylistArrayMap.clear();
		mArtistTitleMap.clear();
		mArtistMembersPnPlaylistArrayMap.clear();
		mAlbumTitleMap.clear();
		mAlbumMembersPnPlaylistArrayMap.clear();
		mPlaylistTitleMap.clear();
		mPlaylistMembersPnPlaylistArrayMap.clear();
		DbSmilByPnRadioStationUtils.clearAllDbSmilByPnRadioStationMaps();
	}

	/**
	 * Internationalized String for when MediaStore returns the default artist
	 * name
	 * 
	 * @param context
	 *            the context to be used
	 */
	public static String getUnknownArtist(Context context) {
		// Lazy load; the first Context passed in decides the language of the cached string until
		// the process restarts.
		if (mUnknownArtist == null) {
			mUnknownArtist = context.getString(R.string.pn_alarmcursor_unknown_artist_name);
		}
		return mUnknownArtist;
	}

	/**
	 * Internationalized String for when MediaStore returns the default album
	 * name
	 * 
	 * @param context
	 *            the context to be used
	 */
	public static String getUnknownAlbum(Context context) {
		if (mUnknownAlbum == null) {
			mUnknownAlbum = context.getString(R.string.pn_alarmcursor_unknown_album_name);
		}
		return mUnknownAlbum;
	}

	/**
	 * Returns the cached item for a track id, or queries MediaStore for exactly one row with that
	 * _ID; null is returned (and not cached) when the query fails or matches zero or several rows.
	 */
	public static PnPlaylistItem getTrackPnPlaylistItemFromId(Context context, long id) {
		PnPlaylistItem lPnPlaylistItem = null;
		lPnPlaylistItem = mTrackPnPlaylistItemMap.get(id);
		if (lPnPlaylistItem == null) {
			lPnPlaylistItem = null;
			// The selection is built by concatenating the numeric id, so no selection arguments
			// are needed.
			Cursor lCursor = PNDatabaseUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					DbAlarmCursorUtils.TRACK_COLUMNS, MediaStore.Audio.Media._ID + " = " + id, null,
					null);
			if (lCursor == null) {
				Log.e(TAG, "getPnPlaylistItemTrackFromId() id=" + id + ", cursor is null");
			} else if (lCursor.getCount() != 1) {
				Log.e(TAG, "getPnPlaylistItemTrackFromId() id=" + id + ", count is not 1 it's "
						+ lCursor.getCount());
				lCursor.close();
			} else {
				// The alarm type is refreshed from the same row before the item is built, so
				// getTrackAlarmTypeFromId can later read it from mTrackAlarmTypeMap.
				if (mTrackAlarmTypeMap.containsKey(id)) {
					mTrackAlarmTypeMap.remove(id);
				}
				// Order matters here: getTrackIdAlarmType calls moveToFirst, and getTrackTitle and
				// the DATA read below rely on the cursor already being on that row.
				int aType = getTrackIdAlarmType(lCursor);
				mTrackAlarmTypeMap.put(id, aType);
				String lTitle = getTrackTitle(lCursor, false);
				Uri lUri = Uri.parse(lCursor.getString(lCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
				// The DATA file path is parsed as a Uri, and 16 is passed in the slot where
				// getPnPlaylistItemsList passes its source type.
				lPnPlaylistItem = new PnPlaylistItem(id, 16, lTitle, lUri, 0);
				lCursor.close();
				mTrackPnPlaylistItemMap.put(id, lPnPlaylistItem);
			}
		}
		return lPnPlaylistItem;
	}

	/**
	 * Get info about the track alarm type and store it locally in a map for
	 * later use.
	 * 
	 * @param context
	 * @param id
	 */
	public static int getTrackAlarmTypeFromId(Context context, long id) {
		// Returns -1 when the id is not cached and the track lookup fails; otherwise the type
		// stored by getTrackPnPlaylistItemFromId.
		int aType = -1;
		if (mTrackAlarmTypeMap.containsKey(id)) {
			aType = mTrackAlarmTypeMap.get(id);
		} else {
			// following part is to make sure that mTrackAlarmTypeMap is populated
			// NOTE: this is done in getTrackPnPlaylistItemFromId()
			PnPlaylistItem lTmpPnPlaylistItem = getTrackPnPlaylistItemFromId(context, id);
			// A non-null item means the track lookup succeeded, and that lookup always stores a
			// type for this id before returning.
			if (lTmpPnPlaylistItem != null) {
				if (mTrackAlarmTypeMap.containsKey(id)) {
					aType = mTrackAlarmTypeMap.get(id);
				}
			}
		}
		return aType;
	}

	/**
	 * Get Audio type based on an input cursor.
	 * 
	 * When using this method MAKE SURE that this id is a TRACK id.
	 * 
	 * @param cursor
	 *            Audio cursor
	 */
	private static int getTrackIdAlarmType(Cursor cursor) {
		// Checks the flags in a fixed priority order and returns the first match: music gives 16,
		// alarm 1, ringtone 2, notification 4. A row with none of them set, or a null cursor,
		// gives -1; for example, a row with both IS_MUSIC and IS_ALARM set to 1 gives 16.
		int rType = -1;
		if (cursor != null) {
			// Positions the cursor on its single row; callers that read columns afterwards depend
			// on this move.
			cursor.moveToFirst();
			int is_music = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
			if (is_music == 1) {
				// music type is 16
				rType = 16;
			} else {
				int is_alarm = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));
				if (is_alarm == 1) {
					// alarm type is 1
					rType = 1;
				} else {
					int is_ringtone = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
					if (is_ringtone == 1) {
						// ringtone type is 2
						rType = 2;
					} else {
						int is_notification = cursor.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));
						if (is_notification == 1) {
							// notification type is 4
							rType = 4;
						}
					}
				}
			}
		}
		return rType;
	}

	/**
	 * Get Track Title based on an input cursor.
	 * 
	 * When using this method MAKE SURE that this id is a TRACK id.
	 * 
	 * @param cursor
	 *            Audio cursor
	 */
	public static String getTrackTitle(Cursor cursor, boolean closeCursor) {
		// Reads the current row without moving the cursor, so the caller must position it first.
		// The title is "Artist-Title" when DATA is non-null and the artist is non-empty and not
		// "<unknown>"; for example, artist "Foo" and title "Bar" give "Foo-Bar". In every other
		// case the bare title is returned.
		String rTitle = "";
		Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		String filenameString = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		String artistNameString = null;
		// if id >= 0 then not the silent alarm (id -111)
		if (id >= 0) {
			// The artist column is read only for non-negative ids, so a negative id always yields
			// the bare title.
			artistNameString = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		}
		String titleString = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		// All columns are read before the optional close, because a closed cursor can no longer be
		// read.
		if (closeCursor && !cursor.isClosed()) {
			cursor.close();
		}

		if (filenameString != null) {
			if ((artistNameString == null) || (artistNameString.length() == 0)
					|| ("<" + "unknown>").equals(artistNameString)) {
				rTitle = titleString;
			} else {
				rTitle = artistNameString + "-" + titleString;
			}
		} else {
			rTitle = titleString;
		}
		return rTitle;
	}

	public static ArrayList<PnPlaylistItem> getTrackPnPlaylistArrayFromId(Context context, long id) {
		ArrayList<PnPlaylistItem> lPnPlaylistArray = null;
		lPnPlaylistArray = mTrackPnPlaylistArrayMap.get(id);
		if (lPnPlaylistArray == null) {
			// We don't have a list of items yet.
			// - get the first element and then build the list
			// - save the list locally
			PnPlaylistItem lTmpPnPlaylistItem = getTrackPnPlaylistItemFromId(context, id);
			if (lTmpPnPlaylistItem == null) {
				Log.e(TAG, "getPnPlaylistArrayTrackFromId(): failed to found an PnPlaylistItem for id="
						+ id + ", returns null");
				lPnPlaylistArray = null;
			} else {
				lPnPlaylistArray = new ArrayList<PnPlaylistItem>();
				lPnPlaylistArray.add(lTmpPnPlaylistItem);
				mTrackPnPlaylistArrayMap.put(id, lPnPlaylistArray);
			}
		}
		return lPnPlaylistArray;
	}

	public static String getArtistTitleFromId(Context context, long id) {
		String lTitle = null;
		// GET ARTIST TITLE
		lTitle = mArtistTitleMap.get(id);
		// Only a single matching row is accepted; null results are not cached, so the query is
		// retried on the next call.
		if (lTitle == null) {
			Cursor lCursor = PNDatabaseUtils.query(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
					DbAlarmCursorUtils.ARTIST_COLUMNS, MediaStore.Audio.Artists._ID + " = " + id, null,
					null);
			if (lCursor == null) {
				Log.e(TAG, "getPnPlaylistItemArtistFromId() id=" + id + ", cursor is null");
			} else if (lCursor.getCount() != 1) {
				Log.e(TAG, "getPnPlaylistItemArtistFromId() id=" + id + ", count is not 1 it's "
						+ lCursor.getCount());
				lCursor.close();
			} else {
				lCursor.moveToFirst();
				String lArtistName = lCursor.getString(lCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
				// MediaStore's "<unknown>" placeholder and null names are both replaced by the
				// localized unknown-artist string.
				if ((lArtistName == null) || lArtistName.equals("<unknown>")) {
					lTitle = getUnknownArtist(context);
				} else {
					lTitle = lArtistName;
				}
				lCursor.close();
				mArtistTitleMap.put(id, lTitle);
			}
		}
		return lTitle;
	}

	public static ArrayList<PnPlaylistItem> getArtistMembersPnPlaylistArrayFromId(Context context,
			long id) {
		ArrayList<PnPlaylistItem> lPnPlaylistArray = null;
		lPnPlaylistArray = mArtistMembersPnPlaylistArrayMap.get(id);
		if (lPnPlaylistArray == null) {
			// Collects every track whose ARTIST_ID matches, in whatever order MediaStore returns
			// them; zero matches give null and nothing is cached.
			Cursor cursor = PNDatabaseUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					TRACK_COLUMNS, MediaStore.Audio.Media.ARTIST_ID + " = " + id, null, null);
			if (cursor == null) {
				Log.e(TAG, "getArtistMembersPnPlaylistArrayFromId() id=" + id + ", cursor is null");
			} else if (cursor.getCount() < 1) {
				Log.e(TAG, "getArtistMembersPnPlaylistArrayFromId() id=" + id + ", count is not 1 it's "
						+ cursor.getCount());
				cursor.close();
			} else {
				lPnPlaylistArray = new ArrayList<PnPlaylistItem>();
				cursor.moveToFirst();
				do {
					String aTitle = getTrackTitle(cursor, false);
					Uri aUri = //
					Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
					// Each item gets the artist id rather than the track's own _ID, with type 16
					// and the track file as Uri.
					PnPlaylistItem lTmpPnPlaylistItem = //
					new PnPlaylistItem(id, 16, aTitle, aUri, 0);
					lPnPlaylistArray.add(lTmpPnPlaylistItem);
				} while (cursor.moveToNext());
				cursor.close();
				mArtistMembersPnPlaylistArrayMap.put(id, lPnPlaylistArray);
			}
		}
		return lPnPlaylistArray;
	}

	public static String getAlbumTitleFromId(Context context, long id) {
		String lTitle = null;
		// GET ALBUM TITLE
		lTitle = mAlbumTitleMap.get(id);
		if (lTitle == null) {
			Cursor lCursor = PNDatabaseUtils.query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					DbAlarmCursorUtils.ALBUM_COLUMNS, MediaStore.Audio.Albums._ID + " = " + id, null,
					null);
			if (lCursor == null) {
				Log.e(TAG, "getAlbumTitleFromId() id=" + id + ", cursor is null");
			} else if (lCursor.getCount() != 1) {
				Log.e(TAG, "getAlbumTitleFromId() id=" + id + ", count is not 1 it's "
						+ lCursor.getCount());
				lCursor.close();
			} else {
				lCursor.moveToFirst();
				String lAlbumName = lCursor.getString(lCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
				String lArtistName = lCursor.getString(lCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
				// The album name is checked first: an unknown album gives the localized fallback
				// even if the artist is known, an unknown artist with a known album gives just the
				// album name, and otherwise "Album (Artist)".
				if (lAlbumName == null || lAlbumName.equals("<unknown>")) {
					lTitle = getUnknownAlbum(context);
				} else if (lArtistName == null || lArtistName.equals("<unknown>")) {
					lTitle = lAlbumName;
				} else {
					lTitle = lAlbumName + " (" + lArtistName + ")";
				}
				lCursor.close();
				mAlbumTitleMap.put(id, lTitle);
			}
		}
		return lTitle;
	}

	public static ArrayList<PnPlaylistItem> getAlbumMembersPnPlaylistArrayFromId(Context context,
			long id) {
		ArrayList<PnPlaylistItem> lPnPlaylistArray = null;
		lPnPlaylistArray = mAlbumMembersPnPlaylistArrayMap.get(id);
		if (lPnPlaylistArray == null) {
			// Same pattern as the artist member list, but filtered on ALBUM_ID, and each item
			// again carries the queried album id.
			Cursor cursor = PNDatabaseUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					TRACK_COLUMNS, MediaStore.Audio.Media.ALBUM_ID + " = " + id, null, null);
			if (cursor == null) {
				Log.e(TAG, "getAlbumMembersPnPlaylistArrayFromId() id=" + id + ", cursor is null");
			} else if (cursor.getCount() < 1) {
				Log.e(TAG, "getAlbumMembersPnPlaylistArrayFromId() id=" + id + ", count is not 1 it's "
						+ cursor.getCount());
				cursor.close();
			} else {
				lPnPlaylistArray = new ArrayList<PnPlaylistItem>();
				cursor.moveToFirst();
				do {
					String aTitle = getTrackTitle(cursor, false);
					Uri aUri = //
					Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
					PnPlaylistItem lTmpPnPlaylistItem = //
					new PnPlaylistItem(id, 16, aTitle, aUri, 0);
					lPnPlaylistArray.add(lTmpPnPlaylistItem);
				} while (cursor.moveToNext());
				cursor.close();
				mAlbumMembersPnPlaylistArrayMap.put(id, lPnPlaylistArray);
			}
		}
		return lPnPlaylistArray;
	}

	public static String getPlaylistTitleFromId(Context context, long id) {
		String lTitle = null;
		// GET PLAYLIST TITLE
		lTitle = mPlaylistTitleMap.get(id);
		if (lTitle == null) {
			Cursor lCursor = PNDatabaseUtils.query(context,
					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, DbAlarmCursorUtils.PLAYLIST_COLUMNS, MediaStore.Audio.Playlists._ID
							+ " = " + id, null, null);
			if (lCursor == null) {
				Log.e(TAG, "getPlaylistTitleFromId() id=" + id + ", cursor is null");
			} else if (lCursor.getCount() != 1) {
				Log.e(TAG, "getPlaylistTitleFromId() id=" + id + ", count is not 1 it's "
						+ lCursor.getCount());
				lCursor.close();
			} else {
				lCursor.moveToFirst();
				lTitle = lCursor.getString(lCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
				// A null NAME falls back to a fixed English string rather than a localized
				// resource.
				if (lTitle == null) {
					lTitle = "Unknown playlist";
				}
				lCursor.close();
				mPlaylistTitleMap.put(id, lTitle);
			}
		}
		return lTitle;
	}

	public static ArrayList<PnPlaylistItem> getPlaylistMembersPnPlaylistArrayFromId(Context context,
			long id) {
		ArrayList<PnPlaylistItem> lPnPlaylistArray = null;
		lPnPlaylistArray = mPlaylistMembersPnPlaylistArrayMap.get(id);
		if (lPnPlaylistArray == null) {
			// Members come from the playlist-specific content Uri, so no selection is needed; rows
			// arrive in the provider's default order.
			Cursor cursor = PNDatabaseUtils.query(context, MediaStore.Audio.Playlists.Members.getContentUri(
					"external", id), //
					DbAlarmCursorUtils.PLAYLIST_MEMBERS_COLUMNS, null, null, null);
			if (cursor == null) {
				Log.e(TAG, "getPlaylistMembersPnPlaylistArrayFromId() id=" + id + ", cursor is null");
			} else if (cursor.getCount() < 1) {
				Log.e(TAG, "getPlaylistMembersPnPlaylistArrayFromId() id=" + id
						+ ", count is not 1 it's "
						+ cursor.getCount());
				cursor.close();
			} else {
				lPnPlaylistArray = new ArrayList<PnPlaylistItem>();
				cursor.moveToFirst();
				do {
					String aTitle = getTrackTitle(cursor, false);
					Uri aUri = //
					Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
					// Unlike the artist and album lists, each item here takes the member's
					// AUDIO_ID, so it carries the track's own id.
					long aId = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
					PnPlaylistItem lTmpPnPlaylistItem = //
					new PnPlaylistItem(aId, 16, aTitle, aUri, 0);
					lPnPlaylistArray.add(lTmpPnPlaylistItem);
				} while (cursor.moveToNext());
				cursor.close();
				mPlaylistMembersPnPlaylistArrayMap.put(id, lPnPlaylistArray);
			}
		}
		return lPnPlaylistArray;
	}

	public static int getAlarmType(Context context, long idTrack, long idArtist, long idAlbum,
			long idPlaylist, long idInetStream) {
		// Ids are tested in a fixed order and the first non-negative one wins; for example,
		// idTrack -1 with idArtist 5 and idAlbum 7 returns 512. Only a track id leads to a lookup,
		// and it can return -1 when that lookup fails.
		if (idTrack >= 0) {
			return getTrackAlarmTypeFromId(context, idTrack);
		}
		if (idArtist >= 0) {
			return 512;
		}
		if (idAlbum >= 0) {
			return 1024;
		}
		if (idPlaylist >= 0) {
			return 256;
		}
		if (idInetStream >= 0) {
			return 65536;
		}
		// Reached only when every id is negative, so -111 in idTrack marks the silent choice and
		// any other combination returns -1.
		if (idTrack == -111) {
			return 0;
		}
		return -1;
	}

	public static PnPlaylistItem getPnPlaylistItemTypeSilent(Context context) {
		if (mPnPlaylistItemSilent == null) {
			// The same resource text is used for both the title and the Uri of the silent item.
			String lTitle = (String) context.getText(R.string.pn_alarmcursor_silent_title);
			Uri lUri = Uri.parse((String) context.getText(R.string.pn_alarmcursor_silent_title));
			mPnPlaylistItemSilent = //
			new PnPlaylistItem(-111, 16, lTitle, lUri, 0);
		}
		return mPnPlaylistItemSilent;
	}

	public static String getTitle(Context context, int mAlarmType, long alarmCursorId) {
		String lTitle = "";
		switch (mAlarmType) {
		case 0:
			// Returns the title of the shared silent item, building it on first use.
			if (mPnPlaylistItemSilent == null) {
				mPnPlaylistItemSilent = getPnPlaylistItemTypeSilent(context);
			}
			lTitle = mPnPlaylistItemSilent.mTitle;
			break;

		case 1:
		case 2:
		case 4:
		case 16:
			// All four track types share the track lookup; a failed lookup yields null rather than
			// the empty default.
			PnPlaylistItem lTmpPnPlaylistItem = getTrackPnPlaylistItemFromId(context, alarmCursorId);
			if (lTmpPnPlaylistItem == null) {
				lTitle = null;
			} else {
				lTitle = lTmpPnPlaylistItem.mTitle;
			}
			break;

		case 256:
			lTitle = getPlaylistTitleFromId(context, alarmCursorId);
			break;

		case 512:
			lTitle = getArtistTitleFromId(context, alarmCursorId);
			break;

		case 1024:
			lTitle = getAlbumTitleFromId(context, alarmCursorId);
			break;

		case 65536:
			DbSmilByPnRadioStation aDbSmilByPnRadioStation = //
			DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(context, alarmCursorId);
			if (aDbSmilByPnRadioStation != null) {
				// When the development setting equals 4081, only alt types 1, 2 and 4 get a title;
				// any other alt type keeps the empty default title.
				if (PNDevelopSettings.getUseInetSrcType(context) == 4081) {
					switch (aDbSmilByPnRadioStation.mAltType) {
					case 1:
					case 2:
					case 4:
						lTitle = DbSmilByPnRadioStationUtils.getDbSmilByPnRadioStationTitleName(
								aDbSmilByPnRadioStation, //
								true);
						break;

					default:
						// NOTE: no title for unsupported alt types
						Log.e(TAG, "Not supported AltType:" + aDbSmilByPnRadioStation.mAltType + //
								"using SRC_TYPE_USE_STD");
						break;
					}
				} else {
					lTitle = DbSmilByPnRadioStationUtils.getDbSmilByPnRadioStationTitleName(
							aDbSmilByPnRadioStation, //
							true);
				}
			}
			break;

		default:
			// Any type not listed above, including -1, falls back to the title of the default
			// ringtone, which is fetched once and cached.
			if (mPnPlaylistItemUNKNOWN == null) {
				mPnPlaylistItemUNKNOWN = PnPlaylistPlayerService.getDefaultRingtone(context);
			}
			lTitle = mPnPlaylistItemUNKNOWN.mTitle;
		}
		return lTitle;
	}

	public static ArrayList<PnPlaylistItem> getPnPlaylistItemsList(Context context, DbAlarm alarm) {
		ArrayList<PnPlaylistItem> lPnPlaylistItemsList = null;
		String lTitle = "";
		Uri lUri = null;
		// These defaults are changed only by the radio-station branch; every other branch returns
		// items built elsewhere.
		int aSrcType = 16; // <= default
		int aAltBitrate = 0;

		int aAlarmType = alarm.mAlarmType;
		long alarmCursorId = alarm.mAlarmCursorId;

		// Types are routed by bit ranges: -1 and 0 first, then any bit in the low byte (255) means
		// a single track, bits 8 to 15 (65280) mean artist, album or playlist, and bits 16 to 23
		// (16711680) mean radio. For example, 16 & 255 = 16 goes to the track branch; 512 & 255 =
		// 0 but 512 & 65280 = 512 goes to the artist branch; 65536 is caught only by the third
		// mask.
		if (aAlarmType == -1) {
			if (mPnPlaylistItemUNKNOWN == null) {
				mPnPlaylistItemUNKNOWN = PnPlaylistPlayerService.getDefaultRingtone(context);
			}
			lPnPlaylistItemsList = new ArrayList<PnPlaylistItem>();
			lPnPlaylistItemsList.add(mPnPlaylistItemUNKNOWN);
		} else if (aAlarmType == 0) {
			// silent
			if (mPnPlaylistItemSilent == null) {
				mPnPlaylistItemSilent = getPnPlaylistItemTypeSilent(context);
			}
			lPnPlaylistItemsList = new ArrayList<PnPlaylistItem>();
			lPnPlaylistItemsList.add(mPnPlaylistItemSilent);
		} else if ((aAlarmType & 255) != 0) {
			// single track
			lPnPlaylistItemsList = //
			getTrackPnPlaylistArrayFromId(context, alarmCursorId);
		} else if ((aAlarmType & 65280) != 0) {
			// artist, album or playlist
			if (aAlarmType == 512) {
				// The member lookups return null when the query fails or matches no tracks, so
				// callers must handle a null list.
				lPnPlaylistItemsList = //
						getArtistMembersPnPlaylistArrayFromId(context, alarmCursorId);
			} else if (aAlarmType == 1024) {
				lPnPlaylistItemsList = //
						getAlbumMembersPnPlaylistArrayFromId(context, alarmCursorId);
			} else if (aAlarmType == 256) {
				lPnPlaylistItemsList = //
						getPlaylistMembersPnPlaylistArrayFromId(context, alarmCursorId);
			} else {
				// Another type in this bit range, such as 768, gets no list.
				lPnPlaylistItemsList = null;
			}
		} else if ((aAlarmType & 16711680) != 0) {
			// internet radio station
			DbSmilByPnRadioStation aDbSmilByPnRadioStation = //
			DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(context, alarmCursorId);
			// A missing station leaves lUri null, so this branch returns null below.
			if (aDbSmilByPnRadioStation != null) {
				String aAltSource = null;
				// With the 4081 setting the station's alt type decides the source type, and only
				// alt types 1, 2 and 4 produce a source; without it the source type stays 16 and
				// the alt source is always requested.
				if (PNDevelopSettings.getUseInetSrcType(context) == 4081) {
					switch (aDbSmilByPnRadioStation.mAltType) {
					case 1:
					case 2:
					case 4:
						aSrcType = 4081;
						lTitle = DbSmilByPnRadioStationUtils.getDbSmilByPnRadioStationTitleName(
								aDbSmilByPnRadioStation, //
								true);
						aAltSource = DbSmilByPnRadioStationUtils.getAltSource(aDbSmilByPnRadioStation);
						aAltBitrate = aDbSmilByPnRadioStation.mAltBitrate;
						break;

					default:
						// No alt source is set here, so lUri stays null and the method returns
						// null for this station.
						aSrcType = 16;
						// NOTE: no source for unsupported alt types
						Log.e(TAG, "Not supported AltType:" + aDbSmilByPnRadioStation.mAltType + //
								"using SRC_TYPE_USE_STD");
						break;
					}
				} else {
					aSrcType = 16;
					lTitle = DbSmilByPnRadioStationUtils.getDbSmilByPnRadioStationTitleName(aDbSmilByPnRadioStation, //
							true);
					aAltSource = DbSmilByPnRadioStationUtils.getAltSource(aDbSmilByPnRadioStation);
					aAltBitrate = aDbSmilByPnRadioStation.mAltBitrate;
				}
				// The Uri is parsed only when an alt source was found; a null source leaves lUri
				// null.
				if (aAltSource != null) {
					lUri = Uri.parse(aAltSource);
				}
			}
			// A playable single-item list is built only when a source Uri exists; it is not
			// cached, so every call rebuilds it from the station lookup.
			if (lUri != null) {
				PnPlaylistItem lTmpPnPlaylistItem = //
				new PnPlaylistItem(alarmCursorId, aSrcType, lTitle, lUri, aAltBitrate);
				ArrayList<PnPlaylistItem> mPnPlaylistArray = //
				new ArrayList<PnPlaylistItem>();
				mPnPlaylistArray.add(lTmpPnPlaylistItem);
				lPnPlaylistItemsList = mPnPlaylistArray;
			} else {
				lPnPlaylistItemsList = null;
			}
		} else {
			// Reached for any type whose set bits all lie above bit 23, for example 16777216, or
			// for negative values other than -1.
			lPnPlaylistItemsList = null;
			Log.e(TAG, "Unknown alarmType!!");
		}
		return lPnPlaylistItemsList;
	}
}
