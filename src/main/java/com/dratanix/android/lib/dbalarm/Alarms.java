/*
 * Keeps the alarm rows of DbAlarmProvider and the single pending alert broadcast in step. Every
 * row change (add, set, delete, enable) ends in setNextAlert, which takes the earlier of the next
 * enabled alarm and the stored snooze. It then either sets one exact RTC_WAKEUP broadcast for that
 * alarm or cancels the broadcast. The snooze lives in two preferences, id and time, and
 * getSnoozeAlarm rebuilds it from its row with the snooze time in mCalenderTime. The scheduler
 * skips one-shot alarms whose time has passed, and they stay enabled in their rows until
 * disableExpiredAlarms runs.
 */
package com.dratanix.android.lib.dbalarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The alarm facade: reads and writes the alarm rows through DbAlarmProvider and keeps one
 * AlarmManager broadcast set for the next alarm to fire (or the snooze, when it comes first).
 * Every method that changes rows reschedules.
 */
public class Alarms {
	public static final String TAG = "Alarms";

	// Action suffixes, after the package name; the manifest repeats <pkg> + suffix literally
	// for the three AlarmReceiver takes (alert, cancel snooze, remove inet stream).
	public static final String ACTION_ALARM_ALERT = ".ALARM_ALERT";
	public static final String ACTION_ALARM_SNOOZE = ".ALARM_SNOOZE";
	public static final String ACTION_ALARM_DISMISS = ".ALARM_DISMISS";
	public static final String ACTION_CANCEL_SNOOZE = ".CANCEL_SNOOZE";
	public static final String ACTION_REMOVE_INET_STREAM = ".REMOVE_INET_STREAM";

	/** Extra of the alert broadcast: the alarm's parcel bytes, read by AlarmReceiver. */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	/**
	 * Prefix of the two Settings.System names of the next alarm. It is 19 characters long: the
	 * time screen shows the name without it (substring(19)) when no title is stored.
	 */
	private static final String SETTING_NEXT_ALARM_PREFIX = "pn_next_alarm_info.";
	private static final String SETTING_NEXT_ALARM_TITLE = ".Title";
	private static final String SETTING_NEXT_ALARM_TYPE = ".Type";

	// Snooze: alarm id and fire time, -1 when no snooze is set.
	private static final String PREF_SNOOZE_ID = "AlarmsSnoozeIdIntPref";
	/**
	 * Both preferences are always set or reset together: saveSnoozeAlert writes both, and
	 * clearSnoozePreference puts -1 in both.
	 */
	private static final String PREF_SNOOZE_TIME = "AlarmsSnoozeTimeLongPref";

	/**
	 * Each full action is the package name plus its suffix, so the actions differ from one
	 * installed package to the next.
	 */
	public static String getActionAlarmAlertString(Context context)
	{ return context.getPackageName() + ACTION_ALARM_ALERT; }
	public static String getActionAlarmSnoozeString(Context context)
	{ return context.getPackageName() + ACTION_ALARM_SNOOZE; }
	public static String getActionAlarmDismissString(Context context)
	{ return context.getPackageName() + ACTION_ALARM_DISMISS; }
	public static String getActionCancelSnoozeString(Context context)
	{ return context.getPackageName() + ACTION_CANCEL_SNOOZE; }
	public static String getActionRemoveINetStreamString(Context context)
	{ return context.getPackageName() + ACTION_REMOVE_INET_STREAM; }

	/**
	 * Settings.System name of the next alarm's sound title (a string).
	 */
	public static String getSystemSettingNextAlarmTitleString(Context context) {
		// For example, package com.x gives "pn_next_alarm_info.com.x.Title", and the type name
		// differs only in its last part.
		return SETTING_NEXT_ALARM_PREFIX + context.getPackageName() + SETTING_NEXT_ALARM_TITLE;
	}

	/**
	 * Settings.System name of the next alarm's type (an int, AlarmType values).
	 */
	public static String getSystemSettingNextAlarmTypeString(Context context) {
		return SETTING_NEXT_ALARM_PREFIX + context.getPackageName() + SETTING_NEXT_ALARM_TYPE;
	}

	/**
	 * Inserts the alarm as a new row, writes the new row id into
	 * alarm.mDbAlarmConfig.mAlarmDbId and reschedules.
	 * @return the time the alarm fires next
	 */
	public static long addAlarm(Context context, DbAlarm alarm) {
		// Built from the alarm before the insert, so the id field it carries is not the new one
		// yet.
		ContentValues values = DbAlarmUtils.createContentValues(alarm);
		Uri uri = context.getContentResolver().insert(DbAlarmProvider.CONTENT_URI, values);
		// The provider returns the new row's uri, whose last segment is the row id; writing it
		// back makes the caller's object match its row.
		alarm.mDbAlarmConfig.mAlarmDbId = (int) ContentUris.parseId(uri);

		// The returned time comes from the in-memory alarm; setNextAlert below re-reads all rows
		// and computes its own times.
		long timeInMillis = DbAlarmUtils.calculateAlarm(alarm);
		setNextAlert(context, true);
		return timeInMillis;
	}

	/**
	 * Removes the alarm row (and its snooze) and reschedules.
	 */
	public static void deleteAlarm(Context context, int alarmId) {
		// If alarm is snoozing, lose it
		disableSnoozeAlert(context, alarmId);

		// The snooze is dropped first because deleting only the row would leave the snooze
		// preferences and notification behind; getSnoozeAlarm would then find no row and return
		// null.
		Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, alarmId);
		context.getContentResolver().delete(uri, null, null);
		setNextAlert(context, true);
	}

	/**
	 * @return the alarm of that row id, null when there is no such row
	 */
	public static DbAlarm getAlarm(Context context, int alarmId) {
		// Single-row uri; the cursor is closed whether or not a row came back, and a null cursor
		// gives null.
		Cursor cursor = context.getContentResolver().query(
				ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, alarmId),
				DbAlarmColumns.ALARM_QUERY_COLUMNS,
				null, null, null);
		DbAlarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new DbAlarm(context, cursor, true);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * Writes the alarm into its row and reschedules.
	 * @return the time the alarm fires next
	 */
	public static long setAlarm(Context context, DbAlarm alarm) {
		// The update goes by mAlarmDbId, so the alarm must carry the id of an existing row, as
		// addAlarm or getAlarm leave it.
		ContentValues values = DbAlarmUtils.createContentValues(alarm);
		context.getContentResolver().update(
				ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, alarm.mDbAlarmConfig.mAlarmDbId),
				values, null, null);

		long timeInMillis = DbAlarmUtils.calculateAlarm(alarm);
		setNextAlert(context, true);
		return timeInMillis;
	}

	/**
	 * Enables or disables the alarm of that row id and reschedules.
	 */
	public static void enableAlarm(final Context context, final int id, boolean enabled) {
		// getAlarm returns null for an unknown id; enableAlarmInternal then returns at once and
		// only the reschedule runs.
		enableAlarmInternal(context, getAlarm(context, id), enabled);
		setNextAlert(context, true);
	}

	/**
	 * Writes only ENABLED and, when enabling, ALARM_TIME. It does not reschedule, so enableAlarm
	 * calls setNextAlert afterwards; disableExpiredAlarms does not reschedule either.
	 */
	private static void enableAlarmInternal(final Context context, final DbAlarm alarm, boolean enabled) {
		if (alarm == null) {
			return;
		}

		// Capacity 2, since at most ENABLED and ALARM_TIME are put.
		ContentValues values = new ContentValues(2);
		values.put(DbAlarmColumns.ENABLED, enabled ? 1 : 0);

		// If we are enabling the alarm, calculate alarm time since the time
		// value in the row may be old.
		if (enabled) {
			long time = 0;
			// A repeating alarm stores 0, since calculateNextAlert computes its time on each pass.
			// A one-shot alarm stores its freshly computed fire time, which calculateNextAlert and
			// disableExpiredAlarms later compare with now.
			if (!alarm.mDaysOfWeek.isRepeatSet()) {
				time = DbAlarmUtils.calculateAlarm(alarm);
			}
			values.put(DbAlarmColumns.ALARM_TIME, time);
		} else {
			// Clear the snooze if the id matches.
			disableSnoozeAlert(context, alarm.mDbAlarmConfig.mAlarmDbId);
		}

		context.getContentResolver().update(
				ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, alarm.mDbAlarmConfig.mAlarmDbId),
				values, null, null);
	}

	/**
	 * The enabled user alarms (_id > 10), read out of their cursor.
	 */
	private static ArrayList<DbAlarm> getEnabledAlarms(final Context context) {
		ArrayList<DbAlarm> alarmList = new ArrayList<DbAlarm>();
		Cursor cursor = DbAlarmUtils.getFilteredAlarmsCursor(context.getContentResolver());
		// An empty cursor makes moveToFirst fail, so the loop is skipped and an empty list comes
		// back.
		if (cursor.moveToFirst()) {
			do {
				alarmList.add(new DbAlarm(context, cursor, true));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return alarmList;
	}

	/**
	 * The enabled alarm that fires first, its mCalenderTime set to that time; null when none.
	 * One-shot alarms whose stored time has passed are left out (disableExpiredAlarms disables
	 * them).
	 */
	private static DbAlarm calculateNextAlert(final Context context) {
		DbAlarm alarm = null;
		// now is read once, so every alarm is compared with the same instant.
		long now = System.currentTimeMillis();
		for (DbAlarm a : getEnabledAlarms(context)) {
			// Repeating alarms store no time; one-shot alarms store their fire time.
			if (a.mDaysOfWeek.isRepeatSet()) {
				// Only the list object's mCalenderTime changes here; nothing is written to the
				// row.
				a.mCalenderTime = DbAlarmUtils.calculateAlarm(a);
			} else if (a.mCalenderTime < now) {
				continue;
			}
			// Strict < keeps the first of equal times in cursor order. Example: with now 700, a
			// one-shot at 600 is skipped as past, and a one-shot at 900 beats a repeating alarm
			// computed to 950.
			if (alarm == null || a.mCalenderTime < alarm.mCalenderTime) {
				alarm = a;
			}
		}
		return alarm;
	}

	/**
	 * Disables enabled one-shot alarms whose time has passed. Called at boot and on time changes.
	 */
	public static void disableExpiredAlarms(final Context context) {
		long now = System.currentTimeMillis();
		for (DbAlarm alarm : getEnabledAlarms(context)) {
			if (!alarm.mDaysOfWeek.isRepeatSet() && alarm.mCalenderTime < now) {
				Log.v(TAG, "Disabling expired alarm id=" + alarm.mDbAlarmConfig.mAlarmDbId);
				// Each expired alarm gets its own update, and its snooze is cleared too when it
				// owns the stored one.
				enableAlarmInternal(context, alarm, false);
			}
		}
	}

	/**
	 * Sets the AlarmManager broadcast for whichever fires first, the next enabled alarm or the
	 * snooze, or cancels it when there is neither. Publishes the next alarm's day and time under
	 * Settings.System.NEXT_ALARM_FORMATTED ("" when none), its type, and, when getTitle, its sound
	 * title (a media lookup, left out at boot).
	 */
	public static void setNextAlert(final Context context, boolean getTitle) {
		DbAlarm alarm = calculateNextAlert(context);
		DbAlarm snoozeAlarm = getSnoozeAlarm(context);
		// <= gives a tie to the snooze. Example: next alarm at 08:00 and snooze at 07:55 sets the
		// snooze; with no enabled alarm the snooze is set alone.
		if (snoozeAlarm != null && (alarm == null || snoozeAlarm.mCalenderTime <= alarm.mCalenderTime)) {
			alarm = snoozeAlarm;
		}

		if (alarm != null) {
			enableAlert(context, alarm, getTitle);
		} else {
			disableAlert(context);
		}
	}

	private static PendingIntent getAlertSender(Context context, Intent intent) {
		// Request code 0 and the same action give the same PendingIntent every time, because
		// extras do not count in the match. A new set() therefore replaces the earlier alert, and
		// disableAlert's cancel() finds it. FLAG_UPDATE_CURRENT swaps in the new alarm bytes.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void enableAlert(Context context, final DbAlarm alarm, boolean getTitle) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Log.v(TAG, "setAlert id " + alarm.mDbAlarmConfig.mAlarmDbId + " atTime " + alarm.mCalenderTime);

		// The alarm travels as raw parcel bytes (AlarmReceiver unmarshalls them), so the
		// AlarmManager process never has to know the DbAlarm class.
		Intent intent = new Intent(getActionAlarmAlertString(context));
		// obtain() and recycle() stay paired; the bytes are copied out by marshall() before the
		// parcel is recycled.
		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();

		// From KitKat on, set() may deliver late; an alarm clock has to fire on its minute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, alarm.mCalenderTime, getAlertSender(context, intent));
		} else {
			am.set(AlarmManager.RTC_WAKEUP, alarm.mCalenderTime, getAlertSender(context, intent));
		}

		// The calendar uses the default time zone, so the published day and time are local.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.mCalenderTime);
		ContentResolver cr = context.getContentResolver();
		Settings.System.putString(cr, Settings.System.NEXT_ALARM_FORMATTED, DbAlarmUtils.formatDayAndTime(context, c));
		// The type is written on every call and the title only when getTitle is set, so after a
		// pass without title the title setting can still name an earlier alarm's sound.
		Settings.System.putInt(cr, getSystemSettingNextAlarmTypeString(context), alarm.mAlarmType);
		if (getTitle) {
			Settings.System.putString(cr, getSystemSettingNextAlarmTitleString(context),
					DbAlarmCursorUtils.getTitle(context, alarm.mAlarmType, alarm.mAlarmCursorId));
		}
	}

	private static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A fresh intent with the same action matches the pending one, so no extras are needed to
		// cancel. The type and title settings are left as they were.
		am.cancel(getAlertSender(context, new Intent(getActionAlarmAlertString(context))));
		Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "");
	}

	/**
	 * Stores the snooze of alarm id at time, or clears it when id is -1, then reschedules.
	 * @param getTitle passed on to setNextAlert (false at boot)
	 */
	public static void saveSnoozeAlert(final Context context, final int id, final long time, boolean getTitle) {
		// -1 means no snooze, and the time argument is then ignored.
		if (id == -1) {
			clearSnoozePreference(context);
		} else {
			PnUtilPref.setIntPref(context, PREF_SNOOZE_ID, id);
			PnUtilPref.setLongPref(context, PREF_SNOOZE_TIME, time);
		}
		// Set the next alert after updating the snooze.
		setNextAlert(context, getTitle);
	}

	/**
	 * Clears the snooze when it belongs to alarm id (no reschedule).
	 */
	public static void disableSnoozeAlert(final Context context, final int id) {
		// With no snooze stored the preference reads -1, so only a real alarm id that owns the
		// snooze clears it.
		if (PnUtilPref.getIntPref(context, PREF_SNOOZE_ID, -1) == id) {
			clearSnoozePreference(context);
		}
	}

	/**
	 * Removes the stored snooze and the snooze notification (its id is the alarm id).
	 */
	private static void clearSnoozePreference(final Context context) {
		// Read before the -1 overwrite below, because this id names the notification to cancel.
		final int alarmId = PnUtilPref.getIntPref(context, PREF_SNOOZE_ID, -1);
		if (alarmId != -1) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(alarmId);
		}
		PnUtilPref.setIntPref(context, PREF_SNOOZE_ID, -1);
		PnUtilPref.setLongPref(context, PREF_SNOOZE_TIME, -1);
	}

	/**
	 * The snoozed alarm with mCalenderTime set to the snooze time; null when no snooze is set or
	 * its alarm is gone.
	 */
	private static DbAlarm getSnoozeAlarm(final Context context) {
		int id = PnUtilPref.getIntPref(context, PREF_SNOOZE_ID, -1);
		if (id == -1) {
			return null;
		}
		// If the row is gone, null is returned and the snooze preferences stay set.
		DbAlarm alarm = getAlarm(context, id);
		if (alarm != null) {
			// With the snooze time in mCalenderTime, setNextAlert compares the snooze like any
			// other alarm.
			alarm.mCalenderTime = PnUtilPref.getLongPref(context, PREF_SNOOZE_TIME, -1);
		}
		return alarm;
	}
}
