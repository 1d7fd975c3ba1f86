package com.dratanix.android.lib.fragmentsetalarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * Process-wide cache of digit drawables keyed by a caller-chosen string; every map access goes
 * through the same lock.
 */
public class FragmentSetAlarmSetTimeDigitsBitmapCache {

	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	private static final HashMap<String, Drawable> sDigitCache = new HashMap<String, Drawable>(); // Store references to the digit images
	private static DisplayMetrics mDisplayMetrics = null;
	private static boolean mIsInitialized = false;

    static {
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptionsCache.inDither = false;
    }

    public static DisplayMetrics getDisplayMetrics() {
    	return mDisplayMetrics;
    }

    public static boolean isInitialized() {
    	return mIsInitialized;
    }

    public static void clearDigitCache() {
		synchronized (sDigitCache) { // Use the same synchronized block to prevent new items going in
			sDigitCache.clear();
		}
    }

    /**
     * Re-initialising drops all cached drawables; initResource adds nothing until this has been
     * called once.
     */
    public static void initDigitCache(DisplayMetrics displayMetrics) {
    	mDisplayMetrics = displayMetrics;

		clearDigitCache();
		mIsInitialized = true;
    }

    /**
     * Returns true only when a drawable was loaded now; a key already cached, or a call before
     * initDigitCache, returns false.
     */
    public static boolean initResource(Context context, String resourceKey, int resourceId) {

		Drawable drawable;

		synchronized (sDigitCache) { // Use the same synchronized block to prevent new items going in
			drawable = sDigitCache.get(resourceKey);
		}

		// The resource is loaded outside the lock so slow loading does not block readers of the
		// cache.
		if ((drawable == null) && (mIsInitialized)) {
			drawable = context.getResources().getDrawable(resourceId);

			if(drawable != null) {
				synchronized (sDigitCache) {
					// Check if something else put a drawable in the cache while we
					// were creating ours. if so, then we'll use that one
					// rather than replacing it
				    Drawable value = sDigitCache.get(resourceKey);
				    // If another thread stored the key meanwhile, its drawable is kept and this
				    // one is discarded, yet true is still returned.
				    if (value == null) {
				    	sDigitCache.put(resourceKey, drawable);
				    }
				}

				return true;
			}
		}

		return false;
    }

    /**
     * Returns null when the key was never loaded.
     */
    public static Drawable getCachedDigit(String resourceKey) {

		Drawable drawable;

		synchronized (sDigitCache) { // Use the same synchronized block to prevent new items going in
			drawable = sDigitCache.get(resourceKey);
		}

		return drawable;
    }

}
