/*
 * Loads album covers from the media content provider on demand and keeps them in one static map
 * that all callers share. getCachedArtworkBitmap checks the map first. On a miss it reads the
 * cover through getArtworkBitmap at the size of the default artwork. Only covers that decoded are
 * stored, so an album without a readable cover is tried again on the next call.
 */
package com.dratanix.android.lib.pnpicker;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dratanix.android.lib.utils.Log;

import java.util.HashMap;

/**
 * Album covers from the media library, scaled to the size of the list row's default artwork and
 * kept per album id once loaded.
 */
public class PnPickerArtworkCache {
	public static final String TAG = "PnPickerArtworkCache";

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Grows by one bitmap for each album loaded; all access goes through the synchronized getter.
	 */
	private static final HashMap<Long, Bitmap> mArtworkCache = new HashMap<Long, Bitmap>();

	/**
	 * The album's cover, or the default's bitmap when the album has none that can be read.
	 */
	public static synchronized Bitmap getCachedArtworkBitmap(Context context, long albumId, BitmapDrawable defaultArtwork) {
		Bitmap bitmap = mArtworkCache.get(albumId);
		if (bitmap == null) {
			Bitmap defaultBitmap = defaultArtwork.getBitmap();
			bitmap = getArtworkBitmap(context, albumId, defaultBitmap.getWidth(), defaultBitmap.getHeight());
			if (bitmap == null) {
				return defaultBitmap;
			}
			mArtworkCache.put(albumId, bitmap);
		}
		return bitmap;
	}

	private static Bitmap getArtworkBitmap(Context context, long albumId, int width, int height) {
		Bitmap bitmap = null;
		Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
		ParcelFileDescriptor fd = null;
		try {
			fd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (fd != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Read the size first, then decode at the largest power of two that stays at
				// least as big as the row's image.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
				int sampleSize = 1;
				// For example, a 1000x1000 cover and a 120x120 row: 500, 250 and 125 each stay at
				// or above 120, but 62 does not. sampleSize therefore ends at 8, and the cover
				// decodes at 125x125 before scaling.
				while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
					sampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				Bitmap decoded = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
				if (decoded != null) {
					// Scaled to exactly width by height, so a cover with a different aspect ratio
					// is stretched.
					bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
				}
			}
		} catch (Exception e) {
			// Any failure, a missing cover included, leaves bitmap null, and the caller then
			// returns the default.
			Log.d(TAG, "getArtworkBitmap(): albumId=" + albumId + " err='" + e.getMessage() + "'");
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (Exception e) {
					Log.e(TAG, "getArtworkBitmap(): close err='" + e.getMessage() + "'");
				}
			}
		}
		return bitmap;
	}
}
