/*
 * Builds and drives a four-row radio-button list that chooses how an artist selection picks
 * tracks, and stores the choice as an int preference. onResume reads the stored value and creates
 * one SettingsData per index, with bit 0 of its mode set only for the matching row. It attaches a
 * listener to each row that writes that row's index back, chains the rows into a ring, and hands
 * the array to a SettingsListAdapter on the view holder's list view. onActivityCreated only sets
 * the title, and clicks are only range-checked, so the preference changes through the listeners
 * alone.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentPickerSettingsArtistLogic 
{
	public static final String TAG = "FragmentPickerSettingsArtistLogic";

  // the order of the items determines the order in the ListView 
  public static final int ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX          = 0;
  public static final int ALARM_PICKER_SETTING_ARTIST_SELECT_SINGLE_TRACK_INDEX        = 1;
  public static final int ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_ALL_TRACKS_INDEX    = 2;
  public static final int ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX  = 3;  
  /**
   * Length of the list array, one above the highest index; a new row needs an index below this
   * count and a raised count.
   */
  public static final int NR_OF_ALARM_PICKER_SETTING_ARTISTS                           = 4;


	private Activity mActivity;
	private FragmentPickerSettingsArtistView mFragmentPickerSettingsArtistView;
	
	/**
	 * Keeps the activity for strings, title and preferences, and the view holder whose list view
	 * onResume fills; neither argument is checked for null.
	 */
	FragmentPickerSettingsArtistLogic(Activity activity, FragmentPickerSettingsArtistView fragmentPickerSettingsArtistView)
	{
		mActivity = activity;
		mFragmentPickerSettingsArtistView = fragmentPickerSettingsArtistView;
	}
	
	public void onActivityCreated() 
  {
	  final String title = mActivity.getString(R.string.pn_picker_tab_artists);
	  mActivity.setTitle(title);
	}	
	
	/**
	 * Persists selectValue under the same key that onResume reads, but only when the changed row's
	 * mode has bit 0 set: mode 1|modeRB with selectValue 2 stores 2, while a mode with bit 0 clear
	 * writes nothing.
	 */
	private void updateRadioButtonArtistSelect(int mode, int selectValue) 
	{
    // bit 0 of the mode: radio button is on
    if ((mode & 1) != 0) 
    {
      PnUtilPref.setIntPref(mActivity, "AlarmPickerSettingsArtistSelectIntPref",
          selectValue); 
    }           
	}
	
  public boolean onResume() 
  {
    // The array is rebuilt on every resume, so the checked row follows the stored preference
    // rather than any earlier list state.
    SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_PICKER_SETTING_ARTISTS];
    
    // The default is 1, so with no stored value the single-track row starts checked; a stored
    // value outside 0..3 leaves every row unchecked.
    final int prefArtistSelect = PnUtilPref.getIntPref(mActivity,
        "AlarmPickerSettingsArtistSelectIntPref", 
        1);

    final int modeRB = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;
    // Bit 0 of the mode marks the checked row: with prefArtistSelect 0 this row gets 1|modeRB and
    // the other three get 0|modeRB.
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX] =
        new SettingsData(
            ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX,
            mActivity.getString(R.string.pn_pick_menu_settings_artist_select_all_tracks),
            null,
            (prefArtistSelect == 0 ? 
                1 : 
                  0)
                  | modeRB,
            -1,
            -1,
            R.drawable.pn_settings_btn_radio_off,
            R.drawable.pn_settings_btn_radio_on);
    
    // Each listener passes its own fixed index, which must equal the value its row compares
    // against prefArtistSelect, or a stored choice would reopen on a different row.
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX].setOnChangedListener(
        new SettingsData.OnChangedListener() 
        {
            public void onChanged(SettingsData picker) 
            {
                updateRadioButtonArtistSelect(picker.getMode(), 
                    0);
            }
        });    	            
 
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_SINGLE_TRACK_INDEX] =
        new SettingsData(
            ALARM_PICKER_SETTING_ARTIST_SELECT_SINGLE_TRACK_INDEX,
            mActivity.getString(R.string.pn_pick_menu_settings_artist_select_single_track),
            null,
            (prefArtistSelect == 1 ? 
                1 : 
                  0)
                  | modeRB,
            -1,
            -1,
            R.drawable.pn_settings_btn_radio_off,
            R.drawable.pn_settings_btn_radio_on);
    
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_SINGLE_TRACK_INDEX].setOnChangedListener(
        new SettingsData.OnChangedListener() 
        {
            public void onChanged(SettingsData picker) 
            {
                updateRadioButtonArtistSelect(picker.getMode(), 
                    1);
            }
        });    
        
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_ALL_TRACKS_INDEX] =
        new SettingsData(
            ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_ALL_TRACKS_INDEX,
            mActivity.getString(R.string.pn_pick_menu_settings_artist_select_album_all_tracks),
            null,
            (prefArtistSelect == 2 ? 
                1 : 
                  0)
                  | modeRB,
            -1,
            -1,
            R.drawable.pn_settings_btn_radio_off,
            R.drawable.pn_settings_btn_radio_on);
    
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_ALL_TRACKS_INDEX].setOnChangedListener(
        new SettingsData.OnChangedListener() 
        {
            public void onChanged(SettingsData picker) 
            {
                updateRadioButtonArtistSelect(picker.getMode(), 
                    2);
            }
        });    
        
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX] =
        new SettingsData(
            ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX,
            mActivity.getString(R.string.pn_pick_menu_settings_artist_select_album_single_track),
            null,
            (prefArtistSelect == 3 ? 
                1 : 
                  0)
                  | modeRB,
            -1,
            -1,
            R.drawable.pn_settings_btn_radio_off,
            R.drawable.pn_settings_btn_radio_on);
    
    lListArray[ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX].setOnChangedListener(
        new SettingsData.OnChangedListener() 
        {
            public void onChanged(SettingsData picker) 
            {
                updateRadioButtonArtistSelect(picker.getMode(), 
                    3);
            }
        });    
        
    // Link each radio button to the next one, the last one back to the first
    final int startIx = ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX;
    final int endIx   = ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX;
    for (int ix = startIx; ix <= endIx; ix++) 
    {
        // Trace with startIx 0 and endIx 3: rows 0, 1 and 2 point to rows 1, 2 and 3, and only ix
        // 3 wraps back to row 0.
        if (ix == endIx)
            lListArray[ix].setRadioBtnNext(lListArray[startIx]);
        else
            lListArray[ix].setRadioBtnNext(lListArray[ix+1]);
    }           
    
    // The view holder's list view must already be assigned, otherwise setAdapter is called on
    // null.
    final SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
    mFragmentPickerSettingsArtistView.mListView_list.setAdapter(lAdapter);    
    
    return true;
  }

  /**
   * Holds no resources, so there is nothing to release.
   */
  public void onDestroy()
  {
    return;
  }
  
  public void onListItemClick(long id) 
  {
    Log.w(TAG, "[onListItemClick]");
    
    // The click id is narrowed to int and compared against the row indices.
    final int ix = (int)id;
    
    switch (ix)
    {
      case ALARM_PICKER_SETTING_ARTIST_SELECT_ALL_TRACKS_INDEX:
      case ALARM_PICKER_SETTING_ARTIST_SELECT_SINGLE_TRACK_INDEX:
      case ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_ALL_TRACKS_INDEX:
      case ALARM_PICKER_SETTING_ARTIST_SELECT_ALBUM_SINGLE_TRACK_INDEX:        
      {
        // Valid rows need no action here; the selection is stored by the OnChangedListener
        // attached in onResume.
        break;
      }
        
      default:
      {
        // Any id outside 0..3 is only logged.
        Log.e(TAG, "Invalid ix=" + ix);
        break;
      }
    }
  }   	
}
