/*
 * Builds the choices for a time-selection list from the app's pn_select_time_values string array.
 * Each BITFIELD constant is one bit, and bit n stands for element n of that array, so combined
 * masks such as ALARM_SNOOZE_TIME pick a subset of the array. getSelectTimeEntries and
 * getSelectTimeValues apply the same filter and return arrays of equal length in the same order:
 * labels from formatSelectTimeEntrie and raw value strings respectively.
 * FragmentSelectTimeListLogic pairs these arrays by position. The array is read from resources
 * once and cached in a static field shared by both methods.
 */
package com.dratanix.android.lib.settings;

import android.content.res.Resources;

import java.util.ArrayList;

public class FragmentSelectTimeListUtils {

	/**
	 * Bit positions run from 0 to 46 in declaration order. Java takes a long shift count modulo
	 * 64, so only the first 64 array elements can be selected distinctly.
	 */
	public static long BITFIELD_1_SECOND = 1L;
	public static long BITFIELD_2_SECONDS = (1L << 1);
	public static long BITFIELD_3_SECONDS = (1L << 2);
	public static long BITFIELD_4_SECONDS = (1L << 3);
	public static long BITFIELD_5_SECONDS = (1L << 4);
	public static long BITFIELD_6_SECONDS = (1L << 5);
	public static long BITFIELD_7_SECONDS = (1L << 6);
	public static long BITFIELD_8_SECONDS = (1L << 7);
	public static long BITFIELD_9_SECONDS = (1L << 8);
	public static long BITFIELD_10_SECONDS = (1L << 9);
	public static long BITFIELD_15_SECONDS = (1L << 10);
	public static long BITFIELD_20_SECONDS = (1L << 11);
	public static long BITFIELD_25_SECONDS = (1L << 12);
	public static long BITFIELD_30_SECONDS = (1L << 13);
	public static long BITFIELD_35_SECONDS = (1L << 14);
	public static long BITFIELD_40_SECONDS = (1L << 15);
	public static long BITFIELD_45_SECONDS = (1L << 16);
	public static long BITFIELD_50_SECONDS = (1L << 17);
	public static long BITFIELD_55_SECONDS = (1L << 18);

	public static long BITFIELD_1_MINUTE = (1L << 19);
	public static long BITFIELD_2_MINUTES = (1L << 20);
	public static long BITFIELD_3_MINUTES = (1L << 21);
	public static long BITFIELD_4_MINUTES = (1L << 22);
	public static long BITFIELD_5_MINUTES = (1L << 23);
	public static long BITFIELD_6_MINUTES = (1L << 24);
	public static long BITFIELD_7_MINUTES = (1L << 25);
	public static long BITFIELD_8_MINUTES = (1L << 26);
	public static long BITFIELD_9_MINUTES = (1L << 27);
	public static long BITFIELD_10_MINUTES = (1L << 28);
	public static long BITFIELD_15_MINUTES = (1L << 29);
	public static long BITFIELD_20_MINUTES = (1L << 30);
	public static long BITFIELD_25_MINUTES = (1L << 31);
	public static long BITFIELD_30_MINUTES = (1L << 32);
	public static long BITFIELD_35_MINUTES = (1L << 33);
	public static long BITFIELD_40_MINUTES = (1L << 34);
	public static long BITFIELD_45_MINUTES = (1L << 35);
	public static long BITFIELD_50_MINUTES = (1L << 36);
	public static long BITFIELD_55_MINUTES = (1L << 37);

	public static long BITFIELD_1_HOUR = (1L << 38);
	public static long BITFIELD_2_HOURS = (1L << 39);
	public static long BITFIELD_3_HOURS = (1L << 40);
	public static long BITFIELD_4_HOURS = (1L << 41);
	public static long BITFIELD_5_HOURS = (1L << 42);
	public static long BITFIELD_6_HOURS = (1L << 43);
	public static long BITFIELD_12_HOURS = (1L << 44);

	public static long BITFIELD_1_DAY = (1L << 45);

	public static long BITFIELD_1_YEAR = (1L << 46);

	/**
	 * Each mask is an OR of the single bits above; a bit beyond the array's length selects
	 * nothing.
	 */
	public static long SCREEN_SAVER_TIMEOUT = BITFIELD_10_SECONDS
			| BITFIELD_20_SECONDS | BITFIELD_30_SECONDS | BITFIELD_40_SECONDS
			| BITFIELD_50_SECONDS | BITFIELD_1_MINUTE | BITFIELD_2_MINUTES
			| BITFIELD_3_MINUTES | BITFIELD_5_MINUTES | BITFIELD_10_MINUTES
			| BITFIELD_20_MINUTES | BITFIELD_1_YEAR;

	public static long SCREEN_SAVER_MOVE_DELAY = BITFIELD_10_SECONDS
			| BITFIELD_20_SECONDS | BITFIELD_30_SECONDS | BITFIELD_1_MINUTE
			| BITFIELD_2_MINUTES | BITFIELD_3_MINUTES | BITFIELD_5_MINUTES
			| BITFIELD_10_MINUTES | BITFIELD_1_YEAR;

	public static long ALARM_KILLER_TIME = BITFIELD_1_MINUTE
			| BITFIELD_5_MINUTES | BITFIELD_10_MINUTES | BITFIELD_30_MINUTES
			| BITFIELD_1_HOUR | BITFIELD_2_HOURS;

	public static long ALARM_SNOOZE_TIME = BITFIELD_5_MINUTES
			| BITFIELD_10_MINUTES | BITFIELD_15_MINUTES | BITFIELD_20_MINUTES
			| BITFIELD_25_MINUTES | BITFIELD_30_MINUTES | BITFIELD_35_MINUTES
			| BITFIELD_40_MINUTES | BITFIELD_45_MINUTES | BITFIELD_50_MINUTES
			| BITFIELD_55_MINUTES | BITFIELD_1_HOUR;

	static String[] mEntriesList = null;
	/**
	 * Filled by the first getter call and never reloaded, so later calls use that array whatever
	 * Resources they pass.
	 */
	static String[] mValuesList = null;

	/**
	 * Values are milliseconds, and only the largest non-zero unit is named. For example, 90000
	 * gives seconds 30, minutes 1 and hours 0, so the single-minute string is returned and the 30
	 * seconds are dropped. 172800000 gives days 2, so the plural day string is returned with "2".
	 * Anything under 1000, including zero and negative values, falls through to the empty string.
	 */
	static public String formatSelectTimeEntrie(
			Resources inResources,
			long inSelectTime) {
		long diff = 0;

		diff = inSelectTime;

		long seconds = (diff / (1000)) % 60;
		long minutes = (diff / (60000)) % 60;
		// Each unit is reduced modulo the next larger one, with a 365-day year. A value of 400
		// days therefore reports 1 year, because the year check comes first.
		long hours = (diff / (3600000)) % 24;
		long days = (diff / (86400000)) % 365;
		long years = (diff / (31536000000L));

		boolean dispYear = (years > 0);
		boolean dispDay = (days > 0);
		boolean dispHour = (hours > 0);
		boolean dispMinute = (minutes > 0);
		boolean dispSecond = (seconds > 0);

		if (dispYear) {
			if (years == 1) {
				return inResources
						.getString(R.string.pn_settings_confirm_year);
			} else {
				return inResources.getString(
						R.string.pn_settings_confirm_years,
						Long.toString(years));
			}
		} else if (dispDay) {
			if (days == 1) {
				return inResources.getString(R.string.pn_settings_confirm_day);
			} else {
				return inResources.getString(
						R.string.pn_settings_confirm_days, Long.toString(days));
			}
		} else if (dispHour) {
			if (hours == 1) {
				return inResources.getString(R.string.pn_settings_confirm_hour);
			} else {
				return inResources.getString(
						R.string.pn_settings_confirm_hours,
						Long.toString(hours));
			}
		} else if (dispMinute) {
			if (minutes == 1) {
				return inResources
						.getString(R.string.pn_settings_confirm_minute);
			} else {
				return inResources.getString(
						R.string.pn_settings_confirm_minutes,
						Long.toString(minutes));
			}
		} else if (dispSecond) {
			if (seconds == 1) {
				return inResources
						.getString(R.string.pn_settings_confirm_second);
			} else {
				return inResources.getString(
						R.string.pn_settings_confirm_seconds,
						Long.toString(seconds));
			}
		}

		return "";
	}

	static public String[] getSelectTimeEntries(Resources inResources, 
											long inSelectTime,
											long inFeatureBitfield) {

		if (inResources == null) {
			return null;
		}
		long lFeatureBitfield = inFeatureBitfield;
		
		if( mValuesList == null )
			mValuesList = inResources.getStringArray(R.array.pn_select_time_values);

		if (mValuesList.length <= 0) {
			return null;
		}

		// -1 means there is no current value. Otherwise the current value must be in the array or
		// null is returned, and its bit is forced on so that it stays selectable even if the mask
		// omits it. For example, a mask without bit 19 and a current time equal to element 19
		// still yields that row.
		if (inSelectTime != -1) {
			// Okay, we have a set value, check if the selected value is included
			// If not, then we have to return null.
			boolean found = false;
			for (int index = 0; index < mValuesList.length; index++) {
				if (inSelectTime == Long.valueOf(mValuesList[index])) {

					if (((1L << index) & lFeatureBitfield) == 0) {
						lFeatureBitfield = lFeatureBitfield | (1L << index);
					}

					found = true;
					break;
				}
			}

			if (found == false) {
				return null;
			}
		}


		ArrayList<String> createdEntiesList = new ArrayList<String>();

		String entrie;
		// Keeps array order, so the label at position k of the result matches value k from
		// getSelectTimeValues called with the same arguments.
		for (int index = 0; index < mValuesList.length; index++) {
			if (((1L << index) & lFeatureBitfield) == 0) {
				continue;
			}

			// Each kept value is parsed with Long.valueOf, so a non-numeric array element throws
			// NumberFormatException.
			entrie = formatSelectTimeEntrie(
					inResources,
					Long.valueOf(mValuesList[index]) );
			
			createdEntiesList.add(entrie);
		}
		
		return createdEntiesList.toArray(new String[createdEntiesList.size()]);
	}

	static public String[] getSelectTimeValues(Resources inResources, 
											long inSelectTime,
											long inFeatureBitfield) {

		if (inResources == null) {
			return null;
		}
		long lFeatureBitfield = inFeatureBitfield;

		if( mValuesList == null )
			mValuesList = inResources.getStringArray(R.array.pn_select_time_values);

		if (mValuesList.length <= 0) {
			return null;
		}
		
		// Same check and forced bit as in getSelectTimeEntries; the two must stay identical or the
		// label and value arrays fall out of step.
		if (inSelectTime != -1) {
			// Okay, we have a set value, check if the selected value is included
			// If not, then we have to return null.
			boolean found = false;
			for (int index = 0; index < mValuesList.length; index++) {
				if (inSelectTime == Long.valueOf(mValuesList[index])) {

					if (((1L << index) & lFeatureBitfield) == 0) {
						lFeatureBitfield = lFeatureBitfield | (1L << index);
					}

					found = true;
					break;
				}
			}

			if (found == false) {
				return null;
			}
		}

		ArrayList<String> createdValuesList = new ArrayList<String>();

		for (int index = 0; index < mValuesList.length; index++) {
			if ((((1L << index) & lFeatureBitfield) == 0)) {
				continue;
			}
			// Returns the raw strings rather than parsed longs; the logic class parses them back
			// with Long.valueOf when a row is chosen.
			createdValuesList.add(mValuesList[index]);
		}

		return createdValuesList.toArray(new String[createdValuesList.size()]);
	}

}
