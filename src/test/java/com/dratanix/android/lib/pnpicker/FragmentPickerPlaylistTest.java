/*
 * Exercises the radio's media picker from the clock. PickerRuns.media first loads a small media
 * library; each test then picks from the lists, and radioIs checks alarm row 1's type, cursor id
 * and the clock's now-playing text. playsOnTheRadio starts the real player service with the play
 * command the clock queued, and looks for a track-started broadcast carrying the picked id. The
 * other tests open an artist from the song list, and return from general settings opened in the
 * picker's menu.
 */
package com.dratanix.android.lib.pnpicker;

import static com.dratanix.android.lib.pnpicker.PickerRuns.pick;
import static com.dratanix.android.lib.pnpicker.PickerRuns.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** From the clock's now-playing line to the picker (99) and its lists (97, 98, 101). */
@RunWith(RobolectricTestRunner.class)
public class FragmentPickerPlaylistTest {

    /**
     * Each test gets its own folder for the track and art file paths, removed after the test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /** Opens the radio's picker from the clock. */
    private static Activity picker(Activity clock) {
        // A tap on the now-playing line opens the picker for the radio.
        clock.findViewById(R.id.TextView_playing).performClick();
        return ProgramStart.follow();
    }

    /**
     * Checks radio alarm row 1 and the clock's line, then returns the clock so calls can chain.
     */
    private static Activity radioIs(Activity clock, int type, long cursorId, String shown) {
        DbAlarm radio = Alarms.getAlarm(clock, 1);
        assertEquals(type, radio.mAlarmType);
        assertEquals(cursorId, radio.mAlarmCursorId);
        assertEquals(shown, ((TextView) clock.findViewById(R.id.TextView_playing)).getText().toString());
        return clock;
    }

    /** The device's part: its audio volume and what its media player knows of the file. */
    private static void playsOnTheRadio(Activity clock, long trackId, File file) {
        AudioManager audio = (AudioManager) clock.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        // Registers a 185000 ms duration for the file's data source, the same as the library's
        // tracks, so the shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clock, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        clock.findViewById(R.id.DontPressWithParentLayout_radio_onoff).performClick();
        ProgramStart.settle();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records started services, so the service is built and given the play
        // command the clock queued.
        ServiceController<PnPlaylistPlayerService> player =
                Robolectric.buildService(PnPlaylistPlayerService.class, started(app, "cmdPlayPlaylist")).create().startCommand(0, 1);
        ProgramStart.settle();
        boolean playing = false;
        // Every broadcast sent so far is scanned, so an earlier track-started notice for the same
        // id would also count.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            PnPlaylistItem item = b.getParcelableExtra(PnPlaylistPlayerService.NAME_CURRENT_ITEM);
            playing |= b.getIntExtra(PnPlaylistPlayerService.NAME_NOTIFY_CODE, -1)
                    == PnPlaylistPlayerService.NOTIFY_CODE_MEDIA_PLAYER_TRACK_STARTED && item != null && item.mId == trackId;
        }
        assertTrue(playing);
        clock.findViewById(R.id.DontPressWithParentLayout_radio_onoff).performClick();
        ProgramStart.settle();
        // The stop command that the second tap queued goes to the same service instance, which
        // ends the play.
        player.withIntent(started(app, "cmdStopPlaylist")).startCommand(0, 2);
        ProgramStart.settle();
    }

    /**
     * Drops queued service intents until one whose command extra matches. If none matches,
     * getNextStartedService returns null and the loop fails with a NullPointerException.
     */
    private static Intent started(Application app, String command) {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedService();
        } while (!command.equals(i.getStringExtra("command")));
        return i;
    }

    @Test
    public void theRadioPlaysWhatIsPickedFromTheMediaLibrary() throws Exception {
        long playlist = PickerRuns.media(dir.getRoot());
        Activity a = picker(ProgramStart.toClock());
        // Shortcut rows the picker's top list must show.
        for (String shortcut : new String[] {"Internet radio", "Albums", "Artists", "Songs", "Recently added", "Wake"}) {
            assertNotNull(shortcut, row(a, shortcut));
        }

        a = pick(a, "Albums");
        assertEquals("Band", row(a, "Sun").getSummary());
        Bitmap unknown = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.pn_pick_albumart_unknown_list)).getBitmap();
        // Sun has album art in the library, so its image differs from the unknown-art drawable;
        // Moon has none and shows that drawable.
        assertFalse(row(a, "Sun").getImageLeftBitmap().sameAs(unknown));
        assertTrue(row(a, "Moon").getImageLeftBitmap().sameAs(unknown));
        // An album pick stores type 1024 with album id 5 and shows the album, followed by the
        // artist in brackets.
        a = radioIs(pick(a, "Sun"), 1024, 5, "Sun (Band)");

        a = pick(pick(picker(a), "Artists"), "Band");
        a = radioIs(a, 512, 9, "Band");

        a = radioIs(pick(picker(a), "Wake"), 256, playlist, "Wake");

        a = pick(picker(a), "Songs");
        assertEquals("Music, Band", row(a, "Noon").getSummary());
        // A duration of 185000 ms shows as 3:05.
        assertEquals("3:05", ((PnPickerData) row(a, "Noon")).getDuration());
        a = radioIs(pick(a, "Noon"), 16, 2, "Band-Noon");
        playsOnTheRadio(a, 2, new File(dir.getRoot(), "Noon.mp3"));

        // Silent and the default ringtone are rows of the song list with the fixed ids -111 and
        // -222.
        a = radioIs(pick(pick(picker(a), "Songs"), "Silent"), 0, -111, "Silent");
        // The ringtone's title is read from the service so the row can be found by name.
        String ringtone = PnPlaylistPlayerService.getDefaultRingtone(a).mTitle;
        radioIs(pick(pick(picker(a), "Songs"), ringtone), -1, -222, ringtone);
    }

    /** "Artists" in the song list leads to that artist's songs, one of which is picked. */
    @Test
    public void anArtistFromTheSongListShowsItsSongs() throws Exception {
        PickerRuns.media(dir.getRoot());
        Activity a = pick(pick(picker(ProgramStart.toClock()), "Songs"), "Artists");
        a = pick(a, "Band");
        // Band's songs are Morning and Noon, so two rows.
        assertEquals(2, PickerRuns.list(a).getAdapter().getCount());
        radioIs(pick(a, "Morning"), 16, 1, "Band-Morning");
    }

    /** Back from the general settings opened in the picker's menu shows the picker again. */
    @Test
    public void generalSettingsFromThePickerComeBackToIt() throws Exception {
        long playlist = PickerRuns.media(dir.getRoot());
        Activity a = picker(ProgramStart.toClock());
        // Menu item 0 opens general settings from the picker.
        shadowOf(a).clickMenuItem(0);
        a = ProgramStart.follow();
        a.onBackPressed();
        // Back from settings shows the picker's list again, so Wake can still be picked from it.
        radioIs(pick(ProgramStart.follow(), "Wake"), 256, playlist, "Wake");
    }
}
