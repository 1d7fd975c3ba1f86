/*
 * Reads the screensaver show-items bit mask and, for each item it enables, looks up that view in
 * the time layout, makes it visible and stores it in the inherited field. Items the mask disables
 * leave their field null. All of this happens once in the constructor, and radioIsOnNow affects
 * only the radio text item.
 */
package com.dratanix.android.lib.fragmenttime;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * set per screensaver preferences on TIME views
 */
public class FragmentTimeScreensaverView extends FragmentTimeBaseControls {
	public static final String TAG = "FragmentTimeScreensaverView";

	/**
	 * The views must exist in fragmentTimeView's layout, since each enabled item is dereferenced
	 * right after findViewById.
	 */
	FragmentTimeScreensaverView(View fragmentTimeView, boolean radioIsOnNow) {
		//
		// find View instances that are visible
		//
		final Context context = fragmentTimeView.getContext();
		// Bits tested below: 0x1 clock, 0x2 date, 0x4 battery, 0x10 next alarm, 0x20 alarm signal,
		// 0x100 radio text, 0x200 radio text only while the radio is on.
		final int showItems = PnUtilPref.getIntPref(context, "TimeSettingsScreenSaverShowIntPref", 819);

		// clock
		if ((showItems & 0x1) != 0)
			mTime = (PnDigitalClock) fragmentTimeView.findViewById(R.id.PnDigitalClock_time);
		else
			mTime = null;
		// Only the clock's visibility is set both ways, so a disabled clock is hidden with GONE.
		// The other items are only made visible and otherwise keep their layout visibility.
		fragmentTimeView.findViewById(R.id.PnDigitalClock_time).setVisibility(mTime != null ? View.VISIBLE : View.GONE);

		// date
		if ((showItems & 0x2) != 0) {
			mDate = (TextView) fragmentTimeView.findViewById(R.id.TextView_date);
			mDate.setVisibility(View.VISIBLE);
		} else {
			mDate = null;
		}

		// requires next alarm
		if (((showItems & 0x10) != 0) && ((showItems & 0x20) != 0)) {
			mNextAlarmSignal = (TextView) fragmentTimeView.findViewById(R.id.TextView_time_nextAlarmSignal);
			mNextAlarmSignal.setVisibility(View.VISIBLE);
		} else {
			mNextAlarmSignal = null;
		}

		if ((showItems & 0x10) != 0) {
			mNextAlarm = (TextView) fragmentTimeView.findViewById(R.id.TextView_time_nextAlarm);
			mNextAlarm.setVisibility(View.VISIBLE);
		} else {
			mNextAlarm = null;
		}

		// does user want the radio playing text displayed
		final boolean scrSvrOnOffTuneShow = ((showItems & 0x100) != 0);
		// with 0x200 set, it is only shown while the radio is on
		final boolean scrSvrOnOrOffTune = (scrSvrOnOffTuneShow && (!((showItems & 0x200) != 0) || radioIsOnNow));
		// Example: with 0x100 and 0x200 set and the radio off, the text is skipped; with 0x100
		// alone it is shown whatever the radio state.
		if (scrSvrOnOrOffTune) {
			mRadioPlaying = (TextView) fragmentTimeView.findViewById(R.id.TextView_playing);
			mRadioPlaying.setVisibility(View.VISIBLE);
		} else {
			mRadioPlaying = null;
		}

		// battery
		if ((showItems & 0x4) != 0) {
			mBatteryDisplay = (TextView) fragmentTimeView.findViewById(R.id.TextView_battery);
			mBatteryDisplay.setVisibility(View.VISIBLE);
		} else {
			mBatteryDisplay = null;
		}
	}
}
