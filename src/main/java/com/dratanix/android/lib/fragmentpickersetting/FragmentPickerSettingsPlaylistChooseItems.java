/*
 * Hosts the playlist-choice settings list as a ListFragment, with its own layout, view holder and
 * logic object. onCreateView inflates the layout and captures the activity. onActivityCreated
 * gives the holder its list view, creates the logic and restores PnBaseActivityData, then either
 * backs out or enables the options menu and sets up the logic. onResume rebuilds the list through
 * the logic, clicks go to it by id, and the save and destroy callbacks pass on to the data and
 * logic objects.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentPickerSettingsPlaylistChooseItems extends ListFragment 
{
  public static final String TAG = "FragmentPickerSettingsPlaylistChooseItems";
  
  private Activity mActivity;

  private FragmentPickerSettingsPlaylistChooseItemsView mFragmentPickerSettingsPlaylistChooseItemsView = null;
  private FragmentPickerSettingsPlaylistChooseItemsLogic mFragmentPickerSettingsPlaylistChooseItemsLogic = null;
  
  private PnBaseActivityData mPnBaseActivityData;
  
  private boolean mOptionsWasSelected = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    Log.d(TAG, "[onCreate]");
    
    super.onCreate(savedInstanceState);
    
    return;   
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
      Bundle savedInstanceState) 
  {
    Log.d(TAG, "[onCreateView]");
    
    // Captured here because onActivityCreated passes it to the logic and to the data restore.
    mActivity = getActivity();

    mFragmentPickerSettingsPlaylistChooseItemsView = 
        new FragmentPickerSettingsPlaylistChooseItemsView(inflater.inflate(
            R.layout.fragment_picker_settings_playlist_choose_items, container, false));

    return mFragmentPickerSettingsPlaylistChooseItemsView.mView; 
  }  
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) 
  {
    super.onActivityCreated(savedInstanceState);
    
    // Must be set before the logic's onResume, which fills this list view.
    mFragmentPickerSettingsPlaylistChooseItemsView.mListView_list = getListView();
    
    // Created before the data check, so onResume can call it even when the restore fails.
    mFragmentPickerSettingsPlaylistChooseItemsLogic = 
        new FragmentPickerSettingsPlaylistChooseItemsLogic(mActivity, 
            mFragmentPickerSettingsPlaylistChooseItemsView);
    
    mPnBaseActivityData = new PnBaseActivityData();
    
    final boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
    
    if (!ret)
    {
      Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned " + false + 
          " or (" + (mPnBaseActivityData.mSendBundle == null) + 
          ")mPnBaseActivityData.mSendBundle == null");
      
      // Leaves the screen when the passed-in data could not be restored.
      mActivity.onBackPressed();
    } 
    else
    {
      // The options menu is enabled only on the success path, so a fragment that backs out never
      // offers one.
      setHasOptionsMenu(true);
      mFragmentPickerSettingsPlaylistChooseItemsLogic.onActivityCreated();       
    }   
  }   

  @Override
  public void onResume() 
  {
    super.onResume();
    
    Log.d(TAG, "[onResume]");
    
    // This logic's onResume takes no data argument, so the restored data is not passed to it.
    if (mFragmentPickerSettingsPlaylistChooseItemsLogic.onResume())
    {
      if (mOptionsWasSelected)
      {
        mOptionsWasSelected = false;
      }
    }
  }
  
  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    Log.w(TAG, "[onListItemClick]");
    
    mFragmentPickerSettingsPlaylistChooseItemsLogic.onListItemClick(id);
  }  
  
  @Override
  public void onSaveInstanceState(Bundle outState) 
  {
    // Guards a save that arrives before onActivityCreated has created the data object.
    if (mPnBaseActivityData == null)
      Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
    else
      mPnBaseActivityData.onSaveInstanceState(TAG, outState);

    super.onSaveInstanceState(outState);
  }  
  
  @Override
  public void onDestroy()
  {
    Log.d(TAG, "[onDestroy]");

    // Null only if onActivityCreated never ran, since the logic is created before the data check.
    if (mFragmentPickerSettingsPlaylistChooseItemsLogic != null)
      mFragmentPickerSettingsPlaylistChooseItemsLogic.onDestroy();
    
    super.onDestroy();
  }   
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    // The request code is logged in hex before the call is passed to the superclass.
    Log.w(TAG, "[onActivityResult]," +
        "requestCode=0x" + Integer.toHexString(requestCode) +
        ",resultCode=" + resultCode +
        "data='" + data + "'");
 
    super.onActivityResult(requestCode, resultCode, data);
  }  
  

}
