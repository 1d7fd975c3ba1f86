/*
 * Plays internet radio from the clock, with stations whose addresses are m3u playlists served by a
 * local PlaylistServer. Robolectric only records started services, so runServiceCommands hands
 * each recorded command to one PnPlaylistPlayerService by hand. notices reads the service's
 * broadcasts and then clears them, so each assertion sees only what happened since the previous
 * call. A playlist the program cannot read yields only notify code 3. The live one plays until its
 * one-hour off time, and then the service reports itself killed and the on/off box clears.
 */
package com.dratanix.android.lib.fragmenttime;

import static com.dratanix.android.UserActions.tapRow;
import static com.dratanix.android.UserActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.CheckBox;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;

import hosts.PlaylistServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The radio played from the clock: a station whose address is a playlist on a local server. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayNowTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The service is created from the first command and then reused, so later commands reach the
     * same instance and its state.
     */
    private ServiceController<PnPlaylistPlayerService> mService;

    /** The device's part: the service runs each command the program sent it. */
    private void runServiceCommands() {
        // Settling first runs the queued main-thread work that sends commands.
        ProgramStart.settle();
        Intent i;
        while ((i = shadowOf(mApp).getNextStartedService()) != null) {
            // Every command is started with flags 0 and start id 1.
            if (mService == null) mService = Robolectric.buildService(PnPlaylistPlayerService.class, i).create();
            mService.withIntent(i).startCommand(0, 1);
        }
        // Settling again delivers the broadcasts the service sent while it ran the commands.
        ProgramStart.settle();
    }

    /** The notify codes (but 7, metadata asked for) the service broadcast since the last call, with their items. */
    private String notices() {
        StringBuilder sb = new StringBuilder();
        for (Intent b : shadowOf(mApp).getBroadcastIntents()) {
            // Each broadcast entry is written as the code followed by ":" and the item's URI, or
            // the code alone when there is no item. Two such entries read "2:<uri> 10:<uri>".
            if (b.getAction().endsWith("NotifyCode") && b.getIntExtra("notifyCode", 0) != 7) {
                PnPlaylistItem item = b.getParcelableExtra("currentItem");
                sb.append(b.getIntExtra("notifyCode", 0)).append(item == null ? " " : ":" + item.mUri + " ");
            } else if (b.getAction().endsWith("IsKilled")) sb.append("killed ");
        }
        shadowOf(mApp).clearBroadcastIntents();
        return sb.toString().trim();
    }

    private Activity chooseAndSwitchOn(Activity clock, String name) {
        clock.findViewById(R.id.TextView_playing).performClick();
        tapRow(ProgramStart.follow(), "Internet radio");
        tapRow(ProgramStart.follow(), name);
        clock = ProgramStart.follow();
        // Broadcasts from choosing the station are read and dropped here, so the next notices call
        // shows only what switching on caused.
        notices();
        clock.findViewById(R.id.DontPressWithParentLayout_radio_onoff).performClick();
        runServiceCommands();
        return clock;
    }

    private void addStation(String name, String playlist) {
        // Only the name is set in the constructor. The server's playlist URL goes into mAltSource
        // after the "#m#" prefix, with mAltSourceActive set to 2.
        DbSmilByPnRadioStation s = new DbSmilByPnRadioStation("", "", "", name, "", "", 0, 0, 0, true);
        s.mAltSource = "#m#" + playlist;
        s.mAltSourceActive = 2;
        DbSmilByPnRadioStationUtils.dbAddNewDbSmilByPnRadioStation(mApp, s);
    }

    @Test
    public void playsThePlaylistsStreamUntilItsOffTime() throws Exception {
        try (PlaylistServer server = new PlaylistServer()) {
            String stream = "http://127.0.0.1:1/stream";
            // The media player is given a 3-hour duration for the stream, so it prepares without
            // network and does not end before the 1-hour off time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, Uri.parse(stream)), new ShadowMediaPlayer.MediaInfo(3 * 3600 * 1000, 0));
            ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            Activity clock = ProgramStart.toClock();
            addStation("Live", server.put("/live.m3u", "#EXTM3U\n#EXTINF:-1,Live\n" + stream + "\n"));
            addStation("Broken", server.put("/broken.m3u", "<html><body>Not here</body></html>\n"));

            // A body the program can't read: the service is sent no items and plays nothing.
            clock = chooseAndSwitchOn(clock, "Broken");
            // The service answers the unreadable playlist with code 3 and no item.
            assertEquals("3", notices());
            // The radio is switched off so the next station starts from off.
            clock.findViewById(R.id.DontPressWithParentLayout_radio_onoff).performClick();
            runServiceCommands();

            clock.findViewById(R.id.ButtonTime_radio_on_timed).performClick();   // on for 1 hour
            clock = chooseAndSwitchOn(clock, "Live");
            // The live playlist gives code 2 and then code 10, both carrying the single stream
            // URI.
            assertEquals("2:" + stream + " 10:" + stream, notices());
            assertTrue(texts(clock.findViewById(R.id.TextView_playing)).startsWith("Live"));
            assertTrue(texts(clock.findViewById(R.id.ButtonTime_radio_on_timed)).startsWith("Radio off at"));

            clock.findViewById(R.id.ImageButton_media_next).performClick();
            runServiceCommands();
            // With a single-item playlist, Next gives code 10 again with the same stream.
            assertEquals("10:" + stream, notices());

            // Idling the looper for one hour reaches the off time, and the service then broadcasts
            // that it was killed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            ProgramStart.settle();
            assertEquals("killed", notices());
            assertFalse(((CheckBox) clock.findViewById(R.id.CheckBox_radio_onoff)).isChecked());
        }
    }
}
