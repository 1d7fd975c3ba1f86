/*
 * Drives the alarm editing screens under Robolectric the way a user would. Each helper clicks a
 * view and then calls ProgramStart.follow, so every step returns the screen that the click opened
 * and the caller must carry it forward. The first test builds a new alarm from the standard entry
 * and sets its time, label and repeat days. It then checks that revert restores the stored row,
 * and finally saves and deletes the alarm. The second test checks that revert on a long-pressed
 * preset leaves that preset stored. Alarms.getAlarm reads the database directly, so the assertions
 * check stored rows as well as views.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: create an alarm from the standard preset (48 with 52, 49, 50), revert, save, delete. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSetAlarmMainTest {

	/**
	 * Robolectric does not lay out list rows by itself; populateItems creates them, so getChildAt
	 * returns a row view instead of null.
	 */
	private static ListView list(Activity a, int id) {
		ListView lv = a.findViewById(id);
		shadowOf(lv).populateItems();
		return lv;
	}

	/**
	 * The position is passed both as the row position and as the row id, so the screen's click
	 * handler sees the same index either way.
	 */
	private static Activity clickRow(Activity a, int position) {
		ListView lv = list(a, android.R.id.list);
		lv.performItemClick(lv.getChildAt(position), position, position);
		return ProgramStart.follow();
	}

	/**
	 * The return value is the newly started activity, so callers reassign their activity variable
	 * after any click that changes screen.
	 */
	private static Activity click(View parent, int id) {
		parent.findViewById(id).performClick();
		return ProgramStart.follow();
	}

	/**
	 * Searching from the decor view finds ids inside any fragment of the activity's window.
	 */
	private static Activity click(Activity a, int id) {
		return click(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void newAlarmGetsTimeEmptyLabelAndDaysThenRevertSaveDelete() {
		Activity clock = ProgramStart.toClock();
		shadowOf(clock).clickMenuItem(R.id.pn_menu_item_fragment_alarm);
		Activity a = click(ProgramStart.follow(), R.id.LinearLayout_add_alarm_standard);

		// The keys 0, 7, 3, 0 are typed on the keypad screen. The checks below expect them to read
		// as 7:30 AM and to be stored as 730.
		a = click(a, R.id.TextView_set_alarm_time); // keypad (52)
		for (int key : new int[] {R.id.btnKey0, R.id.btnKey7, R.id.btnKey3, R.id.btnKey0}) {
			a.findViewById(key).performClick();
		}
		a = click(a, R.id.Button_set_time_ok);
		assertEquals("7:30 AM", text(a.getWindow().getDecorView(), R.id.TextView_set_alarm_time));
		// The later database checks and the final null check after deletion all use this id. A
		// value of -1 would mean the screen was opened without one.
		int id = a.getIntent().getIntExtra("dbAlarmId", -1); // the new copy of preset 7

		// Clearing the label to empty is what later makes the saved row hide its label view.
		a = clickRow(a, FragmentSetAlarmMainLogic.LIST_LABEL_INDEX); // label (49)
		((EditText) a.findViewById(R.id.EditText_label)).setText("");
		a = click(a, R.id.Button_edit_label_ok);

		a = clickRow(a, FragmentSetAlarmMainLogic.LIST_REPEAT_INDEX); // repeat (50), Monday first
		// A null view is enough, because only the position reaches the handler. Position 0 is
		// expected below to be Monday.
		list(a, android.R.id.list).performItemClick(null, 0, 0);
		a = click(a, R.id.Button_edit_repeat_ok);
		assertEquals("Monday", text(list(a, android.R.id.list).getChildAt(0), R.id.list_line2));

		// vibrate on, then revert: the stored alarm is as it was before
		assertTrue(a.findViewById(R.id.Button_alarm_revert).isEnabled()); // the repeat change can be undone
		// The toggle writes to the database at once, as the next assertion shows. Revert therefore
		// has to write the earlier values back rather than just drop unsaved edits.
		a.findViewById(R.id.DontPressWithParentLayout_set_alarm_vibrate_onoff).performClick();
		assertTrue(Alarms.getAlarm(a, id).mDbAlarmConfig.mVibrateIsOn);
		// Revert keeps the same screen open, so no follow call is needed here.
		a.findViewById(R.id.Button_alarm_revert).performClick();
		DbAlarm stored = Alarms.getAlarm(a, id);
		assertFalse(stored.mDbAlarmConfig.mVibrateIsOn);
		assertEquals(730, stored.mTime);
		assertEquals("", stored.mLabel);

		a = click(a, R.id.Button_alarm_save); // back to the list (32)
		ListView alarms = list(a, R.id.alarms_list);
		// The new alarm plus the one row already listed; the count drops to 1 after deletion.
		assertEquals(2, alarms.getCount());
		View row = alarms.getChildAt(0);
		assertEquals("7:30", text(row, R.id.FragmentAlarmTextView_timeDisplay));
		assertEquals(View.GONE, row.findViewById(R.id.FragmentAlarmTextView_label).getVisibility());

		a = click(row, R.id.FragmentAlarmDigitalClock_digitalClock); // edit it, then delete
		a.findViewById(R.id.Button_alarm_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		a = ProgramStart.follow();
		assertEquals(1, list(a, R.id.alarms_list).getCount());
		assertNull(Alarms.getAlarm(a, id));
	}

	@Test
	public void revertOnAPresetKeepsThePreset() {
		Activity clock = ProgramStart.toClock();
		shadowOf(clock).clickMenuItem(R.id.pn_menu_item_fragment_alarm);
		// A long press, not a click, opens preset 7 itself instead of a new copy of it.
		ProgramStart.follow().findViewById(R.id.LinearLayout_add_alarm_standard).performLongClick();
		Activity a = ProgramStart.follow(); // preset 7 itself (long press: edit the preset)
		// The value is read before toggling, so the test holds whatever the preset's starting
		// value is.
		boolean vibrate = Alarms.getAlarm(a, 7).mDbAlarmConfig.mVibrateIsOn;
		a.findViewById(R.id.DontPressWithParentLayout_set_alarm_vibrate_onoff).performClick();
		a.findViewById(R.id.Button_alarm_revert).performClick();
		DbAlarm preset = Alarms.getAlarm(a, 7);
		assertNotNull(preset);
		assertEquals(vibrate, preset.mDbAlarmConfig.mVibrateIsOn);
	}
}
