/*
 * Builds the top-level picker settings list of two list-choice rows, playlists and songs, and
 * routes a tap on either row to its sub-fragment. onResume creates a fresh SettingsData array on
 * each call and sets it on the view holder's list view through a SettingsListAdapter.
 * onListItemClick maps the clicked index to a fragment index and calls
 * PnBaseActivityUtils.goToNewFragment, logging any nonzero result. The index constants serve both
 * as array slots and as click ids.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentPickerSettingsMainLogic 
{
	public static final String TAG = "FragmentPickerSettingsMainLogic";

  public static final int ALARM_PICKER_SETTING_PLAYLIST_INDEX   = 0;
  public static final int ALARM_PICKER_SETTING_TRACK_INDEX      = 1;
  /**
   * Length of the list array; it must stay one above the highest index.
   */
  public static final int NR_OF_ALARM_PICKER_SETTINGS           = 2;


	private Activity mActivity = null;
	private FragmentPickerSettingsMainView mFragmentPickerSettingsMainView = null;
	
	FragmentPickerSettingsMainLogic(Activity activity, FragmentPickerSettingsMainView fragmentPickerSettingsMainView)
	{
		mActivity = activity;
		mFragmentPickerSettingsMainView = fragmentPickerSettingsMainView;
	}
	
	/**
	 * Sets the activity title to the settings heading; the fragment calls this only after its data
	 * restore succeeds.
	 */
	public void onActivityCreated() 
  {
	  final String title = mActivity.getString(R.string.pn_pick_menu_settings);
	  mActivity.setTitle(title);
	}
	
  public boolean onResume(PnBaseActivityData inPnBaseActivityData) 
  {   
    SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_PICKER_SETTINGS];
    
    // Both rows share this list-choice mode and the same right-hand icon; only the label and the
    // left icon differ.
    final int modeLC = SettingsData.MODE_LIST_CHOICE_IC_LT_RT; 
    
    final int rightIconResId = R.drawable.pn_settings_ic_more;

    // the order of the items determines the order in the ListView
    lListArray[ALARM_PICKER_SETTING_PLAYLIST_INDEX] = 
        new SettingsData(
            ALARM_PICKER_SETTING_PLAYLIST_INDEX,
            mActivity.getString(R.string.pn_picker_tab_playlists),
            null,
            modeLC,
            R.drawable.pn_pick_ic_tab_playlists_selected,
            -1,
            rightIconResId,
            -1);
    
    lListArray[ALARM_PICKER_SETTING_TRACK_INDEX] = 
        new SettingsData(
            ALARM_PICKER_SETTING_TRACK_INDEX,
            mActivity.getString(R.string.pn_picker_tab_songs),
            null,
            modeLC,
            R.drawable.pn_pick_ic_tab_songs_selected,
            -1,
            rightIconResId,
            -1);
             
    // The fragment must have assigned the list view before this runs.
    final SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
   
    mFragmentPickerSettingsMainView.mListView_list.setAdapter(lAdapter);    
    
    // Returns true on every call, and the fragment checks this result.
    return true;    
  }
  
  public void onDestroy()
  {
    return;
  }
  
  protected void onListItemClick(long id) 
  {
    Log.w(TAG, "[onListItemClick]");
    
    int ret;
    // The click id is narrowed to int and matched against the same constants used as array slots.
    final int ix = (int)id;
    switch (ix)
    {
      case ALARM_PICKER_SETTING_PLAYLIST_INDEX:
      {
        // The two branches differ only in the fragment index and the log label; the other
        // arguments are the same, with the tag and a branch label passed last.
        ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
            PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO,            
            -9,
            -9,
            -9,
            -9,
            -9,
            null,
            null,
            TAG,
            "onListItemClick(): ALARM_PICKER_SETTING_PLAYLIST_INDEX");        
            
        // A nonzero result is only logged, and the user stays on this list.
        if (ret != 0)
        {
          Log.e(TAG, "onListItemClick(): ALARM_PICKER_SETTING_PLAYLIST_INDEX: " +
              "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }   
        
        break;     
      }
        
      case ALARM_PICKER_SETTING_TRACK_INDEX:      
      {
        ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
            PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_TRACK,            
            -9,
            -9,
            -9,
            -9,
            -9,
            null,
            null,
            TAG,
            "onListItemClick(): ALARM_PICKER_SETTING_TRACK_INDEX");        
            
        if (ret != 0)
        {
          Log.e(TAG, "onListItemClick(): ALARM_PICKER_SETTING_TRACK_INDEX: " +
              "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }           
        break;
      }
        
      default:
      {
        Log.e(TAG, "Invalid ix=" + ix);
        break;
      }
    }
  }	
}
