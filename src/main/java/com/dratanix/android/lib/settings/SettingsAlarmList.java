/*
 * Models one row of an alarm settings list: a title resource, a summary text, and an optional
 * volume slider described by two icon resources, a current value and a maximum. Each public setter
 * forwards to a private one that stores the value only when it differs and, when asked, tells the
 * registered OnChangedListener. Items sort by their index through the Comparator.
 */
package com.dratanix.android.lib.settings;

import android.content.Context;

import java.util.Comparator;

public class SettingsAlarmList
	implements Comparator<SettingsAlarmList>
{
	private Context mContext					= null;

	private int mIndex							= -1;
	private int mTitleResId						= -1;
	private String mSummaryStr					= null;

	private int mVolumeOffResId					= -1;
	private int mVolumeOnResId					= -1;
	/**
	 * A negative value, as with the default -1, makes the adapter draw a text row instead of a
	 * volume slider.
	 */
	private int mVolumePct100					= -1;
	private int mVolumeMax						= -1;

	private OnChangedListener mOnChangedListener = null;     
    
    /**
     * The private setters are called with notification off so each field is filled quietly before
     * the single notifyChange at the end.
     */
    public SettingsAlarmList(Context context, int index, int titleResId, String summaryStr, int volumeOffResId, int volumeOnResId, int volumePct100, int volumeMax) {
    	this.mContext		= context;
    	this.mIndex			= index;
    	this.setTitle(titleResId, false);
    	this.setSummary(summaryStr, false);
    	this.setVolumeOnOff(volumeOffResId, volumeOnResId, false);
    	this.setVolumePct100(volumePct100, false);
    	this.setVolumeMax(volumeMax, false);
    	this.notifyChange();
    }

	public interface OnChangedListener {
		public void onChanged(SettingsAlarmList sender);
	}
	
    private void notifyChange() {
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged(this);
        }
    }
	
	public void setOnChangedListener(OnChangedListener onChangedListener) {
		mOnChangedListener = onChangedListener;
	}
	
	private void setVolumeMax(int volumeMax, boolean notifyChange) {
		if (mVolumeMax != volumeMax) {
			mVolumeMax = volumeMax;
			if (notifyChange)
				notifyChange();
		}
	}
	
	private void setVolumePct100(int volumePct100, boolean notifyChange) {
		if (mVolumePct100 != volumePct100) {
			mVolumePct100 = volumePct100;
			if (notifyChange)
				notifyChange();
		}
	}
	
	private void setVolumeOnOff(int volumeOffResId, int volumeOnResId, boolean notifyChange) {
		if (mVolumeOffResId != volumeOffResId ||
			mVolumeOnResId != volumeOnResId) {
			mVolumeOffResId = volumeOffResId;
			mVolumeOnResId = volumeOnResId;
			if (notifyChange)
				notifyChange();
		}
	}
	
	private void setTitle(int titleResId, boolean notifyChange) {
		if (mTitleResId != titleResId) {
			mTitleResId = titleResId;
			if (notifyChange)
				notifyChange();
		}
	}
	
	private void setSummary(String summaryStr, boolean notifyChange) {
		// A stored null counts as changed for any input, including null; otherwise equals decides,
		// so setting "On" twice notifies only once.
		if (mSummaryStr == null || mSummaryStr.equals(summaryStr) == false) {
			mSummaryStr = summaryStr;
			if (notifyChange)
				notifyChange();
		}
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public int getVolumeOffResId() {
		return mVolumeOffResId;
	}
	
	public int getVolumeOnResId() {
		return mVolumeOnResId;
	}
	
	public int getVolumeMax() {
		return mVolumeMax;
	}
	
	public void setVolumeMax(int volumeMax) {
		setVolumeMax(volumeMax, true);
	}
	
	public int getVolumePct100() {
		return mVolumePct100;
	}
	
	public void setVolumePct100(int volumePct100) {
		setVolumePct100(volumePct100, true);
	}
	
	public int getTitleResId() {
		return mTitleResId;
	}
	
	public String getTitle() {
		// A resource id of 0 means no title and yields an empty string instead of a resource
		// lookup.
		return (mTitleResId == 0) ? "" : mContext.getText(mTitleResId).toString();
	}
	
	public void setTitle(int titleResId) {
		setTitle(titleResId, true);
	}
	
	public String getSummary() {
		return mSummaryStr;
	}
	
	public void setSummary(String summaryStr) {
		setSummary(summaryStr, true);
	}  
	
	public String toString() {
		return ""+mIndex;
	}
	
	/**
	 * Orders by ascending index: indices 2 and 5 give -3, so the first sorts before the second.
	 */
	public int compare(SettingsAlarmList object1, SettingsAlarmList object2) {
		return (object1.mIndex - object2.mIndex);
	}
}
