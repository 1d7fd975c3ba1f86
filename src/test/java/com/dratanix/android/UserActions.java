/*
 * Test helpers that act on a built activity the way a user's taps would, locating the target by
 * its visible text rather than by view ids. texts flattens a view tree into a searchable string
 * that tapRow and the failure messages use. Each action ends with ProgramStart.settle so the
 * program's reaction has finished before the test checks the screen.
 */
package com.dratanix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

/** What a user does on a screen, for tests: tap a list row, an options or a context menu item. */
public final class UserActions {

    /** The visible texts of a view and its children, each followed by '|'. */
    public static String texts(View v) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        String t = (v instanceof TextView && ((TextView) v).getText().length() > 0) ? ((TextView) v).getText() + "|" : "";
        // Children follow their parent depth first, so a row holding texts Alarm and 7:00 gives
        // "Alarm|7:00|"; empty TextViews are skipped.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t += texts(((ViewGroup) v).getChildAt(i));
        return t;
    }

    /** Taps the first row of the screen's list whose texts hold text; returns the screen started. */
    public static Activity tapRow(Activity a, String text) {
        // The screen must use the standard android.R.id.list id. Only rows currently laid out are
        // searched, so a row scrolled out of view is not found.
        ListView list = (ListView) a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // Child index i is counted from the first visible row, so adding
                // getFirstVisiblePosition gives the adapter position.
                int pos = list.getFirstVisiblePosition() + i;
                // A row with its own click listener gets the click directly; otherwise the list's
                // item click goes through to the activity with the adapter's id.
                if (row.hasOnClickListeners()) row.performClick();
                else list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                ProgramStart.settle();
                // Returns the activity that was passed in; an activity started by the tap is
                // picked up with ProgramStart.follow.
                return a;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** Chooses the options-menu item whose title holds title. */
    public static void menu(Activity a, String title) {
        Menu m = shadowOf(a).getOptionsMenu();
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().toString().contains(title)) {
                // Selection goes through onMenuItemSelected with the options panel feature, the
                // path a tap on the menu takes. The options menu must already have been created.
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
                ProgramStart.settle();
                return;
            }
        }
        throw new AssertionError("no menu item '" + title + "'");
    }

    /** Long-presses the list row at pos and chooses the context-menu item whose title holds title. */
    public static void contextItem(Activity a, int pos, String title) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // pos is an adapter position, so it is turned back into a child index; the row must be on
        // screen.
        list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition()));
        ProgramStart.settle();
        // The context menu shows up as a dialog here; with no dialog showing, this throws
        // NullPointerException.
        ListView items = ProgramStart.shownDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).contains(title)) {
                // Both position and id are passed as i, the item's index in the dialog's list.
                items.performItemClick(items.getChildAt(i), i, i);
                ProgramStart.settle();
                return;
            }
        }
        throw new AssertionError("no context item '" + title + "'");
    }

    /** Presses OK on the dialog shown now. */
    public static void confirm() {
        ProgramStart.shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();
    }
}
