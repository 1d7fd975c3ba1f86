package com.dratanix.android.lib.utils;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes {@link android.content.SharedPreferences.Editor#apply()} through
 * reflection where the system provides it, and then falls back to
 * {@link android.content.SharedPreferences.Editor#commit()} unless the
 * invocation returned a result.
 */
public class SharedPreferencesCompat {
	
	/**
	 * The lookup is done once when the class loads; null means the editor has no apply().
	 */
	private static final Method sApplyMethod = findApplyMethod();

	private static Method findApplyMethod() {
		try {
			return SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			// apply() does not exist in this system
		}
		return null;
	}

	/**
	 * Returns the boolean from the invoked method when it is not null. A void apply() gives null,
	 * which leads to commit() being called as well.
	 */
	public static boolean apply(SharedPreferences.Editor editor) {
		if (sApplyMethod != null) {
			try {
				Object result = sApplyMethod.invoke(editor);
				if (result != null)
					return result.equals(true);
			} catch (InvocationTargetException unused) {
				// fall through to commit()
			} catch (IllegalAccessException unused) {
				// fall through to commit()
			}
		}
		
		// Else commit our changes synchronously...
		return editor.commit();
	}
}
