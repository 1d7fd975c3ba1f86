/*
 * Runs each general settings job from the clock: the main list, the tab choices and their effect
 * on the clock menu, the volume presets, the about screen, the password-guarded player settings
 * and the search for other installed variants. The static helpers read the ListFragment in the
 * clock's frame by row id, not by position, because the adapter leaves hidden rows out and
 * positions shift. tap goes through the list's item click, which also reaches hidden rows by id.
 * tick goes through a shown row view's own listener. Each test starts at the clock and follows
 * screens in order, so a helper can only read the screen currently shown.
 */
package com.dratanix.android.lib.generalsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.utils.PNDevelopSettings;
import com.dratanix.android.lib.utils.PNUpdateSettingsHandler;
import com.dratanix.android.lib.utils.PnGeneralVolumeUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The general settings jobs (screens 1, 2, 15, 6, 4, 3), each run from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FragmentGeneralSettingsJobsTest {

    /**
     * Every screen here hosts its list fragment in this one frame, so list() works for all of
     * them.
     */
    static final int FRAME = com.dratanix.android.app.clockradiobypn.R.id.FrameLayout_clock_radio;

    static ListView list(Activity a) {
        return ((ListFragment) a.getFragmentManager().findFragmentById(FRAME)).getListView();
    }

    /** Ids of the rows the list shows (hidden rows are left out by SettingsListAdapter). */
    static List<Long> ids(ListView l) {
        List<Long> r = new ArrayList<>();
        // Ids stay fixed when rows are hidden, while positions move up; the fragments match clicks
        // on these ids.
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(l.getAdapter().getItemId(i));
        return r;
    }

    static SettingsData row(ListView l, long id) {
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (l.getAdapter().getItemId(i) == id) return (SettingsData) l.getAdapter().getItem(i);
        // Null when the id is not among the shown rows, as for a hidden row.
        return null;
    }

    /** A tap on a plain row: the ListView hands the row id to the fragment's onListItemClick. */
    static void tap(ListView l, long id) {
        int pos = ids(l).indexOf(id);
        // For a hidden row indexOf gives -1, so no view is passed and the position is -1, but the
        // id still reaches onListItemClick; the tests below use this to open hidden rows.
        l.performItemClick(pos < 0 ? null : l.getAdapter().getView(pos, null, l), pos, id);
        ProgramStart.settle();
    }

    /** A tap on a check-box / radio row: the row view's own click listener (SettingsListAdapter). */
    static void tick(ListView l, long id) {
        int pos = ids(l).indexOf(id);
        // Unlike tap, this needs a shown row: the view is built for its position and clicked, so a
        // hidden id gives position -1.
        l.getAdapter().getView(pos, null, l).performClick();
    }

    static Activity generalSettings() {
        Activity clock = ProgramStart.toClock();
        // Opens general settings from the clock's options menu; follow returns the screen it
        // starts.
        shadowOf(clock).clickMenuItem(com.dratanix.android.app.clockradiobypn.R.id.pn_menu_item_general_settings);
        return ProgramStart.follow();
    }

    @Test
    public void generalSettingsRowsAndClockMenuFollowTheTabChoices() {
        Activity gs = generalSettings();
        // tab choice row 0 is hidden by the code (mode bit 8); time, alarm, volume, update, about
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(list(gs)));
        tap(list(gs), 0); // the hidden row's click: to the tab choice screen
        Activity tc = ProgramStart.follow();
        ListView choices = list(tc);
        assertEquals(2, choices.getAdapter().getCount());
        // Both tab choice rows start ticked, with bit 0 set in each row's mode.
        assertTrue((row(choices, 0).getMode() & 1) != 0 && (row(choices, 1).getMode() & 1) != 0);
        // The screen cannot change the mask itself: its rows are display-only (mode 0x40000000)
        // and its save, Logic.onBackPressed, is called by nothing. Masks stored otherwise:
        PnUtilPref.setIntPref(tc, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, 0);
        tc.onBackPressed();
        Activity back = ProgramStart.follow();
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(list(back))); // none on: both put back
        // The stored 0 has been replaced by 3, which has bits 0 and 1 set, so both tabs are on
        // again.
        assertEquals(3, PnUtilPref.getIntPref(back, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, -1));

        PnUtilPref.setIntPref(back, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, 2); // bit 0 off
        tap(list(back), 0);
        ProgramStart.follow().onBackPressed();
        back = ProgramStart.follow();
        // With bit 0 clear, row 1 (time) leaves the list, and below the clock menu hides time
        // settings as well.
        assertEquals(Arrays.asList(2L, 3L, 4L, 5L), ids(list(back)));
        back.onBackPressed();
        Activity clock = ProgramStart.follow();
        Menu menu = shadowOf(clock).getOptionsMenu();
        assertFalse(menu.findItem(com.dratanix.android.app.clockradiobypn.R.id.pn_menu_item_time_settings).isVisible());
    }

    @Test
    public void volumeChoicesSetTheRowsAndReadTheSystemVolume() {
        Activity gs = generalSettings();
        AudioManager am = (AudioManager) gs.getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream is set to half its maximum, so the expected percentage is a value the
        // shown slider can only get from AudioManager.
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, 0);
        // Expected volume in hundredths of a percent, rounded to nearest: with a maximum of 7 and
        // a volume of 3, (3 * 10000 + 3) / 7 = 4286.
        int alarmPct = (am.getStreamVolume(AudioManager.STREAM_ALARM) * 10000 + am.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2)
                / am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        tap(list(gs), FragmentGeneralSettingsMainLogic.GEN_SETTINGS_VOLUME);
        Activity vol = ProgramStart.follow();
        ListView l = list(vol);
        assertTrue(vol.findViewById(R.id.Button_general_setting_volume_3x).isSelected()); // the start-up update sets 3x

        vol.findViewById(R.id.Button_general_setting_volume_1x).performClick();
        // The 1x preset stores handling mode 1 in the general volume preference.
        assertEquals(1, PnUtilPref.getIntPref(vol, PnGeneralVolumeUtils.GENERAL_VOLUME_HANDLING_MODE_PREF, -1));
        assertEquals(1, row(l, 4).getMode() & 1);                   // system volume set from the chosen volume
        assertEquals(4, row(l, 1).getMode() & 4);                   // fixed alarm volume off: its slider disabled,
        assertEquals(alarmPct, row(l, 1).getVolumePct100());        // showing AudioManager's alarm volume

        vol.findViewById(R.id.Button_general_setting_volume_3x).performClick();
        assertEquals(0, row(l, 1).getMode() & 4);
        // Under 3x the fixed alarm volume is on again: the slider is enabled (bit 2 clear) and
        // shows 8000.
        assertEquals(8000, row(l, 1).getVolumePct100());
        // Under 3x row 5 carries the tick that row 4 carried under 1x.
        assertEquals(1, row(l, 5).getMode() & 1);

        tick(l, 0); // fixed alarm volume off: no longer one of the presets
        assertTrue(vol.findViewById(R.id.Button_general_setting_volume_custom).isSelected());
        // Unticking stores 0 for the fixed alarm volume, and the preset selection moves to custom
        // because no preset matches.
        assertEquals(0, PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(vol));
    }

    @Test
    public void aboutShowsHistoryAndHandsLinksToOtherApps() {
        Activity gs = generalSettings();
        tap(list(gs), FragmentGeneralSettingsMainLogic.GEN_SETTINGS_ABOUT);
        Activity about = ProgramStart.follow();
        ListView l = list(about);
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L, 4L), ids(l)); // developer row (5) hidden by the code

        // The version history row opens a dialog whose message is the version history string
        // resource.
        tap(l, FragmentGeneralSettingsAboutLogic.ABOUT_APP_VERSION_HISTORY_INDEX);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.pn_version_history),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());

        tap(l, FragmentGeneralSettingsAboutLogic.ABOUT_APP_ANDROID_MARKETPLACE_INDEX);
        // getNextStartedActivity takes the intent off the queue, so each tap's intent is read once
        // and in order.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is built from the running package name, so it follows whichever
        // variant runs.
        assertEquals("https://market.android.com/details?id=" + about.getPackageName(), store.getDataString());

        tap(l, FragmentGeneralSettingsAboutLogic.ABOUT_APP_HOME_PAGE_INDEX);
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("http://vendor.example/clock-radio.html", home.getDataString());
    }

    /**
     * Reaches the password screen through the About list's hidden developer row, using tap's click
     * by id alone.
     */
    static Activity passwordScreen() {
        Activity gs = generalSettings();
        tap(list(gs), FragmentGeneralSettingsMainLogic.GEN_SETTINGS_ABOUT);
        Activity about = ProgramStart.follow();
        tap(list(about), FragmentGeneralSettingsAboutLogic.ABOUT_APP_DEVELOPER_SETTINGS_INDEX); // hidden row's click
        return ProgramStart.follow();
    }

    @Test
    public void developerPasswordGuardsThePlayerTypeChoice() {
        Activity pw = passwordScreen();
        ((EditText) pw.findViewById(R.id.EditText_password)).setText("b");
        pw.findViewById(R.id.Button_edit_password_ok).performClick();
        ProgramStart.settle();
        Activity refused = ProgramStart.follow();
        // A wrong password returns to the general settings main fragment instead of opening the
        // developer list.
        assertTrue(refused.getFragmentManager().findFragmentById(FRAME) instanceof FragmentGeneralSettingsMain);

        pw = passwordScreen();
        ((EditText) pw.findViewById(R.id.EditText_password)).setText("a"); // PNDevelopSettings holds it plainly
        pw.findViewById(R.id.Button_edit_password_ok).performClick();
        ProgramStart.settle();
        Activity dev = ProgramStart.follow();
        ListView l = list(dev);
        assertEquals(1, row(l, 0).getMode() & 1); // standard player (16) by default
        tick(l, 1);
        // Ticking row 1 stores player type 4081 and clears row 0's tick, so the two rows act as
        // one choice.
        assertEquals(4081, PNDevelopSettings.getUseInetSrcType(dev));
        assertEquals(0, row(l, 0).getMode() & 1);
    }

    /**
     * The package the answer below names as its sender; the later settings request must be
     * addressed to it.
     */
    static final String SIBLING = "com.dratanix.android.app.clockradiobypn.pro";

    /**
     * Scans every broadcast sent so far and keeps the last one with this action, so a repeated
     * search gives the newest; null if none was sent.
     */
    static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction())) found = i;
        return found;
    }

    @Test
    public void updateSearchListsTheAnsweringVariantAndAsksItForItsSettings() {
        Activity gs = generalSettings();
        tap(list(gs), FragmentGeneralSettingsMainLogic.GEN_SETTINGS_UPDATESEARCH);
        Intent search = lastBroadcast(PNUpdateSettingsHandler.UPDATE_SEARCH);
        // The search names its sender, so an answering variant knows where to reply.
        assertEquals(gs.getPackageName(), search.getStringExtra("fromPackageName"));
        Activity us = ProgramStart.follow();
        ListView l = list(us);
        assertEquals(Arrays.asList(0L), ids(l)); // "searching, please wait"

        // The sibling variant's answer, as its receiver sends it (no second package under Robolectric)
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The search extras echo this app, and the from extras describe the variant; the row line
        // is built from the app name and the version name, as the assert below shows.
        Intent answer = new Intent(PNUpdateSettingsHandler.UPDATE_APP_INFO)
                .putExtra("searchPackageName", us.getPackageName()).putExtra("searchVersion", 150030300)
                .putExtra("fromPackageName", SIBLING).putExtra("fromVerCode", 150030301)
                .putExtra("fromVerName", "15.3.3.1").putExtra("fromAppName", "Clock Radio Pro")
                .putExtra("fromAppIcon", png.toByteArray());
        us.sendBroadcast(answer);
        // The answer is delivered through the main looper, so the list only changes after
        // settling.
        ProgramStart.settle();
        // The waiting row 0 is replaced by the answer's row 1.
        assertEquals(Arrays.asList(1L), ids(l));
        assertEquals("Clock Radio Pro 15.3.3.1", row(l, 1).getLine());

        tap(l, 1);
        Activity back = ProgramStart.follow(); // general settings, which sends the request
        assertTrue(back.getFragmentManager().findFragmentById(FRAME) instanceof FragmentGeneralSettingsMain);
        Intent req = lastBroadcast(PNUpdateSettingsHandler.UPDATE_REQUEST_SETTINGS);
        // The request names the chosen variant as its target and this app as its sender.
        assertEquals(SIBLING, req.getStringExtra("reqPackageName"));
        assertEquals(back.getPackageName(), req.getStringExtra("fromPackageName"));
    }
}
