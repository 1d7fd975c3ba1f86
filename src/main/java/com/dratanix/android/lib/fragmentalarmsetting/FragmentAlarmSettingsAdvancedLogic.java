package com.dratanix.android.lib.fragmentalarmsetting;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Builds the advanced alarm settings list and stores the button key choices that come back from
 * the select list.
 */
public class FragmentAlarmSettingsAdvancedLogic {
  public static final String TAG = "FragmentAlarmSettingsAdvancedLogic";
  
  /**
   * The index constants are both the array positions in onResume and the list ids in
   * onListItemClick. They must stay within 0 to NR_OF_ALARM_SETTING_ADV_SETTING - 1.
   */
  public static final int ALARM_SETTING_ADV_SETTING_ALARM_IN_SILENT_MODE_INDEX  = 0;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_VOLUME_UP_INDEX         = 1;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_VOLUME_DOWN_INDEX       = 2;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_CAMERA_INDEX            = 3;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_FOCUS_INDEX             = 4;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_SEARCH_INDEX            = 5;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_BACK_INDEX              = 6;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_MENU_INDEX              = 7;
  public static final int ALARM_SETTING_ADV_SETTING_KEY_DPAD_CENTER_INDEX       = 8;
  
  /**
   * Must equal the number of index constants, because the settings array is sized by it and every
   * slot is filled.
   */
  public static final int NR_OF_ALARM_SETTING_ADV_SETTING                = 9;    // Number of advanced alarm settings
 
  public static final String PREF_NAME_KEY_VOLUME_UP                        = "AlarmSettingsAdvancedKeyVolumeUpIntPref";  
  public static final String PREF_NAME_KEY_VOLUME_DOWN                      = "AlarmSettingsAdvancedKeyVolumeDnIntPref";
  public static final String PREF_NAME_KEY_CAMERA                           = "AlarmSettingsAdvancedKeyCameraIntPref";    
  public static final String PREF_NAME_KEY_FOCUS                            = "AlarmSettingsAdvancedKeyFocusIntPref";
  public static final String PREF_NAME_KEY_SEARCH                           = "AlarmSettingsAdvancedKeySearchIntPref";        
  public static final String PREF_NAME_KEY_BACK                             = "AlarmSettingsAdvancedKeyBackIntPref";  
  public static final String PREF_NAME_KEY_MENU                             = "AlarmSettingsAdvancedKeyMenuIntPref"; 
  public static final String PREF_NAME_KEY_DPAD_CENTER                      = "AlarmSettingsAdvancedKeyDPadCenterIntPref";  
  
  /**
   * A default is used when the preference has never been stored. It must match the value used in
   * startKeySetting, or the select list would preselect a different key than the one applied.
   */
  public static final int    PREF_DEFAULT_KEY_VOLUME_UP                     = 3;
  public static final int    PREF_DEFAULT_KEY_VOLUME_DOWN                   = 4;
  public static final int    PREF_DEFAULT_KEY_CAMERA                        = 2;
  public static final int    PREF_DEFAULT_KEY_FOCUS                         = 0;
  public static final int    PREF_DEFAULT_KEY_SEARCH                        = 1;
  public static final int    PREF_DEFAULT_KEY_BACK                          = 0;
  public static final int    PREF_DEFAULT_KEY_MENU                          = 0;
  public static final int    PREF_DEFAULT_KEY_DPAD_CENTER                   = 0;

  
  /** The Activity */
  private Activity mActivity;
  
  /** The FragmentAlarmSettingsAdvancedView */
  private FragmentAlarmSettingsAdvancedView mFragmentAlarmSettingsAdvancedView;


  /**
   * Constructor for the FragmentAlarmSettingsAdvancedLogic.
   * @param Activity activity = The Activity of the Fragment.
   * @param FragmentAlarmSettingsAdvancedView fragmentAlarmSettingsAdvancedView = the layout views for the Fragment.
   */
  FragmentAlarmSettingsAdvancedLogic(Activity activity, FragmentAlarmSettingsAdvancedView fragmentAlarmSettingsAdvancedView) {
    mActivity = activity;
    mFragmentAlarmSettingsAdvancedView = fragmentAlarmSettingsAdvancedView;
  }  
  
  /**
   * Do settings of the Fragment.
   */
  public void onActivityCreated() {
    
    /** Set the Title for the fragment */
    String title = mActivity.getString(R.string.pn_menu_alarm_settings_advanced_settings);
    mActivity.setTitle(title);    
  }


  
  /**
   * Store newKey in the preference prefName if it differs from the stored value.
   */
  private void updateKeySetting(int newKey, String prefName, int prefDefault){
    // Reads with the same default as the caller, so a first-time selection that equals the default
    // is not written.
    int prefKey = PnUtilPref.getIntPref(mActivity, prefName, prefDefault);
    if (prefKey != newKey){
      PnUtilPref.setIntPref(mActivity, prefName, newKey);
    }
  }

  
  /**
   * If a task returned a result the PnBaseActivityData contains
   * returnResult; store the selected key. Then build and show the settings list.
   */
  public boolean onResume(PnBaseActivityData inPnBaseActivityData){
    if (inPnBaseActivityData != null && inPnBaseActivityData.mReturnBundle != null){
      /*************************************/
      /** Something returned from a task  **/
      /*************************************/
      int returnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");           // what task returned
      
      // 160 is the same fragment id that startKeySetting passes to goToNewFragment. The return
      // bundle is read only for that task.
      switch (returnResult){
        case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST:                                                                       // select time list
          // A missing value gives -1, and then no preference is changed.
          long lKey = inPnBaseActivityData.mReturnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1);
          if (lKey >= 0){
            /** Get the Ix of the changed setting */
            int ix = inPnBaseActivityData.mReturnBundle.getInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, -1);             
            switch(ix){
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_VOLUME_UP_INDEX:
                // The selected value is stored as an int, so a long beyond the int range would be
                // truncated.
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_VOLUME_UP,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_VOLUME_UP);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_VOLUME_DOWN_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_VOLUME_DOWN,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_VOLUME_DOWN);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_CAMERA_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_CAMERA,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_CAMERA);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_FOCUS_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_FOCUS,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_FOCUS);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_SEARCH_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_SEARCH,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_SEARCH);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_BACK_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_BACK,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_BACK);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_MENU_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_MENU,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_MENU);
                break;
              case FragmentAlarmSettingsAdvancedLogic.ALARM_SETTING_ADV_SETTING_KEY_DPAD_CENTER_INDEX:
                updateKeySetting((int)lKey,
                    FragmentAlarmSettingsAdvancedLogic.PREF_NAME_KEY_DPAD_CENTER,
                    FragmentAlarmSettingsAdvancedLogic.PREF_DEFAULT_KEY_DPAD_CENTER);
                break;
              default:
                Log.e(TAG,"Unknown ix="+ix);
            }
          }          
          break;
        default:                                                                       // must not occur
          Log.e(TAG,"[onResume] Invalid returnResult="+returnResult);
          break;
      }     
    }

    /** Initialize the adapters for the Settings  list */
    SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_SETTING_ADV_SETTING]; // The array with the advanced settings
    SettingsData mSettingsData;
    int ix = 0;
    int titleResId = 0;
    int id = 0;
    int iValue = 0;

    // The list item mode flags are kept as given. The lowest bit of modeCB holds the checkbox
    // state, as set below with modeCB | iValue.
    final int modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
    final int modeCB = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
    int imageRightOffResId = R.drawable.pn_settings_ic_more;
    
    /** The bit of the alarm stream type in the ringer mode affected streams */
    int streamType = PnUtilPref.getIntPref(mActivity, "PnMediaPlayerServiceStreamTypeVolumeIntPref", 3);
    // The stream type preference defaults to 3. The bit for a stream is 1 shifted left by its
    // type, for example type 3 gives 0x8.
    final int ALARM_STREAM_TYPE_BIT = 1 << streamType;
    
    /** Alarm setting alarm in silent mode */    
    ix = ALARM_SETTING_ADV_SETTING_ALARM_IN_SILENT_MODE_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_alarm_in_silent_mode;
    // Checked (1) means the alarm stream bit is clear in the ringer-mode-affected streams, so the
    // alarm still sounds in silent mode.
    iValue = ((Settings.System.getInt(mActivity.getContentResolver(), 
        Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0)
        & ALARM_STREAM_TYPE_BIT) != 0) ? 0 : 1;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeCB | iValue, -1, -1, R.drawable.pn_settings_btn_check_off, R.drawable.pn_settings_btn_check_on);
    lListArray[ix] = mSettingsData;
    /** Added the change listener to the setting item */
    lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
      @Override
      public void onChanged(SettingsData picker) {
        // The system value is read again at change time so that the bits of other streams are
        // kept. Only the alarm bit is changed.
        int streamTypes = Settings.System.getInt(mActivity.getContentResolver(), 
            Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0);

        /** Checked: the alarm stream is not affected by the ringer mode */
        if ((picker.getMode() & 1) != 0){
          streamTypes = (streamTypes & ~ALARM_STREAM_TYPE_BIT);
        } else {
          streamTypes = (streamTypes | ALARM_STREAM_TYPE_BIT);
        }
        Settings.System.putInt(mActivity.getContentResolver(), 
            Settings.System.MODE_RINGER_STREAMS_AFFECTED, streamTypes);
      }
    });
    
    
    /** Alarm setting alarm for volume up button */
    ix                   = ALARM_SETTING_ADV_SETTING_KEY_VOLUME_UP_INDEX;
    id                   = ix;
    titleResId           = R.string.pn_menu_alarm_settings_advanced_settings_key_volume_up;
    mSettingsData        = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix]       = mSettingsData;
    
    /** Alarm setting alarm for volume down button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_VOLUME_DOWN_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_volume_down;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
      
    /** Alarm setting alarm for camera button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_CAMERA_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_camera;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
      
    /** Alarm setting alarm for focus button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_FOCUS_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_focus;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
    
    /** Alarm setting alarm for search button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_SEARCH_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_search;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
    
    /** Alarm setting alarm for back button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_BACK_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_back;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
    
    /** Alarm setting alarm for menu button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_MENU_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_menu;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
    
    /** Alarm setting alarm for DPAD CENTER button */
    ix = ALARM_SETTING_ADV_SETTING_KEY_DPAD_CENTER_INDEX;
    id = ix;
    titleResId = R.string.pn_menu_alarm_settings_advanced_settings_key_dpad_center;
    mSettingsData = new SettingsData(id, mActivity.getString(titleResId), null, modeLC, -1, -1, imageRightOffResId, -1); 
    lListArray[ix] = mSettingsData;
    
    /** Initialize the settings list adapter */
    SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);   // Create the list adapter for all settings
    
    // The adapter is rebuilt on every resume, so a value returned from the select list shows at
    // once.
    lAdapter.setNotifyOnChange(true);
    
    /** Set the settings adapter */
    mFragmentAlarmSettingsAdvancedView.mListView_fragment_alarm_settings_advanced_list.setAdapter(lAdapter);        // Update the list with changes
    
    /** Ensure items in the ListView get focus */
    mFragmentAlarmSettingsAdvancedView.mListView_fragment_alarm_settings_advanced_list.setItemsCanFocus(true);

      
    return true;
  }

  /**
   * Start the select list for choosing the key setting of a button.
   * @param ix = the index of the setting, returned with the result.
   * @param prefName = the preference holding the key setting.
   * @param prefDefault = the default of the preference.
   * @param titleResId = the title of the select list.
   */
  private void startKeySetting(int ix, String prefName, int prefDefault, int titleResId){
    
    String[] entriesList = mActivity.getResources().getStringArray(R.array.pn_menu_alarm_settings_advanced_settings_key_entries);
    String[] valuesList = mActivity.getResources().getStringArray(R.array.pn_menu_alarm_settings_advanced_settings_key_values);
    // The int preference is widened to a long, because the select list takes its current value as
    // a long.
    long prefKey = PnUtilPref.getIntPref(mActivity, prefName, prefDefault);
    
    Bundle sendBundle = new Bundle();
    sendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, prefKey);
    // The index is sent as an int: the select list reads it with getInt and returns it the same way.
    sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, ix);
    sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, titleResId);
    sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, entriesList);
    sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, valuesList);
    
    // 160 must match the returnResult case in onResume; the result returns to this screen (34),
    // whose onResume stores the key. A non-zero return is only logged.
    int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
                                                  PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST,  // the Fragment that handle the sendBundle
                                                  -9,
                                                  -9,
                                                  -9,
                                                  -9,
                                                  PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_ADVANCED,
                                                  null,
                                                  sendBundle,
                                                  TAG, 
                                                  "startKeySetting");
    if (ret != 0){
      Log.e(TAG, "startKeySetting: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    }  
  }
  
  
  
 public void onListItemClick(long id) {
   Log.w(TAG, "[onListItemClick]");
   /** The id is the position in the list */
   int ix = (int)id;
   
   // The silent mode row is changed through its checkbox listener, so a click on it does nothing
   // here.
   switch (ix){
      case ALARM_SETTING_ADV_SETTING_ALARM_IN_SILENT_MODE_INDEX:        //  handled by check box
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_VOLUME_UP_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_VOLUME_UP, PREF_DEFAULT_KEY_VOLUME_UP, R.string.pn_menu_alarm_settings_advanced_settings_key_volume_up);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_VOLUME_DOWN_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_VOLUME_DOWN, PREF_DEFAULT_KEY_VOLUME_DOWN, R.string.pn_menu_alarm_settings_advanced_settings_key_volume_down);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_CAMERA_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_CAMERA, PREF_DEFAULT_KEY_CAMERA, R.string.pn_menu_alarm_settings_advanced_settings_key_camera);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_FOCUS_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_FOCUS, PREF_DEFAULT_KEY_FOCUS, R.string.pn_menu_alarm_settings_advanced_settings_key_focus);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_SEARCH_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_SEARCH, PREF_DEFAULT_KEY_SEARCH, R.string.pn_menu_alarm_settings_advanced_settings_key_search);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_BACK_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_BACK, PREF_DEFAULT_KEY_BACK, R.string.pn_menu_alarm_settings_advanced_settings_key_back);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_MENU_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_MENU, PREF_DEFAULT_KEY_MENU, R.string.pn_menu_alarm_settings_advanced_settings_key_menu);
        break;
      case ALARM_SETTING_ADV_SETTING_KEY_DPAD_CENTER_INDEX:
        startKeySetting(ix, PREF_NAME_KEY_DPAD_CENTER, PREF_DEFAULT_KEY_DPAD_CENTER, R.string.pn_menu_alarm_settings_advanced_settings_key_dpad_center);
        break;
      default:
        Log.e(TAG, "Invalid ix="+ix);
   }
 }


  /**
   * This is called from FragmentAlarmSettingsAdvanced.onDestroy().
   */
  public void onDestroy(){
  }
}
