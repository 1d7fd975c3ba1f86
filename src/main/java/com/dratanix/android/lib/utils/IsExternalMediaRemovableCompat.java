/*
 * Checks whether external storage is removable on platforms that may lack
 * Environment.isExternalStorageRemovable: the static block looks it up once by reflection, and the
 * getter calls it, answering true when it is absent, throws or returns null.
 */
package com.dratanix.android.lib.utils;

import android.os.Environment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IsExternalMediaRemovableCompat {
	private static final Method sIsExternalStorageRemovableMethod;
	static {
		Method is_external_storage_removable;
		try {
			is_external_storage_removable = Environment
					.class.getMethod("isExternalStorageRemovable");
		} catch (NoSuchMethodException e) {
			// not available on this platform version
			is_external_storage_removable = null;
		}
		sIsExternalStorageRemovableMethod = is_external_storage_removable;
	}
	public static boolean isExternalStorageRemovable() {
		boolean isremovable = true;  // presume removable is true
		if (sIsExternalStorageRemovableMethod != null) {
			try {
				// The method is static, so the receiver passed to invoke is ignored.
				Object returnValue = sIsExternalStorageRemovableMethod.invoke(Environment.class);
				if(returnValue != null) {
					isremovable = returnValue.equals(true);
				}
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return isremovable;
	}
}
