/*
 * Hosts the top-level picker settings list as a ListFragment, splitting the work between a view
 * holder and a logic object. onCreateView inflates the layout and captures the activity.
 * onActivityCreated gives the holder its list view, builds the logic and restores
 * PnBaseActivityData, backing out if the restore fails. onResume rebuilds the list through the
 * logic, clicks are forwarded to it by id, and the save and destroy callbacks pass on to the data
 * and logic objects.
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

public class FragmentPickerSettingsMain extends ListFragment 
{
  public static final String TAG = "FragmentPickerSettingsMain";
  
  private Activity mActivity;

  private FragmentPickerSettingsMainView mFragmentPickerSettingsMainView = null;
  private FragmentPickerSettingsMainLogic mFragmentPickerSettingsMainLogic = null;
  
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
    
    // Captured here for onActivityCreated, which needs it to build the logic object and restore
    // the data.
    mActivity = getActivity();

    mFragmentPickerSettingsMainView = new FragmentPickerSettingsMainView(inflater.inflate(
        R.layout.fragment_picker_settings_main, container, false));

    return mFragmentPickerSettingsMainView.mView; 
  }  
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) 
  {
    super.onActivityCreated(savedInstanceState);
    
    // Must run before the logic's onResume, which sets the adapter on this list view; getListView
    // works only once the view exists.
    mFragmentPickerSettingsMainView.mListView_list = getListView();
    
    // The logic is created before the data check, so onResume and onDestroy find a non-null logic
    // object even on the failure path.
    mFragmentPickerSettingsMainLogic = new FragmentPickerSettingsMainLogic(mActivity,
        mFragmentPickerSettingsMainView);
    
    mPnBaseActivityData = new PnBaseActivityData();
    
    final boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
    
    if (!ret)
    {
      Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned " + false + 
          " or (" + (mPnBaseActivityData.mSendBundle == null) + 
          ")mPnBaseActivityData.mSendBundle == null");
      
      // Leaves the screen instead of showing settings when the passed-in data could not be
      // restored.
      mActivity.onBackPressed();
    } 
    else
    {
      mFragmentPickerSettingsMainLogic.onActivityCreated();       
    }   
  }   

  @Override
  public void onResume() 
  {
    super.onResume();
    
    Log.d(TAG, "[onResume]");
    
    // The list is rebuilt on every resume, and the data restored in onActivityCreated is handed to
    // the logic.
    if (mFragmentPickerSettingsMainLogic.onResume(mPnBaseActivityData))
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
    
    mFragmentPickerSettingsMainLogic.onListItemClick(id);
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

    if (mFragmentPickerSettingsMainLogic != null)
      mFragmentPickerSettingsMainLogic.onDestroy();
    
    super.onDestroy();
  }   
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    // The request code is logged in hex.
    Log.w(TAG, "[onActivityResult]," +
        "requestCode=0x" + Integer.toHexString(requestCode) +
        ",resultCode=" + resultCode +
        "data='" + data + "'");
 
    super.onActivityResult(requestCode, resultCode, data);
  }  
  

}
