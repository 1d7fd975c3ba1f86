/*
 * Drives a volume-settings screen with four mode buttons that pick a stored volume handling mode
 * and a six-row settings list that shows and edits stored values through PnGeneralVolumeUtils: the
 * fixed alarm and music volume flags and percentages, the set-system-volume flag and the
 * volume-buttons flag. onResume must run before any update method, since it creates the row array
 * and adapter they write into; it then wires the button and row listeners and draws the stored
 * state. Each row or slider change stores its value only when it differs, then calls
 * checkGeneralVolumeHandlingMode, which re-reads every stored value into the buttons and rows when
 * PnGeneralVolumeUtils reports that it should. Rows keep their on state in bit 0 of their mode and
 * their disabled state in bit 2.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnGeneralVolumeUtils;

public class FragmentGeneralSettingsVolumeLogic
{
	public static final String TAG = "FragmentGeneralSettingsVolumeLogic";

	/**
	 * Used both as the Context for reading and writing the stored settings and to look up the
	 * AudioManager.
	 */
	private Activity mActivity;
	/**
	 * Holds the four mode buttons and the list view that this class fills in.
	 */
	private FragmentGeneralSettingsVolumeView mFragmentGeneralSettingsVolumeView;

	/**
	 * Each index is both the row's slot in mListArray and the index stored in its SettingsData,
	 * which the seek bar listener reads back with getIndex to find the changed slider.
	 */
	public static final int GS_VOLUME_USE_ALARM_TYPE_VOLUME_INDEX = 0;
	public static final int GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX = 1;
	public static final int GS_VOLUME_USE_MUSIC_TYPE_VOLUME_INDEX = 2;
	public static final int GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX = 3;
	public static final int GS_VOLUME_SET_SYSTEM_VOLUME_FROM_SELECTED_VOLUME_INDEX = 4;
	public static final int GS_VOLUME_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_INDEX = 5;
	public static final int NR_OF_GENERAL_SETTINGS_VOLUME = 6;

    /**
     * Created fresh in each onResume call; it stays null until then, so the row update methods
     * depend on onResume having run first.
     */
    private SettingsData mListArray[];
    /**
     * Package-private and built in onResume over mListArray, so changes to the rows appear once
     * notifyDataSetChanged is called.
     */
    SettingsListAdapter mAdapter;

    /**
     * Sets or clears bit 0 of a row's mode and leaves its other bits alone. A value of 1 turns it
     * on, any other non-negative value turns it off, and a negative value leaves the mode as it
     * was, although it is still written back.
     */
    private void updateListArrayOnOff(int inIndex, int inOn)
    {
    	int oldMode = mListArray[inIndex].getMode();
    	if (inOn >= 0)
    	{
			if (inOn == 1)
			{ // ON
		    	oldMode |= 1;
			}
			else
			{ // OFF
		    	oldMode &= ~1;
			}
    	}
    	mListArray[inIndex].setMode(oldMode);
    }

    /**
     * Updates a slider row's percentage, in hundredths of a percent, together with its disabled
     * bit (value 4). When inDisable is non-zero, inPct is ignored.
     */
    private void updateListArrayPct(int inIndex, int inPct, int inDisable)
    {
    	int oldMode = mListArray[inIndex].getMode();
    	if (inDisable != 0)
    	{
        	// disabled row: show the current system stream volume instead
        	oldMode |= 4;
        	
        	AudioManager audioManager = (AudioManager)mActivity.getSystemService(Activity.AUDIO_SERVICE);
        	final int steamType;
        	// Only the selected-alarm row reads the alarm stream; any other index reads the music
        	// stream.
        	if (inIndex == GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX)
        	{
        		steamType = AudioManager.STREAM_ALARM;
        	}
        	else
        	{
        		steamType = AudioManager.STREAM_MUSIC;
        	}
        	
    		int streamTypeVolume = audioManager.getStreamVolume(steamType);
    		int streamTypeMaxVolume = audioManager.getStreamMaxVolume(steamType);
			final int streamTypeVolumePct;
    		if (streamTypeMaxVolume > 0)
    		{
    			// rounded, in hundredths of a percent
    			streamTypeVolumePct = (streamTypeVolume * 10000 + (streamTypeMaxVolume >> 1)) / streamTypeMaxVolume;
    		}
    		else
    		{
    			streamTypeVolumePct = 7777;
    		}
    		mListArray[inIndex].setVolumePct100(streamTypeVolumePct);
    	}
    	else
    	{
        	oldMode &= ~4;
        	// A negative inPct keeps the row's previous percentage and only clears the disabled
        	// bit.
        	if (inPct >= 0)
        	{
        		mListArray[inIndex].setVolumePct100(inPct);
        	}
    	}
    	mListArray[inIndex].setMode(oldMode);
    }

    private void updateListArrayGeneralVolumeSetFromSelectedVolume()
    {
		int lGeneralVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume(mActivity);
		updateListArrayOnOff(GS_VOLUME_SET_SYSTEM_VOLUME_FROM_SELECTED_VOLUME_INDEX, lGeneralVolumeSetFromSelectedVolume);
    }

    private void updateListArrayGeneralUseFixedAlarmTypeVolume()
    {
		int lGeneralUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(mActivity);
		updateListArrayOnOff(GS_VOLUME_USE_ALARM_TYPE_VOLUME_INDEX, lGeneralUseFixedAlarmTypeVolume);
    }

    /**
     * The slider is enabled only when the stored use flag is exactly 1; any other stored value
     * disables it and shows the system alarm volume instead.
     */
    private void updateListArrayGeneralSelectedFixedAlarmTypeVolume()
    {
    	int lGeneralSelectedFixedAlarmTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedAlarmTypeVolumePct(mActivity);
    	int lGeneralUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(mActivity);
    	updateListArrayPct(GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX, lGeneralSelectedFixedAlarmTypeVolumePct, (lGeneralUseFixedAlarmTypeVolume == 1) ? 0 : 1);
    }

    private void updateListArrayGeneralUseFixedMusicTypeVolume()
    {
		int lGeneralUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume(mActivity);
		updateListArrayOnOff(GS_VOLUME_USE_MUSIC_TYPE_VOLUME_INDEX, lGeneralUseFixedMusicTypeVolume);
    }

    /**
     * Same rule as for the alarm slider, applied to the music flag and the music stream.
     */
    private void updateListArrayGeneralSelectedFixedMusicTypeVolume()
    {
    	int lGeneralSelectedFixedMusicTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedMusicTypeVolumePct(mActivity);
    	int lGeneralUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume(mActivity);
    	updateListArrayPct(GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX, lGeneralSelectedFixedMusicTypeVolumePct, (lGeneralUseFixedMusicTypeVolume == 1) ? 0 : 1);
    }

    private void updateListArrayGeneralVolumeButtonsUsedSaveSelectedVolume()
    {
		int lGeneralVolumeButtonsUsedSaveSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeButtonsUsedSaveSelectedVolume(mActivity);
		updateListArrayOnOff(GS_VOLUME_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_INDEX, lGeneralVolumeButtonsUsedSaveSelectedVolume);
    }

    /**
     * Re-reads every stored value: it marks one mode button as selected, rebuilds all six rows
     * from storage, then redraws the list.
     */
    private void updateGeneralVolumeHandlingMode()
    {
    	int lGeneralVolumeHandlingMode = PnGeneralVolumeUtils.getGeneralVolumeHandlingMode(mActivity);
    	
		// Modes 1, 2 and 99 select the 1x, 2x and custom buttons; any other value, including 3,
		// selects the 3x button.
		switch (lGeneralVolumeHandlingMode)
		{
			case 1:
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setSelected(true);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setSelected(false);
				break;
			case 2:
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setSelected(true);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setSelected(false);
				break;
			case 99:
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setSelected(true);
				break;
			default:
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setSelected(false);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setSelected(true);
				mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setSelected(false);
				break;
		} 

		updateListArrayGeneralVolumeSetFromSelectedVolume();
		updateListArrayGeneralUseFixedAlarmTypeVolume();
		updateListArrayGeneralSelectedFixedAlarmTypeVolume();
		updateListArrayGeneralUseFixedMusicTypeVolume();
		updateListArrayGeneralSelectedFixedMusicTypeVolume();
		updateListArrayGeneralVolumeButtonsUsedSaveSelectedVolume();
		
		// Redraws the list only when an adapter exists, so that it picks up the row changes made
		// just above.
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
    }

    /**
     * The full refresh runs only when PnGeneralVolumeUtils.checkGeneralVolumeHandlingMode returns
     * true. Otherwise the buttons and rows keep their current state after a change.
     */
    private void checkGeneralVolumeHandlingMode()
    {
        if (PnGeneralVolumeUtils.checkGeneralVolumeHandlingMode())
        {
        	updateGeneralVolumeHandlingMode();
        }
    }

	/**
	 * Writes the flag only when the stored on state differs from the requested one. The check that
	 * follows runs in both cases.
	 */
	private void updateGeneralVolumeSetFromSelectedVolume(boolean inGeneralVolumeSetFromSelectedVolumeOn)
	{
		int lGeneralVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume(mActivity);
		if ((lGeneralVolumeSetFromSelectedVolume == 1) != inGeneralVolumeSetFromSelectedVolumeOn)
		{
			PnGeneralVolumeUtils.setGeneralVolumeSetFromSelectedVolume(mActivity, inGeneralVolumeSetFromSelectedVolumeOn?1:0);
		}
		checkGeneralVolumeHandlingMode();
	}

	private void updateGeneralUseFixedAlarmTypeVolume(boolean inGeneralUseFixedAlarmTypeVolumeOn)
	{
		int lGeneralUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(mActivity);
		if ((lGeneralUseFixedAlarmTypeVolume == 1) != inGeneralUseFixedAlarmTypeVolumeOn)
		{
			PnGeneralVolumeUtils.setGeneralUseFixedAlarmTypeVolume(mActivity, inGeneralUseFixedAlarmTypeVolumeOn?1:0);
		}
		checkGeneralVolumeHandlingMode();
	}

	/**
	 * Ignores negative percentages, and ignores any percentage while the fixed alarm volume is not
	 * in use. In both cases nothing is stored, the row is left unchanged, and only the mode check
	 * runs.
	 */
	private void updateGeneralSelectedFixedAlarmTypeVolume(int inGeneralSelectedFixedAlarmTypeVolumePct)
	{
		final int lGeneralUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(mActivity);

		if ((inGeneralSelectedFixedAlarmTypeVolumePct >= 0) &&
			(lGeneralUseFixedAlarmTypeVolume == 1))
		{
			final int lGeneralSelectedFixedAlarmTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedAlarmTypeVolumePct(mActivity);
			if (lGeneralSelectedFixedAlarmTypeVolumePct != inGeneralSelectedFixedAlarmTypeVolumePct)
			{
				PnGeneralVolumeUtils.setGeneralSelectedFixedAlarmTypeVolumePct(mActivity, inGeneralSelectedFixedAlarmTypeVolumePct);
			}
			// Passing 0 as the disable flag clears the row's disabled bit and shows the new
			// percentage.
			updateListArrayPct(GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX, inGeneralSelectedFixedAlarmTypeVolumePct, 0);
		}
		checkGeneralVolumeHandlingMode();
	}

	private void updateGeneralUseFixedMusicTypeVolume(boolean inGeneralUseFixedMusicTypeVolumeOn)
	{
		int lGeneralUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume(mActivity);
		if ((lGeneralUseFixedMusicTypeVolume == 1) != inGeneralUseFixedMusicTypeVolumeOn)
		{
			PnGeneralVolumeUtils.setGeneralUseFixedMusicTypeVolume(mActivity, inGeneralUseFixedMusicTypeVolumeOn?1:0);
		}
		checkGeneralVolumeHandlingMode();
	}

	/**
	 * Same rules as the alarm version: the value is stored and shown only when it is non-negative
	 * and the music use flag is exactly 1.
	 */
	private void updateGeneralSelectedFixedMusicTypeVolume(int inGeneralSelectedFixedMusicTypeVolumePct)
	{
		final int lGeneralUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume(mActivity);

		if ((inGeneralSelectedFixedMusicTypeVolumePct >= 0) &&
			(lGeneralUseFixedMusicTypeVolume == 1))
		{
			final int lGeneralSelectedFixedMusicTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedMusicTypeVolumePct(mActivity);
			if (lGeneralSelectedFixedMusicTypeVolumePct != inGeneralSelectedFixedMusicTypeVolumePct)
			{
				PnGeneralVolumeUtils.setGeneralSelectedFixedMusicTypeVolumePct(mActivity, inGeneralSelectedFixedMusicTypeVolumePct);
			}
			updateListArrayPct(GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX, inGeneralSelectedFixedMusicTypeVolumePct, 0);
		}
		checkGeneralVolumeHandlingMode();
	}

	/**
	 * Stores the volume-buttons flag as 1 or 0 only when it changes, then runs the mode check.
	 */
	private void updateGeneralVolumeButtonsUsedSaveSelectedVolume(boolean inGeneralVolumeButtonsUsedSaveSelectedVolumeOn)
	{
		int lGeneralVolumeButtonsUsedSaveSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeButtonsUsedSaveSelectedVolume(mActivity);
		if ((lGeneralVolumeButtonsUsedSaveSelectedVolume == 1) != inGeneralVolumeButtonsUsedSaveSelectedVolumeOn)
		{
			PnGeneralVolumeUtils.setGeneralVolumeButtonsUsedSaveSelectedVolume(mActivity, inGeneralVolumeButtonsUsedSaveSelectedVolumeOn?1:0);
		}
		checkGeneralVolumeHandlingMode();
	}

    
	/**
	 * Only stores its two references. Nothing is built until onResume.
	 */
	FragmentGeneralSettingsVolumeLogic(Activity activity, FragmentGeneralSettingsVolumeView fragmentGeneralSettingsVolumeView)
	{
		mActivity = activity;
		mFragmentGeneralSettingsVolumeView = fragmentGeneralSettingsVolumeView;
	}
	
	/**
	 * Sets the activity title from a string resource and does not depend on onResume.
	 */
	public void onActivityCreated()
	{
		String title = mActivity.getString(R.string.pn_menu_general_settings_volume);
		mActivity.setTitle(title);
    }

	
	/**
	 * Rebuilds everything on each call: button backgrounds and click listeners, all six rows with
	 * their listeners, and a new adapter. It always returns true.
	 */
	public boolean onResume()
	{
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setBackgroundResource(R.drawable.pn_button_selector_background);
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_1x.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each button stores its own mode number (1, 2, 3 or 99) and then refreshes the
				// whole screen from storage.
				PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(mActivity, 1, false);
				updateGeneralVolumeHandlingMode();
			}
		});
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setBackgroundResource(R.drawable.pn_button_selector_background);
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_2x.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(mActivity, 2, false);
				updateGeneralVolumeHandlingMode();
			}
		});
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setBackgroundResource(R.drawable.pn_button_selector_background);
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_3x.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(mActivity, 3, false);
				updateGeneralVolumeHandlingMode();
			}
		});
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setBackgroundResource(R.drawable.pn_button_selector_background);
		mFragmentGeneralSettingsVolumeView.mButton_general_setting_volume_custom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(mActivity, 99, false);
				updateGeneralVolumeHandlingMode();
			}
		});

       	mListArray = new SettingsData[NR_OF_GENERAL_SETTINGS_VOLUME];
       	int ix;
       	int moreMode;
	   	// list row mode of the check box rows; bit 0 is the on state
	   	final int modeLC = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
        
       	ix = GS_VOLUME_USE_ALARM_TYPE_VOLUME_INDEX;
		final int titleUseAlarmTypeVolCmd = R.string.fragment_general_settings_use_alarm_type_volume;
		// The initial check-box state comes from the stored flag: exactly 1 sets bit 0, and any
		// other value leaves it clear.
		final int lGeneralUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume(mActivity);
       	moreMode = (lGeneralUseFixedAlarmTypeVolume == 1) ? 1 : 0;
       	mListArray[ix] = new SettingsData(ix, mActivity.getString(titleUseAlarmTypeVolCmd), null, modeLC | moreMode, -1, -1, R.drawable.pn_settings_btn_check_off, R.drawable.pn_settings_btn_check_on);
       	mListArray[ix].setOnChangedListener
		(
			new SettingsData.OnChangedListener()
			{
				// Reads the on state from bit 0 of the changed row. The slider is redrawn first,
				// with the stored percentage or the system volume, then the flag is stored. The
				// stored percentage is passed on last, so it is written or shown only if the flag
				// is now on.
				public void onChanged(SettingsData picker)
				{
			       	final int ix = GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX;
			    	int lGeneralSelectedFixedAlarmTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedAlarmTypeVolumePct(mActivity);
			    	// Example: when the box is turned off, the disable flag is 1 and the slider
			    	// shows the system alarm volume; the stored flag becomes 0, and the following
			    	// percentage update is skipped because the flag is no longer 1.
			    	updateListArrayPct(ix, lGeneralSelectedFixedAlarmTypeVolumePct, ((picker.getMode() & 1) != 0) ? 0 : 1);
			    	
					boolean lGeneralUseFixedAlarmTypeVolumeOn = (picker.getMode() & 1) != 0;
					updateGeneralUseFixedAlarmTypeVolume(lGeneralUseFixedAlarmTypeVolumeOn);
					updateGeneralSelectedFixedAlarmTypeVolume(lGeneralSelectedFixedAlarmTypeVolumePct);
				}
			}
		);
 
       	ix = GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX;
       	// volume slider row; bit 2 marks it disabled
       	moreMode = (lGeneralUseFixedAlarmTypeVolume == 1) ? 1610612736 : 1610612740;
       	mListArray[ix] = new SettingsData(ix, null, moreMode, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, 5000, 10000);

       	ix = GS_VOLUME_USE_MUSIC_TYPE_VOLUME_INDEX;
   		final int titleUseMusicTypeVolCmd = R.string.fragment_general_settings_use_music_type_volume;
		final int lGeneralUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume(mActivity);
   		moreMode = (lGeneralUseFixedMusicTypeVolume == 1) ? 1 : 0;
       	mListArray[ix] = new SettingsData(ix, mActivity.getString(titleUseMusicTypeVolCmd), null, modeLC | moreMode, -1, -1, R.drawable.pn_settings_btn_check_off, R.drawable.pn_settings_btn_check_on);
       	mListArray[ix].setOnChangedListener
		(
			new SettingsData.OnChangedListener()
			{
				public void onChanged(SettingsData picker)
				{
			       	final int ix = GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX;
			    	// The music check box follows the same order as the alarm one, using the music
			    	// slider row and the stored music settings.
			    	int lGeneralSelectedFixedMusicTypeVolumePct = PnGeneralVolumeUtils.getGeneralSelectedFixedMusicTypeVolumePct(mActivity);
			    	updateListArrayPct(ix, lGeneralSelectedFixedMusicTypeVolumePct, ((picker.getMode() & 1) != 0) ? 0 : 1);
			    	
					boolean lGeneralUseFixedMusicTypeVolumeOn = (picker.getMode() & 1) != 0;
					updateGeneralUseFixedMusicTypeVolume(lGeneralUseFixedMusicTypeVolumeOn);
					updateGeneralSelectedFixedMusicTypeVolume(lGeneralSelectedFixedMusicTypeVolumePct);
				}
			}
		);
		
       	ix = GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX;
       	moreMode = (lGeneralUseFixedAlarmTypeVolume == 1) ? 1610612736 : 1610612740;
       	mListArray[ix] = new SettingsData(ix, null, moreMode, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, 5000, 10000);

       	ix = GS_VOLUME_SET_SYSTEM_VOLUME_FROM_SELECTED_VOLUME_INDEX;
		final int titleSetSystemVolCmd = R.string.fragment_general_settings_set_system_volume_from_selected_volum;
		int lGeneralVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume(mActivity);
       	moreMode = (lGeneralVolumeSetFromSelectedVolume == 1) ? 1 : 0;
       	mListArray[ix] = new SettingsData(ix, mActivity.getString(titleSetSystemVolCmd), null, modeLC | moreMode, -1, -1, R.drawable.pn_settings_btn_check_off, R.drawable.pn_settings_btn_check_on);
       	mListArray[ix].setOnChangedListener
		(
			new SettingsData.OnChangedListener()
			{
				public void onChanged(SettingsData picker)
				{
					// Passes bit 0 of the row's mode, its check-box state, on as a boolean.
					updateGeneralVolumeSetFromSelectedVolume((picker.getMode() & 1) != 0);
				}
			}
		);

       	ix = GS_VOLUME_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_INDEX;
		final int titleVolButtonsVolCmd = R.string.fragment_general_settings_change_the_player_volume_when_using_volume_buttons;
		int lGeneralVolumeButtonsUsedSaveSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeButtonsUsedSaveSelectedVolume(mActivity);
       	moreMode = (lGeneralVolumeButtonsUsedSaveSelectedVolume == 1) ? 1 : 0;
       	mListArray[ix] = new SettingsData(ix, mActivity.getString(titleVolButtonsVolCmd), null, modeLC | moreMode, -1, -1, R.drawable.pn_settings_btn_check_off, R.drawable.pn_settings_btn_check_on);
       	mListArray[ix].setOnChangedListener
		(
			new SettingsData.OnChangedListener()
			{
				public void onChanged(SettingsData picker)
				{
					updateGeneralVolumeButtonsUsedSaveSelectedVolume((picker.getMode() & 1) != 0);
				}
			}
		);
       	
		// The adapter must exist before updateGeneralVolumeHandlingMode runs below, because that
		// method redraws the list through it.
		mAdapter = new SettingsListAdapter(mActivity, mListArray);
        mAdapter.setOnSeekBarChangeListener
        (
        	new SettingsListAdapter.OnSeekBarChangeListener()
        	{
	    		public void onSeekBarChange(SettingsData list)
	    		{
	    			// Only the two slider rows are handled, and each passes its percentage in
	    			// hundredths. Any other index is logged as an error and stores nothing.
	    			switch (list.getIndex())
	    			{
	    				case GS_VOLUME_SELECTED_ALARM_TYPE_VOLUME_INDEX:
	    					updateGeneralSelectedFixedAlarmTypeVolume(list.getVolumePct100());
	    					break;
	    				case GS_VOLUME_SELECTED_MUSIC_TYPE_VOLUME_INDEX:
	    					updateGeneralSelectedFixedMusicTypeVolume(list.getVolumePct100());
	    					break;
	    				default:
			    			Log.e(TAG, "onSeekBarChange, unknown index=" + list.getIndex());
			    			break;
	    			}
	    		}
        	}
        );
        
        // The buttons and rows are brought up to date from storage before the adapter is attached
        // to the list view.
        updateGeneralVolumeHandlingMode();
        mFragmentGeneralSettingsVolumeView.mListView_list.setAdapter(mAdapter);
		return true;
	}
	
	public void onDestroy()
	{
	}
	
	/**
	 * The list item id is treated as a row index. Ids 0 to 5 match the six rows and are only
	 * logged, and any other id is logged as an error. No setting changes here, because edits
	 * arrive through the row and slider listeners.
	 */
	public void onListItemClick(long id)
	{
		int ix = (int) id;
		switch (ix)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				Log.d(TAG, "[onListItemClick] pressed ix=" + ix);
				break;
			default:
				Log.e(TAG, "[onListItemClick] Invalid ix=" + ix);
				break;
		}
	}

}
