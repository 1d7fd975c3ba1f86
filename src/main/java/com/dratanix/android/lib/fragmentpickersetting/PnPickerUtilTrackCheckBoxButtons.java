/*
 * Keeps the track-type filter and display switches for a picker as static state, each value coming
 * either from a persisted preference or from a parameter that overrides it. readPrefs loads the
 * preferences, and each setPref method changes and persists one value only when it differs. The
 * getters and show methods read the parameter when it is zero or more and the preference
 * otherwise. The five type flags are folded into one bit mask by checkPrefIsAlarmTypes.
 * updateTrackCheckBoxButtons shows or hides the bar of check boxes and wires each box once to
 * processTrackCheckBoxButtonClick, which syncs it with the preferences and wakes threads waiting
 * on the activity when a value changes.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dratanix.android.lib.utils.PnUtilPref;

public class PnPickerUtilTrackCheckBoxButtons
{
	
	/**
	 * Parameter overrides; -1 means not set, so the matching getter falls back to the preference
	 * value.
	 */
	private static int mParamIsAlarmTypes = -1;
	private static int mParamShowAlarmTypeIcon = -1;
	private static int mParamShowTrackCheckBoxButtons = -1;

	
	/**
	 * Preference flags, nonzero meaning the type is shown; they start at 1 until readPrefs or a
	 * setter replaces them.
	 */
	private static int mPrefIsAlarm = 1;
	private static int mPrefIsRingtone = 1;
	private static int mPrefIsNotification = 1;
	private static int mPrefIsMusic = 1;
	private static int mPrefIsPodcast = 1;
	/**
	 * Bit mask of the flags below: alarm 1, ringtone 2, notification 4, music 16, podcast 32; with
	 * all five on it is 55. It changes only through checkPrefIsAlarmTypes or setPrefIsAlarmTypes.
	 */
	private static int mPrefIsAlarmTypes = 1+2+4+16+32;
	
	private static int mPrefShowAlarmTypeIcon = 1;
	private static int mPrefShowTrackCheckBoxButtons = 0;
	
	/**
	 * Each stored value defaults to the current field value, so a missing key leaves the field
	 * unchanged. The mask is not read here; it keeps its last value until a flag setter triggers
	 * checkPrefIsAlarmTypes.
	 */
	public static void readPrefs(Context context)
	{
		mPrefIsAlarm = PnUtilPref.getIntPref(context, "prefIsAlarm", mPrefIsAlarm);
		mPrefIsRingtone = PnUtilPref.getIntPref(context, "prefIsRingtone", mPrefIsRingtone);
		mPrefIsNotification = PnUtilPref.getIntPref(context, "prefIsNotification", mPrefIsNotification);
		mPrefIsMusic = PnUtilPref.getIntPref(context, "prefIsMusic", mPrefIsMusic);
		mPrefIsPodcast = PnUtilPref.getIntPref(context, "prefIsPodcast", mPrefIsPodcast);

		mPrefShowAlarmTypeIcon = PnUtilPref.getIntPref(context, "prefShowAlarmTypeIcon", mPrefShowAlarmTypeIcon);
		mPrefShowTrackCheckBoxButtons = PnUtilPref.getIntPref(context, "prefShowTrackCheckBoxButtons", mPrefShowTrackCheckBoxButtons);
	}
	
	/**
	 * Returns true only when the override actually changes; nothing is persisted. Passing -1
	 * clears the override.
	 */
	public static boolean setParamIsAlarmTypes(int inIsAlarmTypes)
	{
		boolean isShanged = false;
		if (mParamIsAlarmTypes != inIsAlarmTypes)
		{
			mParamIsAlarmTypes = inIsAlarmTypes;
			isShanged = true;
		}
		return isShanged;
	}

	
	/**
	 * Writes to storage only on a real change, so repeated calls with the same mask return false
	 * and skip the write.
	 */
	public static boolean setPrefIsAlarmTypes(Context context, int inIsAlarmTypes)
	{
		boolean isShanged = false;
		if (mPrefIsAlarmTypes != inIsAlarmTypes)
		{
			mPrefIsAlarmTypes = inIsAlarmTypes;
			PnUtilPref.setIntPref(context, "prefIsAlarmTypes", mPrefIsAlarmTypes);
			isShanged = true;
		}
		return isShanged;
	}
	
	/**
	 * Sums the bit of every nonzero flag; for example alarm and music on and the rest off gives 1
	 * + 16 = 17. The sum goes through setPrefIsAlarmTypes, which skips the write when it is
	 * unchanged.
	 */
	public static void checkPrefIsAlarmTypes(Context context)
	{
		int aPrefIsAlarmTypes = 0;
		
		if (mPrefIsAlarm != 0)
		{
			aPrefIsAlarmTypes += 1;
		}
		if (mPrefIsRingtone != 0)
		{
			aPrefIsAlarmTypes += 2;
		}
		if (mPrefIsNotification != 0)
		{
			aPrefIsAlarmTypes += 4;
		}

		if (mPrefIsMusic != 0)
		{
			aPrefIsAlarmTypes += 16;
		}
		if (mPrefIsPodcast != 0)
		{
			aPrefIsAlarmTypes += 32;
		}
		
		setPrefIsAlarmTypes(context, aPrefIsAlarmTypes);
	}
	
	/**
	 * An override of 0 counts as set and yields an empty mask; only negative values fall back to
	 * the preference.
	 */
	public static int getIsAlarmTypes()
	{
		return mParamIsAlarmTypes >= 0
				? mParamIsAlarmTypes
				: mPrefIsAlarmTypes
			;
	}

	/**
	 * The field must be updated before checkPrefIsAlarmTypes runs, since that method reads the
	 * fields to rebuild the mask. The other four type setters keep the same order.
	 */
	public static boolean setPrefIsAlarm(Context context, int inIsAlarm)
	{
		boolean isShanged = false;
		if (mPrefIsAlarm != inIsAlarm)
		{
			mPrefIsAlarm = inIsAlarm;
			PnUtilPref.setIntPref(context, "prefIsAlarm", mPrefIsAlarm);
			checkPrefIsAlarmTypes(context);
			isShanged = true;
		}
		return isShanged;
	}
	
	public static boolean setPrefIsRingtone(Context context, int inIsRingtone)
	{
		boolean isShanged = false;
		if (mPrefIsRingtone != inIsRingtone)
		{
			mPrefIsRingtone = inIsRingtone;
			PnUtilPref.setIntPref(context, "prefIsRingtone", mPrefIsRingtone);
			checkPrefIsAlarmTypes(context);
			isShanged = true;
		}
		return isShanged;
	}
	
	public static boolean setPrefIsNotification(Context context, int inIsNotification)
	{
		boolean isShanged = false;
		if (mPrefIsNotification != inIsNotification)
		{
			mPrefIsNotification = inIsNotification;
			PnUtilPref.setIntPref(context, "prefIsNotification", mPrefIsNotification);
			checkPrefIsAlarmTypes(context);
			isShanged = true;
		}
		return isShanged;
	}
	
	public static boolean setPrefIsMusic(Context context, int inIsMusic)
	{
		boolean isShanged = false;
		if (mPrefIsMusic != inIsMusic)
		{
			mPrefIsMusic = inIsMusic;
			PnUtilPref.setIntPref(context, "prefIsMusic", mPrefIsMusic);
			checkPrefIsAlarmTypes(context);
			isShanged = true;
		}
		return isShanged;
	}
	
	public static boolean setPrefIsPodcast(Context context, int inIsPodcast)
	{
		boolean isShanged = false;
		if (mPrefIsPodcast != inIsPodcast)
		{
			mPrefIsPodcast = inIsPodcast;
			PnUtilPref.setIntPref(context, "prefIsPodcast", mPrefIsPodcast);
			checkPrefIsAlarmTypes(context);
			isShanged = true;
		}
		return isShanged;
	}
	
	/**
	 * Unlike the type setters, this and the next setter leave the mask alone.
	 */
	public static boolean setPrefShowAlarmTypeIcon(Context context, int inShowAlarmTypeIcon)
	{
		boolean isShanged = false;
		if (mPrefShowAlarmTypeIcon != inShowAlarmTypeIcon)
		{
			mPrefShowAlarmTypeIcon = inShowAlarmTypeIcon;
			PnUtilPref.setIntPref(context, "prefShowAlarmTypeIcon", mPrefShowAlarmTypeIcon);
			isShanged = true;
		}
		return isShanged;
	}

	public static boolean setPrefShowTrackCheckBoxButtons(Context context, int inShowTrackCheckBoxButtons)
	{
		boolean isShanged = false;
		if (mPrefShowTrackCheckBoxButtons != inShowTrackCheckBoxButtons)
		{
			mPrefShowTrackCheckBoxButtons = inShowTrackCheckBoxButtons;
			PnUtilPref.setIntPref(context, "prefShowTrackCheckBoxButtons", mPrefShowTrackCheckBoxButtons);
			isShanged = true;
		}
		return isShanged;
	}



	public static boolean setParamShowAlarmTypeIcon(int inShowAlarmTypeIcon)
	{
		boolean isShanged = false;
		if (mParamShowAlarmTypeIcon != inShowAlarmTypeIcon)
		{
			mParamShowAlarmTypeIcon = inShowAlarmTypeIcon;
			isShanged = true;
		}
		return isShanged;
	}
	
	public static boolean setParamShowTrackCheckBoxButtons(int inShowTrackCheckBoxButtons)
	{
		boolean isShanged = false;
		if (mParamShowTrackCheckBoxButtons != inShowTrackCheckBoxButtons)
		{
			mParamShowTrackCheckBoxButtons = inShowTrackCheckBoxButtons;
			isShanged = true;
		}
		return isShanged;
	}

	

	/**
	 * With an override the answer comes from its bit, here 1; otherwise from the alarm flag. For
	 * example an override of 5 shows alarm and notification but not ringtone.
	 */
	public static boolean showIsAlarm()
	{
		boolean ret = false;
		
		if (mParamIsAlarmTypes >= 0)
		{
			if ((mParamIsAlarmTypes & 1) != 0)
			{
				ret = true;
			}
		}
		else
		{
			if (mPrefIsAlarm != 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static boolean showIsRingtone()
	{
		boolean ret = false;
		
		if (mParamIsAlarmTypes >= 0)
		{
			if ((mParamIsAlarmTypes & 2) != 0)
			{
				ret = true;
			}
		}
		else
		{
			if (mPrefIsRingtone != 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static boolean showIsNotification()
	{
		boolean ret = false;
		
		if (mParamIsAlarmTypes >= 0)
		{
			if ((mParamIsAlarmTypes & 4) != 0)
			{
				ret = true;
			}
		}
		else
		{
			if (mPrefIsNotification != 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static boolean showIsMusic()
	{
		boolean ret = false;
		
		if (mParamIsAlarmTypes >= 0)
		{
			if ((mParamIsAlarmTypes & 16) != 0)
			{
				ret = true;
			}
		}
		else
		{
			if (mPrefIsMusic != 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static boolean showIsPodcast()
	{
		boolean ret = false;
		
		if (mParamIsAlarmTypes >= 0)
		{
			if ((mParamIsAlarmTypes & 32) != 0)
			{
				ret = true;
			}
		}
		else
		{
			if (mPrefIsPodcast != 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}


	
	public static int showAlarmTypeIcon()
	{
		return mParamShowAlarmTypeIcon >= 0
				? mParamShowAlarmTypeIcon
				: mPrefShowAlarmTypeIcon
			;
	}

	public static int showTrackCheckBoxButtons()
	{
		return mParamShowTrackCheckBoxButtons >= 0
				? mParamShowTrackCheckBoxButtons
				: mPrefShowTrackCheckBoxButtons
			;
	}
		
	/**
	 * Casts the view to CheckBox before looking at the id, so callers must pass only check boxes.
	 * With inInit the box is first set from the stored preference, so the setter that follows
	 * normally finds no change; on a click the box's new state is written through. Ids other than
	 * the five handled here leave isChanged false.
	 */
	public static void processTrackCheckBoxButtonClick(final Activity activity, final View inView, final int inId, final boolean inInit)
	{
		if ((activity == null) || (inView == null))
		{
			return;
		}

		CheckBox aCheckBox = (CheckBox) inView;

		boolean isChanged = false;
		
		if (inId == R.id.cb_show_type)
		{
			if (inInit)
			{
				aCheckBox.setChecked(mPrefShowAlarmTypeIcon != 0);
			}
			isChanged = setPrefShowAlarmTypeIcon(
								activity.getBaseContext(), 
								aCheckBox.isChecked() ? 1 : 0
						);
		}
		else if (inId == R.id.cb_is_alarm)
		{
			if (inInit)
			{
				aCheckBox.setChecked(mPrefIsAlarm != 0);
			}
			isChanged = setPrefIsAlarm(
								activity.getBaseContext(), 
								aCheckBox.isChecked() ? 1 : 0
						);
		}
		else if (inId == R.id.cb_is_ringtone)
		{
			if (inInit)
			{
				aCheckBox.setChecked(mPrefIsRingtone != 0);
			}
			isChanged = setPrefIsRingtone(
								activity.getBaseContext(), 
								aCheckBox.isChecked() ? 1 : 0
						);
		}
		else if (inId == R.id.cb_is_notification)
		{
			if (inInit)
			{
				aCheckBox.setChecked(mPrefIsNotification != 0);
			}
			isChanged = setPrefIsNotification(
								activity.getBaseContext(), 
								aCheckBox.isChecked() ? 1 : 0
						);
		}
		else if (inId == R.id.cb_is_music)
		{
			if (inInit)
			{
				aCheckBox.setChecked(mPrefIsMusic != 0);
			}
			isChanged = setPrefIsMusic(
								activity.getBaseContext(), 
								aCheckBox.isChecked() ? 1 : 0
						);
		}
		if (isChanged)
		{
			// notifyAll needs the activity's monitor, so it is taken here; any thread waiting on
			// the activity wakes to see the new settings.
			synchronized (activity)
			{
			activity.notifyAll();
			}
		}
		
		return;
	}
	
	
	/**
	 * Hides the bar when not activated or when the show value is below 1; otherwise makes it
	 * visible and sets up the children not set up before. Returns inIsActivated unchanged.
	 */
	public static boolean updateTrackCheckBoxButtons(Activity activity, boolean inIsActivated)
	{
		LinearLayout trackChoiceBar = (LinearLayout) activity.findViewById(R.id.LinearLayout_alarmpicker_track_choice_bar);
		if (!inIsActivated  ||  (showTrackCheckBoxButtons() < 1))
		{
			trackChoiceBar.setVisibility(View.GONE);
		}
		else
		{
			trackChoiceBar.setVisibility(View.VISIBLE);

			for (int aViewIndex = trackChoiceBar.getChildCount()-1; aViewIndex >= 0; aViewIndex--)
			{
				View aView = trackChoiceBar.getChildAt(aViewIndex);
				if (aView != null)
				{
					// an untagged child has not been set up yet
					if (aView.getTag() == null)
					{

						int aViewId = aView.getId();
						
						// The two spacer views get no sync and no listener, but still get a tag so
						// they are skipped next time.
						if ((aViewId != R.id.txt_left_spaces)  &&  (aViewId != R.id.txt_right_spaces))
						{
							processTrackCheckBoxButtonClick((Activity) trackChoiceBar.getContext(), aView, aView.getId(), true);
							aView.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										processTrackCheckBoxButtonClick((Activity) trackChoiceBar.getContext(), v, v.getId(), false);
										return;
									}
								}
                            );
						}
						// The tag marks the child as done, so calling this method again neither
						// resets boxes nor adds listeners twice.
						aView.setTag(Integer.valueOf(aViewIndex));
					}
				}
			}
		}
		return inIsActivated;
	}
}
