/*
 * Shared helpers for picker tests. media builds a small audio library through a media content
 * provider, and list, row, pick and tick find rows by their text and tap them as a user would.
 * Rows are matched by title or by single line, so tests can name what the screen shows instead of
 * positions. pick returns whatever screen the program starts next.
 */
package com.dratanix.android.lib.pnpicker;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.android.providers.media.MediaStandInProvider;
import com.dratanix.android.ProgramStart;
import com.dratanix.android.lib.settings.SettingsData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: the media library a run gives the device, and a user's taps on list rows. */
public class PickerRuns {

    /** Tracks 1 Morning, 2 Noon (album 5 Sun by 9 Band, with art), 3 Night (6 Moon by 8 Solo);
     *  playlist "Wake" holding Night. Returns the playlist id. */
    public static long media(File dir) throws Exception {
        // Registers the provider under the media authority, so MediaStore URIs on the app's
        // resolver reach it.
        Robolectric.buildContentProvider(MediaStandInProvider.class).create("media");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Each entry is title, album, album id, artist, artist id; the tests' track ids 1 to 3
        // rely on this insertion order.
        Object[][] tracks = {{"Morning", "Sun", 5L, "Band", 9L}, {"Noon", "Sun", 5L, "Band", 9L},
                {"Night", "Moon", 6L, "Solo", 8L}};
        for (Object[] t : tracks) {
            ContentValues v = new ContentValues();
            v.put("title", (String) t[0]);
            v.put("_data", new File(dir, t[0] + ".mp3").getPath());
            v.put("album", (String) t[1]);
            v.put("album_id", (Long) t[2]);
            v.put("artist", (String) t[3]);
            v.put("artist_id", (Long) t[4]);
            // 185000 ms, which the song list shows as 3:05.
            v.put("duration", 185000);
            v.put("is_music", 1);
            cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        File art = new File(dir, "sun.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // A 300 by 300 PNG gives album 5 real art; album 6 gets none.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues a = new ContentValues();
        a.put("album_id", 5);
        a.put("_data", art.getPath());
        cr.insert(Uri.parse("content://media/external/audio/albumart"), a);
        ContentValues p = new ContentValues();
        p.put("name", "Wake");
        long playlist = ContentUris.parseId(cr.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, p));
        ContentValues m = new ContentValues();
        // Audio id 3 is Night, the third track inserted.
        m.put("audio_id", 3);
        m.put("play_order", 1);
        cr.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), m);
        return playlist;
    }

    public static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The row whose title or single line reads text, or null. */
    public static SettingsData row(Activity a, String text) {
        ListView l = list(a);
        // The adapter check covers a list with no adapter yet, so the result is null instead of an
        // exception.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            SettingsData d = (SettingsData) l.getAdapter().getItem(i);
            if (text.equals(d.getTitle()) || text.equals(d.getLine())) {
                return d;
            }
        }
        return null;
    }

    private static int position(Activity a, String text) {
        ListView l = list(a);
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            // Compares by identity with the object row returns, so the first row matching the text
            // wins.
            if (l.getAdapter().getItem(i) == row(a, text)) {
                return i;
            }
        }
        // fail throws with the text and the screen's fragmentIndex, so the return after it is
        // never reached.
        fail("no row '" + text + "' on " + a.getIntent().getIntExtra("fragmentIndex", -1));
        return -1;
    }

    /** Taps a list row and returns the screen the program shows next. */
    public static Activity pick(Activity a, String text) {
        int pos = position(a, text);
        ListView l = list(a);
        // The row view is built by the adapter instead of being taken from the list's children, so
        // a row not laid out can still be tapped.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
        return ProgramStart.follow();
    }

    /** Taps a check-box row of a settings list (the row itself takes the click). */
    public static void tick(Activity a, String text) {
        int pos = position(a, text);
        // The row view's own click listener handles check boxes; the list's item click is not
        // used.
        list(a).getAdapter().getView(pos, null, list(a)).performClick();
    }
}
