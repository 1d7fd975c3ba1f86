/*
 * Reads and writes int, long and String values by key in the default SharedPreferences file. Each
 * getter returns the given default when the key is absent, and each setter commits a single-key
 * edit through SharedPreferencesCompat.apply.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's shared preferences: one file for all settings,
 * the default is returned when a key is absent.
 */
public final class PnUtilPref {

	/**
	 * Every method uses the default file for the context's package, so all keys share one
	 * namespace. A getter of the wrong type for a stored key throws ClassCastException.
	 */
	private static SharedPreferences getPrefs(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getIntPref(final Context context, final String name, final int def) {
		return getPrefs(context).getInt(name, def);
	}

	public static void setIntPref(final Context context, final String name, final int value) {
		// Each setter makes its own edit, so setting several keys means several separate writes.
		SharedPreferencesCompat.apply(getPrefs(context).edit().putInt(name, value));
	}

	public static long getLongPref(final Context context, final String name, final long def) {
		return getPrefs(context).getLong(name, def);
	}

	public static void setLongPref(final Context context, final String name, final long value) {
		SharedPreferencesCompat.apply(getPrefs(context).edit().putLong(name, value));
	}

	public static String getStringPref(final Context context, final String name, final String def) {
		return getPrefs(context).getString(name, def);
	}

	public static void setStringPref(final Context context, final String name, final String value) {
		SharedPreferencesCompat.apply(getPrefs(context).edit().putString(name, value));
	}
}
