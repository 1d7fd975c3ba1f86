/*
 * Changes the picker's settings screens and then checks what the picker lists, using media files
 * that PickerRuns writes into a temporary folder. The picker opens from the clock's playing text,
 * and its menu item 1 opens the settings. PickerRuns.pick opens a row by its label and tick
 * toggles a checkbox by its label. The first test hides albums, music tracks and silent tracks and
 * shows playlists among songs. The second shows that a stored prefIsMusic of 0 applies before any
 * settings screen is opened. The track-type switch is static, so @After resets it between tests.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import static com.dratanix.android.lib.pnpicker.PickerRuns.pick;
import static com.dratanix.android.lib.pnpicker.PickerRuns.row;
import static com.dratanix.android.lib.pnpicker.PickerRuns.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.pnpicker.PickerRuns;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker's settings (112, 116, 118, 119), reached from the picker's menu. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPickerSettingsMainTest {

    /**
     * A new folder for each test, so the media from one run does not leak into the next.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void showAllTrackTypesAgain() {
        // The track type switches live in static fields that outlast one test.
        PnPickerUtilTrackCheckBoxButtons.setPrefIsMusic(RuntimeEnvironment.getApplication(), 1);
    }

    private static Activity picker(Activity clock) {
        clock.findViewById(R.id.TextView_playing).performClick();
        return ProgramStart.follow();
    }

    private static Activity back(Activity a) {
        // Going back returns to the previous screen, and follow hands over that activity.
        a.onBackPressed();
        return ProgramStart.follow();
    }

    @Test
    public void eachSettingChangesWhatThePickerLists() throws Exception {
        PickerRuns.media(dir.getRoot());
        Activity a = picker(ProgramStart.toClock());
        shadowOf(a).clickMenuItem(1); // the picker's "picker settings"
        a = ProgramStart.follow();

        a = pick(a, "Playlists");
        tick(a, "Albums");
        a = back(a);
        a = pick(a, "Songs");
        tick(a, "Show music tracks");
        a = pick(a, "Song list items to show");
        tick(a, "Silent");
        tick(a, "Playlists");
        a = back(back(back(a)));
        // The three backs leave the settings screens and land on the clock, fragment index 16.
        assertEquals(16, a.getIntent().getIntExtra("fragmentIndex", -1));

        a = picker(a);
        // Ticking "Albums" under Playlists has removed the Albums row from the picker's top list,
        // while Artists stays.
        assertNull(row(a, "Albums"));
        assertNotNull(row(a, "Artists"));
        a = pick(a, "Songs");
        // "Silent" is hidden by the item ticked in the song list settings, and "Noon" by switching
        // off music tracks. "Playlists" now appears among the songs.
        assertNull(row(a, "Silent"));
        assertNull(row(a, "Noon"));
        assertNotNull(row(a, "Playlists"));
    }

    /** What an earlier run stored (music tracks hidden) holds from the start, before 118 is seen. */
    @Test
    public void aStoredTrackTypeChoiceHoldsFromTheStart() throws Exception {
        PickerRuns.media(dir.getRoot());
        // commit() writes at once, so the choice is stored before the clock and picker start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("prefIsMusic", 0).commit();
        Activity a = pick(picker(ProgramStart.toClock()), "Songs");
        assertNull(row(a, "Noon"));
        // Only music tracks are hidden by a prefIsMusic of 0, so "Silent" is still listed.
        assertNotNull(row(a, "Silent"));
    }
}
