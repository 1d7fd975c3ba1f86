/*
 * Sets two alarm preferences through the screens and checks both what is stored and one of their
 * effects. From the clock the test opens the alarm list and then the settings (33). There it picks
 * a snooze time on a select list (160), then opens the advanced screen (34) and picks an action
 * for the volume-up key. Finally it turns the radio on from the clock, drains the service queue
 * and presses volume up. The key must be consumed and must send the player a message command. Each
 * screen change goes through ProgramStart.follow, so the helpers return the newly started
 * activity.
 */
package com.dratanix.android.lib.fragmentalarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.fragmenttime.FragmentTimeMainUtils;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: alarm settings (33, 34): the snooze time, and what the volume-up key does while the radio plays. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAlarmSettingsTest {

	private static ListView list(Activity a) {
		ListView lv = a.findViewById(android.R.id.list);
		// Rows must be laid out before getChildAt and getItemAtPosition are read.
		shadowOf(lv).populateItems();
		return lv;
	}

	private static Activity clickRow(Activity a, int position) {
		ListView lv = list(a);
		// Passes the row view with the position used as the id as well.
		lv.performItemClick(lv.getChildAt(position), position, position);
		return ProgramStart.follow();
	}

	/** On the select list (160): checks the entry shown as text, then OK. */
	private static Activity choose(Activity a, String text) {
		ListView lv = list(a);
		int i = 0;
		// Walks forward to the first item equal to the text, so the entry must be in the list.
		while (!text.equals(lv.getItemAtPosition(i))) {
			i++;
		}
		lv.performItemClick(lv.getChildAt(i), i, i);
		a.findViewById(R.id.Button_select_time_ok).performClick();
		return ProgramStart.follow();
	}

	@Test
	public void snoozeTimeAndVolumeKeyAreStoredAndTheKeyActsWhileTheRadioPlays() {
		Activity clock = ProgramStart.toClock();
		shadowOf(clock).clickMenuItem(R.id.pn_menu_item_fragment_alarm);
		Activity a = ProgramStart.follow();
		shadowOf(a).clickMenuItem(R.id.fragment_alarm_list_menu_item_alarm_settings);
		a = ProgramStart.follow(); // 33

		a = clickRow(a, FragmentAlarmSettingsMainLogic.ALARM_SETTING_SNOOZE_TIME_INDEX);
		// 600000 ms is ten minutes. The text is formatted the same way the list formats its
		// entries, so the search finds it.
		a = choose(a, FragmentSelectTimeListUtils.formatSelectTimeEntrie(a.getResources(), 600000L));
		assertEquals(600000L, PnUtilPref.getLongPref(a, FragmentAlarmSettingsMainLogic.PREF_NAME_SNOOZE_TIME, -1));

		a = clickRow(a, FragmentAlarmSettingsMainLogic.ALARM_SETTING_ADV_SETTINGS_INDEX); // 34
		a = clickRow(a, FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_VOLUME_UP_INDEX);
		a = choose(a, "Volume down");
		// After OK the program returns to the advanced screen, 34.
		assertEquals(34, a.getIntent().getIntExtra("fragmentIndex", -1));
		// Choosing "Volume down" stores 4 under the volume-up key preference.
		assertEquals(4, PnUtilPref.getIntPref(a, FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_VOLUME_UP, -1));

		// the radio on, volume up pressed: the player is told to turn the volume down
		clock = ProgramStart.toClock();
		clock.findViewById(R.id.DontPressWithParentLayout_radio_onoff).performClick();
		ProgramStart.settle();
		assertTrue(FragmentTimeMainUtils.getRadioIsOn());
		// The empty body only drains the queue, so the next read returns the key's command and
		// nothing from the radio's start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// the radio's own start
		}
		// Both the down and the up event must return true, meaning the screen consumed the key.
		assertTrue(clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(clock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		Intent volume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("cmdMessage", volume.getStringExtra("command"));
		// The chosen action reaches the player as message 19 in a "cmdMessage" command.
		assertEquals(19, volume.getIntExtra("message", -1));
	}
}
