/*
 * Checks the first and a repeated start of the program from its start activity. The first start
 * must show the EULA and start nothing until OK, then save the accepted version, fill the alarm
 * and country databases and reach the clock. A second start in the same test must skip the EULA.
 * Cancelling the EULA must finish the start activity and save nothing.
 */
package com.dratanix.android.app.clockradiobypn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.lib.dbalarm.DbAlarmProvider;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryProvider;
import com.dratanix.android.lib.utils.PnUtilPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class ClockRadioByPNTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private static int count(Context context, android.net.Uri uri) {
        // try-with-resources closes the cursor; a null cursor from the provider would throw
        // NullPointerException.
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void firstStartShowsTheEulaThenFillsTheDatabasesAndShowsTheClock_secondStartSkipsTheEula() {
        // The providers and battery state must exist before the activity is built, as on a device.
        ProgramStart.bootDevice();
        ClockRadioByPN start = Robolectric.buildActivity(ClockRadioByPN.class).setup().get();
        ProgramStart.settle();
        AlertDialog eula = ProgramStart.shownDialog();
        assertEquals(mContext.getString(R.string.pn_eula), ((TextView) eula.findViewById(android.R.id.message)).getText().toString());
        // Nothing may start while the EULA is waiting for an answer.
        assertNull(shadowOf(start).getNextStartedActivity());

        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.follow() instanceof ClockRadioByPNActivity);
        // The accepted EULA version is stored under eula_versionCode; the database counts show the
        // first-start setup has run.
        assertEquals(150030300, PnUtilPref.getIntPref(mContext, "eula_versionCode", 0));
        assertEquals(11, count(mContext, DbAlarmProvider.CONTENT_URI));
        assertTrue(count(mContext, DbSmilByPnCountryProvider.CONTENT_URI) >= 2);

        // The preference written above is still set, so this second start goes straight on to the
        // clock.
        Robolectric.buildActivity(ClockRadioByPN.class).setup();
        assertNull(ProgramStart.shownDialog());
        assertTrue(ProgramStart.follow() instanceof ClockRadioByPNActivity);
    }

    @Test
    public void cancelOnTheEulaClosesTheProgram() {
        ProgramStart.bootDevice();
        ClockRadioByPN start = Robolectric.buildActivity(ClockRadioByPN.class).setup().get();
        ProgramStart.settle();
        ProgramStart.shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ProgramStart.settle();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // With cancel, the default 0 is read back, so no version was stored.
        assertEquals(0, PnUtilPref.getIntPref(mContext, "eula_versionCode", 0));
    }
}
