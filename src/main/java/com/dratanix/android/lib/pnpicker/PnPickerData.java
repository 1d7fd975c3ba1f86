/*
 * Holds one picker row's data on top of SettingsData and turns its optional texts into view
 * visibilities for the code that binds the row. Each getVisability method returns GONE for a null
 * string and VISIBLE otherwise. The before-lines layout is hidden only when both of its lines are
 * null.
 */
package com.dratanix.android.lib.pnpicker;

import android.graphics.Bitmap;
import android.view.View;

import com.dratanix.android.lib.settings.SettingsData;

/**
 * A picker list row: a settings row plus the picked item's id, the two "before lines" (bit rate
 * on top, type below) and a duration. A null text leaves its view GONE.
 */
public class PnPickerData extends SettingsData {

	private long mId;
	private String mBeforeLinesTopStr;
	private String mBeforeLinesBottomStr;
	private String mDuration;

	public PnPickerData(int inIndex, long inId, String inBeforeLinesTopStr, String inBeforeLinesBottomStr,
			String inTitleStr, String inSummaryStr, String inDuration, int inMode,
			Bitmap inImageLeftBitmap, Bitmap inImageRightBitmap,
			int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId) {
		// The last two SettingsData arguments are -1 for every picker row.
		super(inIndex, inTitleStr, inSummaryStr, inMode, inImageLeftBitmap, inImageRightBitmap,
				inImageLeftOffResId, inImageLeftOnResId, inImageRightOffResId, inImageRightOnResId, -1, -1);
		mId = inId;
		mBeforeLinesTopStr = inBeforeLinesTopStr;
		mBeforeLinesBottomStr = inBeforeLinesBottomStr;
		mDuration = inDuration;
	}

	public long getId() {
		return mId;
	}

	public String getBeforeLinesTopStr() {
		return mBeforeLinesTopStr;
	}

	public String getBeforeLinesBottomStr() {
		return mBeforeLinesBottomStr;
	}

	public String getDuration() {
		return mDuration;
	}

	public int getVisabilityBeforeLinesLayout() {
		// An empty string still counts as present, so it gives VISIBLE.
		return (mBeforeLinesTopStr == null && mBeforeLinesBottomStr == null ? View.GONE : View.VISIBLE);
	}

	public int getVisabilityBeforeLinesTop() {
		return (mBeforeLinesTopStr == null ? View.GONE : View.VISIBLE);
	}

	public int getVisabilityBeforeLinesBottom() {
		return (mBeforeLinesBottomStr == null ? View.GONE : View.VISIBLE);
	}

	public int getVisabilityDuration() {
		return (mDuration == null ? View.GONE : View.VISIBLE);
	}
}
