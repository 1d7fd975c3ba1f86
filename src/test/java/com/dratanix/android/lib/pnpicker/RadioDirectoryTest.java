/*
 * Drives the clock's radio directory from the clock screen: the country list, a country's
 * stations, sorting, hiding a station and a bit rate, picking a station for the radio, hiding a
 * whole country and removing a stream from the radio's list. Each step acts on the screen that
 * ProgramStart.follow returns after the previous tap or menu choice, so the order of taps and
 * follows must match the order in which the program opens its screens. The bit-rate choice is
 * undone after each test by allBitRates.
 */
package com.dratanix.android.lib.pnpicker;

import static com.dratanix.android.UserActions.contextItem;
import static com.dratanix.android.UserActions.menu;
import static com.dratanix.android.UserActions.tapRow;
import static com.dratanix.android.UserActions.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectUtilOnOffButtons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radio directory from the clock: country (128), station (144), its options, hiding a country (129), removing a stream. */
@RunWith(RobolectricTestRunner.class)
public class RadioDirectoryTest {

    /**
     * The second pattern drops every cell that begins with "[", "http" or a "#x#" mark, together
     * with its trailing "|". Both patterns therefore expect texts to end each cell with "|", as
     * the expected strings below do.
     */
    private static String list(Activity a) {
        // Names only: a station row's "[128 Kb/s] Name" gives Name; format, place and address lines go.
        return texts(a.findViewById(android.R.id.list)).replaceAll("\\[\\d+ Kb/s\\] ", "").replaceAll("(\\[|http|#.#)[^|]*\\|", "");
    }

    /**
     * Opens the station picker from the clock by clicking the playing text and then tapping two
     * rows in turn, each on the screen that follow returns. The screen reached last is returned.
     */
    private static Activity toDirectory(Activity clock) {
        clock.findViewById(R.id.TextView_playing).performClick();
        tapRow(ProgramStart.follow(), "Internet radio");
        tapRow(ProgramStart.follow(), "Select a radio station");
        return ProgramStart.follow();
    }

    /** The bit rates chosen live on in a static field of the program: back to all for the next test. */
    @After
    public void allBitRates() {
        SmilByPnXmlSelectUtilOnOffButtons.setPrefAltBaudrates(RuntimeEnvironment.getApplication(), 255);
    }

    @Test
    public void stationsAndHiddenCountry() {
        Activity a = toDirectory(ProgramStart.toClock());
        // The two countries appear in name order. Opening Germany gives its three stations, which
        // are also in name order.
        assertEquals("Germany|United Kingdom|", list(a));
        tapRow(a, "Germany");
        a = ProgramStart.follow();
        assertEquals("Hafen Radio Example|Radio Berlin Example|Spree Welle Example|", list(a));

        menu(a, "Sort order");
        // tapRow returns the screen it tapped. Pressing back on the sort screen returns to the
        // station list, which then shows the new order.
        tapRow(ProgramStart.follow(), "Name, descending").onBackPressed();
        a = ProgramStart.follow();
        assertEquals("Spree Welle Example|Radio Berlin Example|Hafen Radio Example|", list(a));

        menu(a, "Show or hide radio stations");
        a = ProgramStart.follow();
        ((ListView) a.findViewById(android.R.id.list)).setItemChecked(0, false);   // Radio Berlin Example
        a.findViewById(R.id.Button_show_hide_main_ok).performClick();
        a = ProgramStart.follow();
        menu(a, "Show bit rates");
        a = ProgramStart.follow();
        ((ListView) a.findViewById(android.R.id.list)).setItemChecked(1, false);   // 64 kbit/s
        a.findViewById(R.id.Button_show_hide_baudrate_ok).performClick();
        a = ProgramStart.follow();
        assertEquals("Hafen Radio Example|", list(a));

        // The station becomes an active stream (100), chosen for the radio.
        tapRow(a, "Hafen");
        // Hafen is tapped twice: once in the station list and once on the screen that opens next.
        tapRow(ProgramStart.follow(), "Hafen");
        a = ProgramStart.follow();
        // The radio's alarm (number 1) takes this type once a station is chosen. After Germany is
        // hidden, the same field is expected to read -1.
        assertEquals(65536, Alarms.getAlarm(a, 1).mAlarmType);

        // Hiding Germany (129) removes its stations and resets the radio that played one.
        a = toDirectory(a);
        menu(a, "Show or hide countries");
        a = ProgramStart.follow();
        ((ListView) a.findViewById(android.R.id.list)).setItemChecked(0, false);
        a.findViewById(R.id.Button_edit_repeat_ok).performClick();
        a = ProgramStart.follow();
        assertEquals("United Kingdom|", list(a));
        tapRow(a, "United Kingdom");
        tapRow(ProgramStart.follow(), "London Talk");
        a = ProgramStart.follow();
        // The radio's own list now holds the London station as a third row after the two fixed
        // rows. The first two rows stay in place when it is removed.
        assertEquals("Select a radio station|Add a new internet stream|London Talk Example|", list(a));
        assertEquals(-1, Alarms.getAlarm(a, 1).mAlarmType);

        // Index 2 is the London Talk Example row, which follows the two fixed rows.
        contextItem(a, 2, "Remove from list");
        assertEquals("Select a radio station|Add a new internet stream|", list(a));
    }
}
