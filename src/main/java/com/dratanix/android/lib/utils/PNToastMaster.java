/*
 * Remembers one Toast in a static field and cancels the old one whenever a new one is registered
 * or cancelToast is called.
 */
package com.dratanix.android.lib.utils;

import android.widget.Toast;

/**
 * Keeps the last toast shown, so that a new one replaces it instead of queueing behind it.
 */
public class PNToastMaster {

	private static Toast sToast = null;

	/**
	 * Only registers the toast; the caller still calls show(). Passing the toast already held
	 * cancels it and then keeps it.
	 */
	public static synchronized void setToast(final Toast toast) {
		if (sToast != null)
			sToast.cancel();
		sToast = toast;
	}

	public static synchronized void cancelToast() {
		if (sToast != null)
			sToast.cancel();
		sToast = null;
	}
}
