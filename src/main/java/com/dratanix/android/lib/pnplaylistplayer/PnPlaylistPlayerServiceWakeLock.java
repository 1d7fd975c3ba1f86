/*
 * Holds at most one partial CPU wake lock and one full Wi-Fi lock for the whole process in static
 * fields. Each acquire creates and takes a lock only when none is held, and each release lets go
 * and clears the field. All four methods are synchronized on the class, so callers on different
 * threads cannot create a second lock or release one twice.
 */
package com.dratanix.android.lib.pnplaylistplayer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.dratanix.android.lib.utils.Log;

/**
 * One process-wide CPU wake lock and one Wi-Fi lock. AlarmReceiver takes the CPU lock before it
 * starts PnPlaylistPlayerService, which picks it up in onCreate and releases both in onDestroy;
 * the clock holds it while shown. Acquire and release may be repeated safely.
 */
public class PnPlaylistPlayerServiceWakeLock {

	private static final String TAG = "PnPlaylistPlayerServiceWakeLock";

	/**
	 * Non-null exactly while the CPU lock is held; the null check in both methods depends on this.
	 */
	private static PowerManager.WakeLock sCpuWakeLock = null;

	private static WifiManager.WifiLock sWiFiLock = null;

	public static synchronized void acquireCpuWakeLock(final Context context) {
		// A second acquire while held does nothing, so the lock's count never goes above one and a
		// single release frees it.
		if (sCpuWakeLock != null)
			return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		sCpuWakeLock.acquire();
		Log.v(TAG, "acquireCpuWakeLock()");
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Cleared after release so that a later release does nothing and a later acquire
			// creates a fresh lock.
			sCpuWakeLock = null;
			Log.v(TAG, "releaseCpuLock()");
		}
	}

	public static synchronized void acquireWiFiWakeLock(final Context context) {
		if (sWiFiLock != null)
			return;
		// Looked up through the application context rather than the caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		sWiFiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
		sWiFiLock.acquire();
		Log.v(TAG, "acquireWiFiWakeLock()");
	}

	public static synchronized void releaseWiFiLock() {
		if (sWiFiLock != null) {
			sWiFiLock.release();
			sWiFiLock = null;
			Log.v(TAG, "releaseWiFiLock()");
		}
	}
}
