/*
 * Stand-in for the device's media library (MediaStore, the content provider of authority
 * "media"), which Robolectric does not have. A plain SQLite store holding only the rows a run
 * inserts (no canned rows), answering the URIs, projections and selections the picker code
 * queries (PnPickerUtils, DbAlarmCursorUtils through PNDatabaseUtils.query). It ships in main
 * code only because stubs/ is a main source root; the program never registers it. A test does:
 * Robolectric.buildContentProvider(MediaStandInProvider.class).create("media").
 *
 * Tables a run inserts into (any volume name, e.g. "external"):
 *   audio/media                 tracks: title, _data, album, album_id, artist, artist_id, duration,
 *                               track, date_added, is_music, is_alarm, is_ringtone,
 *                               is_notification, is_podcast
 *   audio/albumart              album_id, _data (an image file; opened for albumart/#)
 *   audio/playlists             name
 *   audio/playlists/#/members   audio_id, play_order
 *   audio/genres                name
 *   audio/genres/#/members      audio_id
 * Albums and artists are read from the tracks, as on a device: audio/albums, audio/artists,
 * audio/artists/#/albums. The *_key sort columns are the lower-cased names. The "filter" query
 * parameter is not applied.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStandInProvider extends ContentProvider {

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUMS_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTISTS_ID = 6;
    private static final int ARTISTS_ID_ALBUMS = 7;
    private static final int PLAYLISTS = 8;
    private static final int PLAYLISTS_ID = 9;
    private static final int PLAYLISTS_ID_MEMBERS = 10;
    private static final int GENRES = 11;
    private static final int GENRES_ID = 12;
    private static final int GENRES_ID_MEMBERS = 13;
    private static final int ALBUMART = 14;
    private static final int ALBUMART_ID = 15;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI("media", "*/audio/artists/#/albums", ARTISTS_ID_ALBUMS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", PLAYLISTS_ID_MEMBERS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#", GENRES_ID);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRES_ID_MEMBERS);
        MATCHER.addURI("media", "*/audio/albumart", ALBUMART);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUMART_ID);
    }

    private static final String[] SCHEMA = {
        "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER, duration INTEGER,"
            + " track INTEGER, date_added INTEGER, is_music INTEGER DEFAULT 0,"
            + " is_alarm INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)",
        "CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
        "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
        "CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
            + " audio_id INTEGER, play_order INTEGER)",
        "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
        "CREATE TABLE genre_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER,"
            + " audio_id INTEGER)",
        "CREATE VIEW audio AS SELECT *, lower(title) AS title_key, lower(album) AS album_key,"
            + " lower(artist) AS artist_key FROM audio_meta",
        "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist,"
            + " artist_key, count(*) AS numsongs,"
            + " (SELECT _data FROM album_art WHERE album_art.album_id = audio.album_id) AS album_art"
            + " FROM audio GROUP BY album_id",
        "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
            + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
            + " FROM audio GROUP BY artist_id",
        "CREATE VIEW playlist_members AS SELECT playlist_map._id AS _id, playlist_map.playlist_id,"
            + " playlist_map.audio_id, playlist_map.play_order, _data, title, title_key, album,"
            + " album_id, album_key, artist, artist_id, artist_key, duration, track, date_added,"
            + " is_music, is_alarm, is_ringtone, is_notification, is_podcast"
            + " FROM playlist_map JOIN audio ON audio._id = playlist_map.audio_id",
        "CREATE VIEW genre_members AS SELECT audio.*, genre_map.genre_id, genre_map.audio_id"
            + " FROM genre_map JOIN audio ON audio._id = genre_map.audio_id",
    };

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table;
        String where = null;
        String arg = null;
        switch (MATCHER.match(uri)) {
            case MEDIA: table = "audio"; break;
            case MEDIA_ID: table = "audio"; where = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case ALBUMS: table = "albums"; break;
            case ALBUMS_ID: table = "albums"; where = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case ARTISTS: table = "artists"; break;
            case ARTISTS_ID: table = "artists"; where = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case ARTISTS_ID_ALBUMS:
                table = "albums";
                where = "_id IN (SELECT album_id FROM audio WHERE artist_id = ?)";
                arg = uri.getPathSegments().get(3);
                break;
            case PLAYLISTS: table = "playlists"; break;
            case PLAYLISTS_ID: table = "playlists"; where = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case PLAYLISTS_ID_MEMBERS:
                table = "playlist_members"; where = "playlist_id = ?"; arg = uri.getPathSegments().get(3);
                break;
            case GENRES: table = "genres"; break;
            case GENRES_ID: table = "genres"; where = "_id = ?"; arg = uri.getLastPathSegment(); break;
            case GENRES_ID_MEMBERS:
                table = "genre_members"; where = "genre_id = ?"; arg = uri.getPathSegments().get(3);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] args = selectionArgs;
        if (where != null) {
            where = (selection == null || selection.isEmpty()) ? where : where + " AND (" + selection + ")";
            int n = (selectionArgs == null) ? 0 : selectionArgs.length;
            args = new String[n + 1];
            args[0] = arg;
            if (n > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, n);
            }
        } else {
            where = selection;
        }
        Cursor c = mHelper.getReadableDatabase().query(table, projection, where, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String table;
        switch (MATCHER.match(uri)) {
            case MEDIA: table = "audio_meta"; break;
            case ALBUMART: table = "album_art"; break;
            case PLAYLISTS: table = "playlists"; break;
            case PLAYLISTS_ID_MEMBERS:
                table = "playlist_map"; v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            case GENRES: table = "genres"; break;
            case GENRES_ID_MEMBERS:
                table = "genre_map"; v.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = mHelper.getWritableDatabase().insertOrThrow(table, null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUMART_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        String path = null;
        Cursor c = mHelper.getReadableDatabase().query("album_art", new String[] {"_data"},
                "album_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
        try {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        } finally {
            c.close();
        }
        if (path == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
