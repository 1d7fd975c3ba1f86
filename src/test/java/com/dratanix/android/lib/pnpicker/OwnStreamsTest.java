/*
 * Drives the own stream screens from the clock's picker. An entry with only the preset prefix or
 * with no title is refused with a toast; a valid one is stored and listed, then edited and deleted
 * through the row's context menu. stored reads the station table directly, so the saved form of
 * the address can be checked.
 */
package com.dratanix.android.lib.pnpicker;

import static com.dratanix.android.UserActions.contextItem;
import static com.dratanix.android.UserActions.confirm;
import static com.dratanix.android.UserActions.tapRow;
import static com.dratanix.android.UserActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Own streams (145) from the clock: refused entries, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class OwnStreamsTest {

    /**
     * Fills both fields and presses OK, then returns the same activity so a refused entry can be
     * retried on that screen.
     */
    private static Activity ok(Activity a, String source, String title) {
        ((EditText) a.findViewById(R.id.EditText_source)).setText(source);
        ((EditText) a.findViewById(R.id.EditText_title)).setText(title);
        a.findViewById(R.id.Button_new_inet_stream_ok).performClick();
        ProgramStart.settle();
        return a;
    }

    /** The address stored for the one own stream (the directory's countries are 276 and 826). */
    private static String stored(Activity a) {
        // Scans all station rows and returns the first with mAltSourceActive 2; the directory's
        // rows are skipped.
        for (DbSmilByPnRadioStation s : DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationInList(a)) {
            if (s.mAltSourceActive == 2) return s.mAltSource;
        }
        return null;
    }

    @Test
    public void createEditDelete() {
        Activity a = ProgramStart.toClock();
        a.findViewById(R.id.TextView_playing).performClick();
        tapRow(ProgramStart.follow(), "Internet radio");
        tapRow(ProgramStart.follow(), "Add a new internet stream");
        a = ProgramStart.follow();
        // The source field opens prefilled with the scheme, and that alone is refused below as no
        // address.
        assertEquals("http://", ((EditText) a.findViewById(R.id.EditText_source)).getText().toString());
        ok(a, "http://", "Mine");
        assertEquals("Please enter a stream address", ShadowToast.getTextOfLatestToast());
        ok(a, "http://127.0.0.1:8000/live.M3U", "");
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ok(a, "http://127.0.0.1:8000/live.M3U", "Mine");

        a = ProgramStart.follow();
        assertTrue(texts(a.findViewById(android.R.id.list)).endsWith("|Mine|"));
        // The stored address gets a prefix chosen from the file's extension: #m# for the M3U here,
        // and #p# for the PLS below.
        assertEquals("#m#http://127.0.0.1:8000/live.M3U", stored(a));

        contextItem(a, 2, "Edit");
        a = ProgramStart.follow();
        // Edit shows the address without its stored prefix.
        assertEquals("http://127.0.0.1:8000/live.M3U", ((EditText) a.findViewById(R.id.EditText_source)).getText().toString());
        ok(a, "http://127.0.0.1:8000/list.pls", "Yours");
        a = ProgramStart.follow();
        assertTrue(texts(a.findViewById(android.R.id.list)).endsWith("|Yours|"));
        assertEquals("#p#http://127.0.0.1:8000/list.pls", stored(a));

        contextItem(a, 2, "Delete");
        // confirm answers the delete dialog, and the list on the same activity no longer shows the
        // stream.
        confirm();
        assertFalse(texts(a.findViewById(android.R.id.list)).contains("Yours"));
    }
}
