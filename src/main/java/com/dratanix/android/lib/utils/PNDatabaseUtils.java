/*
 * Wraps ContentResolver.query so that any RuntimeException is logged and becomes a null result.
 * Callers must check for null either way, since the resolver itself may also return null.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * ContentResolver queries that return null instead of throwing when the provider is missing or fails.
 */
public class PNDatabaseUtils {

	public static final String TAG = "PNDatabaseUtils";

	public static Cursor query(final Context context, final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs, final String sortOrder) {
		try {
			// Checked exceptions cannot arise here; only RuntimeExceptions such as
			// SecurityException or IllegalArgumentException are caught.
			return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (RuntimeException e) {
			Log.e(TAG, "query(" + uri + ") failed: " + e);
			return null;
		}
	}
}
