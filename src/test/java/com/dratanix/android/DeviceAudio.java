/*
 * The device's audio for Robolectric's media player (a test-side stand-in, not program code).
 * On a device the MediaPlayer opens the alarm's sound itself: a ringtone, a track, a raw resource
 * or an internet stream. Robolectric's ShadowMediaPlayer opens nothing and refuses a source it has
 * no media info for, so a run gives it media info for every source the run plays. It lives under
 * src/test/java because stubs/ is a main source root without Robolectric on its class path.
 */
package com.dratanix.android;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public final class DeviceAudio {

    /** Every source the player was given during the run, in order. */
    public static final List<DataSource> PLAYED = new ArrayList<DataSource>();

    /**
     * Only static members; never instantiated.
     */
    private DeviceAudio() {
    }

    /** Each source plays for a minute and is prepared at once. */
    public static void install() {
        // Cleared on each install so that one run's list never holds sources from an earlier run
        // in the same process.
        PLAYED.clear();
        // The shadow asks this provider for the media info of each data source it is given, so the
        // lambda records the sources in the order the program sets them.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            PLAYED.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }
}
