/*
 * Holds an alarm's repeat days as a seven-bit mask, where bit i stands for the Calendar day
 * DAY_MAP[i]. It converts the mask to and from the repeat screen's boolean array, into display
 * text, and into a day offset for the next firing. A mask of zero marks a one-shot alarm, which
 * isRepeatSet reports as false.
 */
package com.dratanix.android.lib.dbalarm;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Days of week code as a single int.
 * 0x00: no day
 * 0x01: Monday
 * 0x02: Tuesday
 * 0x04: Wednesday
 * 0x08: Thursday
 * 0x10: Friday
 * 0x20: Saturday
 * 0x40: Sunday
 */
public final class DbAlarmDaysOfWeek {

	/**
	 * Bit i, boolean array index i and row i of the repeat screen all stand for the Calendar day
	 * DAY_MAP[i]; the week starts on Monday.
	 */
	public static final int[] DAY_MAP = new int[] {
		Calendar.MONDAY,
		Calendar.TUESDAY,
		Calendar.WEDNESDAY,
		Calendar.THURSDAY,
		Calendar.FRIDAY,
		Calendar.SATURDAY,
		Calendar.SUNDAY,
	};

	/** All seven day bits set (the code of the every-day preset row). */
	private static final int EVERY_DAY = 0x7f;

	// Bitmask of all repeating days
	private int mDays;

	public DbAlarmDaysOfWeek(int days) {
		mDays = days;
	}

	/**
	 * Week day names of the default locale, indexed by the Calendar day constants.
	 */
	public static DateFormatSymbols getDateFormatSymbols() {
		return new DateFormatSymbols();
	}

	/**
	 * Repeat days for display: "" (or the never text when showNever) for no day, the every day
	 * text for all seven, else the set days in DAY_MAP order, a single day with its full name and
	 * several with short names joined by the day concat text.
	 */
	public String toString(Context context, boolean showNever) {
		// no days
		if (mDays == 0) {
			return showNever ? context.getString(R.string.pn_alarm_repeat_never) : "";
		}

		// every day
		if (mDays == EVERY_DAY) {
			return context.getString(R.string.pn_alarm_repeat_every_day);
		}

		// count selected days
		int dayCount = Integer.bitCount(mDays);

		// short or long form?
		DateFormatSymbols dfs = getDateFormatSymbols();
		// Example: 0x05 (Monday and Wednesday) has two bits, so it gets short names joined by the
		// concat text; 0x04 alone gets Wednesday's full name.
		String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() : dfs.getWeekdays();

		// selected days
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < DAY_MAP.length; i++) {
			if (isSet(i)) {
				// The symbol arrays are indexed by the Calendar constants (Sunday 1 to Saturday 7)
				// that DAY_MAP supplies; their index 0 is not used.
				ret.append(dayList[DAY_MAP[i]]);
				// dayCount now counts the days still to write, so no concat text follows the last
				// one.
				dayCount -= 1;
				if (dayCount > 0) {
					ret.append(context.getString(R.string.pn_alarm_repeat_day_concat));
				}
			}
		}
		return ret.toString();
	}

	private boolean isSet(int day) {
		return ((mDays & (1 << day)) != 0);
	}

	/**
	 * Takes the days from an array in DAY_MAP order, as the repeat screen returns it.
	 */
	public void set(boolean[] days) {
		// Reset first, so days that are false in the array clear their bits; the array needs at
		// least seven entries.
		mDays = 0;
		for (int i = 0; i < DAY_MAP.length; i++) {
			if (days[i]) {
				mDays |= (1 << i);
			}
		}
	}

	public int getCoded() {
		return mDays;
	}

	/**
	 * Returns the days of week as an array of booleans in DAY_MAP order.
	 */
	public boolean[] getBooleanArray() {
		boolean[] ret = new boolean[DAY_MAP.length];
		for (int i = 0; i < DAY_MAP.length; i++) {
			ret[i] = isSet(i);
		}
		return ret;
	}

	public boolean isRepeatSet() {
		return mDays != 0;
	}

	/**
	 * Returns the number of days from the day of c to the next set day: 0 when the day of c is
	 * set, -1 when no day is set.
	 * @param c the day the alarm would fire on without repeat days
	 */
	public int getNextAlarm(Calendar c) {
		if (mDays == 0) {
			return -1;
		}

		// Index of c's day in DAY_MAP: Monday (2) gives 0, Sunday (1) gives 6.
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

		// Example: c on a Friday (index 4) with only Monday set. Offsets 0, 1 and 2 reach Friday,
		// Saturday and Sunday, and offset 3 reaches index 0, Monday, so 3 is returned.
		int dayCount = 0;
		for (; dayCount < DAY_MAP.length; dayCount++) {
			int day = (today + dayCount) % 7;
			if (isSet(day)) {
				break;
			}
		}
		return dayCount;
	}
}
