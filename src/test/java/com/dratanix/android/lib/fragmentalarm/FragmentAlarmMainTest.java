/*
 * Walks the alarm list screen opened from the clock's menu. The list shows the one preset alarm,
 * and its on/off switch, long-press menu and options menu each change what is stored. Changes are
 * checked through the system's formatted next-alarm text, which is empty once no alarm is enabled.
 * populateItems is called again after a change so that the list's child views show the adapter's
 * current state.
 */
package com.dratanix.android.lib.fragmentalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.UserActions;
import com.dratanix.android.app.clockradiobypn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: the alarm list (32), opened from the clock's menu. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAlarmMainTest {

	private static String nextAlarm(Activity a) {
		// The system's formatted next-alarm text, read after each change to see whether an alert
		// is set.
		return Settings.System.getString(a.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheAlarmItsSwitchAndContextMenuTurnItOffAndOnAndDeleteIt() {
		Activity clock = ProgramStart.toClock();
		shadowOf(clock).clickMenuItem(R.id.pn_menu_item_fragment_alarm);
		Activity list = ProgramStart.follow();

		ListView alarms = list.findViewById(R.id.alarms_list);
		// populateItems lays out the adapter's rows, so getChildAt returns views to read and
		// click.
		shadowOf(alarms).populateItems();
		assertEquals(1, alarms.getCount()); // the preset user alarm, row 11
		View row = alarms.getChildAt(0);
		assertEquals("12:34", text(row, R.id.FragmentAlarmTextView_timeDisplay));
		assertEquals("every day", text(row, R.id.FragmentAlarmTextView_daysOfWeek));
		assertEquals("lb1", text(row, R.id.FragmentAlarmTextView_label));
		// The preset is enabled at the start, so the next-alarm text is set.
		assertNotEquals("", nextAlarm(list));

		// the switch turns it off: no next alarm
		row.findViewById(R.id.DontPressWithParentLayout_alarm_onoff).performClick();
		assertEquals("", nextAlarm(list));

		// long press, first item of the context menu: on again
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Three menu items. This test uses item 0 to turn the alarm on and item 2 to delete it.
		assertEquals(3, menu.getListView().getCount());
		menu.getListView().performItemClick(null, 0, 0);
		assertNotEquals("", nextAlarm(list));
		shadowOf(alarms).populateItems(); // the row shows it at once
		assertTrue(((CheckBox) alarms.getChildAt(0).findViewById(R.id.CheckBox_alarm_onoff)).isChecked());

		// delete from the context menu: the row goes once OK is pressed
		alarms.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
		// Delete asks for confirmation. UserActions.confirm presses OK, and only then does the
		// count drop to 0.
		UserActions.confirm();
		assertEquals(0, alarms.getCount());
		assertEquals("", nextAlarm(list));

		// the options menu leads on to the alarm settings
		shadowOf(list).clickMenuItem(R.id.fragment_alarm_list_menu_item_alarm_settings);
		// The settings screen is started with fragment index 33.
		assertEquals(33, shadowOf(list).getNextStartedActivity().getIntExtra("fragmentIndex", -1));
	}
}
