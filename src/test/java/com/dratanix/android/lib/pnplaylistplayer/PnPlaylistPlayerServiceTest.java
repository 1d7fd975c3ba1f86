/*
 * Starts the playlist player service with a list of fake one-second streams and reads back the
 * broadcasts it sends, to check order, repeat, shuffle and the handling of a player error. play
 * registers each stream with ShadowMediaPlayer and sends the play command. It then advances the
 * main looper by eight seconds, destroys the service and turns the broadcasts into a list of track
 * titles and event names. The broadcasts are cleared after each call, so one test can call play
 * several times.
 */
package com.dratanix.android.lib.pnplaylistplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.dratanix.android.lib.utils.DbAlarmConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player service's rules on its item list: order, shuffle, repeat, and after a player error. */
@RunWith(RobolectricTestRunner.class)
public class PnPlaylistPlayerServiceTest {
    /**
     * This is the shared application, used for the audio service, the media data sources and the
     * recorded broadcasts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Plays n one-second streams (the first fails at 0.5 s if told) for 8 s; returns what was played. */
    private ArrayList<String> play(int n, int shuffle, int repeat, int tries, boolean playDefault, boolean failFirst) {
        ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ArrayList<PnPlaylistItem> items = new ArrayList<PnPlaylistItem>();
        for (int i = 0; i < n; i++) {
            // These addresses are only keys. ShadowMediaPlayer serves the MediaInfo registered for
            // each data source, so nothing is fetched over the network.
            Uri uri = Uri.parse("http://127.0.0.1:1/t" + i);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            // Only the first item fails, and it fails halfway through its one-second length. The
            // numbers passed are whatever the player hands on in its error broadcast.
            if (failFirst && i == 0) info.scheduleErrorAtOffset(500, 1, -1004);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, uri), info);
            items.add(new PnPlaylistItem(i, 16, "t" + i, uri, 0));
        }
        // The command, a hash code, the playlist config and the item list all travel as extras.
        // Here n == 1 fills one of the config flags, and shuffle, repeat, tries and playDefault
        // are passed through unchanged.
        Intent cmd = new Intent(mApp, PnPlaylistPlayerService.class).putExtra("command", "cmdPlayPlaylist").putExtra("hashCode", 7)
                .putExtra("playListConfig", new PnPlaylistConfig(new DbAlarmConfig(1, false, AudioManager.STREAM_MUSIC, 0, 0, 5000, 0),
                        n == 1, false, shuffle, repeat, tries, playDefault, false))
                .putExtra("playListItemsList", items);
        ServiceController<PnPlaylistPlayerService> service =
                Robolectric.buildService(PnPlaylistPlayerService.class, cmd).create().startCommand(0, 1);
        // Eight seconds is enough for three or four one-second tracks plus "end". With repeat
        // switched on, the list keeps playing, so the repeat tests only look at a prefix of the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        service.destroy();
        ArrayList<String> seen = new ArrayList<String>();
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            // Removes the package name and ".PnPlaylistPlayerService" from the front of the
            // action, so an action ending in "MediaPlayerError" gives "MediaPlayerError". Every
            // action the service broadcasts must start with that prefix.
            String action = i.getAction().substring(mApp.getPackageName().length() + ".PnPlaylistPlayerService".length());
            PnPlaylistItem item = i.getParcelableExtra("currentItem");
            int code = i.getIntExtra("notifyCode", 0);
            // NotifyCode broadcasts with codes other than 10 and 18 are dropped. Every other
            // action is recorded by its name.
            if (code == 10) seen.add(item.mTitle);                 // a track started
            else if (code == 18) seen.add("end");                  // all played
            else if (!action.equals("NotifyCode")) seen.add(action);
        }
        // Without this, the next play call in the same test would see these broadcasts again.
        shadowOf(mApp).clearBroadcastIntents();
        return seen;
    }

    @Test
    public void orderAndRepeat() {
        assertEquals(Arrays.asList("t0", "t1", "t2", "end"), play(3, 0, 0, 0, false, false));
        // Repeat 1 plays the first track again and again. Repeat 2 plays the whole list again from
        // t0.
        assertEquals(Arrays.asList("t0", "t0", "t0", "t0"), play(3, 0, 1, 0, false, false).subList(0, 4));
        assertEquals(Arrays.asList("t0", "t1", "t2", "t0", "t1"), play(3, 0, 2, 0, false, false).subList(0, 5));
    }

    @Test
    public void shufflePlaysEachOnceThenEnds() {
        ArrayList<String> seen = play(4, 1, 0, 0, false, false);
        // Shuffle plays each of the four tracks exactly once, in any order, and then sends "end"
        // as the fifth entry.
        assertEquals("end", seen.get(4));
        assertEquals(new HashSet<String>(Arrays.asList("t0", "t1", "t2", "t3")), new HashSet<String>(seen.subList(0, 4)));
    }

    @Test
    public void afterAPlayerError() {
        // The radio's config (no tries): the error is reported and the playlist killed.
        assertEquals(Arrays.asList("t0", "MediaPlayerError", "PlaylistIsKilled"), play(2, 0, 0, 0, false, true));
        // An alarm's config (tries left): the error is reported and the next stream plays.
        assertEquals(Arrays.asList("t0", "MediaPlayerError", "t1", "end"), play(2, 0, 0, 3, true, true));
    }
}
