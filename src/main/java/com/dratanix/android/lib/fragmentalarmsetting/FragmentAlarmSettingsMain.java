/*
 * A list fragment for the main alarm settings screen that hands its work to
 * FragmentAlarmSettingsMainLogic. onCreateView inflates the layout into a
 * FragmentAlarmSettingsMainView. onActivityCreated then stores the ListView in that holder,
 * creates the logic object and restores PnBaseActivityData. onResume hands that data to the logic,
 * and list clicks are passed on by item id. Callbacks must arrive in the framework order, because
 * onActivityCreated uses the view holder from onCreateView and onResume uses the logic object
 * created in onActivityCreated.
 */
package com.dratanix.android.lib.fragmentalarmsetting;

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

public class FragmentAlarmSettingsMain extends ListFragment {
    public static final String TAG = "FragmentAlarmSettingsMain";
    
    
    /**
     * Captured in onCreateView and reused by the logic object and by the onBackPressed fallback.
     */
    private Activity mActivity;
    
    /** The layout views the fragment */
    private FragmentAlarmSettingsMainView mFragmentAlarmSettingsMainView = null;
    
    /** The logic handler for the fragment */
    private FragmentAlarmSettingsMainLogic mFragmentAlarmSettingsMainLogic = null;
    
    /* The boolean for if onCreateOptionsMenu and something was selected */
    private boolean mOptionsWasSelected = false;
    
    /** The PnBaseActivityData with shared data(sets title & set/get return bundle) */
    private PnBaseActivityData mPnBaseActivityData;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      Log.d(TAG, "[onCreate]");
      super.onCreate(savedInstanceState);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(TAG, "[onCreateView]");
      
      mActivity = this.getActivity();
      
      /** Create a new FragmentAlarmSettingsMainView for the fragment */
      mFragmentAlarmSettingsMainView = new FragmentAlarmSettingsMainView(inflater.inflate(R.layout.fragment_alarm_settings_main, container, false));
      
      /*****************************/
      /*** Return the fragment's view ***/
      /*****************************/
      return mFragmentAlarmSettingsMainView.mView;
     
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      
      // getListView() only works once the view exists, and it must be stored before the logic
      // object is created so the logic sees a non-null list.
      mFragmentAlarmSettingsMainView.mListView_fragment_alarm_settings_main_list  = getListView();
      
      // The logic object is created before the data check below, so onResume still has a non-null
      // logic object even when onCreate fails.
      mFragmentAlarmSettingsMainLogic = new FragmentAlarmSettingsMainLogic(mActivity, mFragmentAlarmSettingsMainView);    // the logic class
      
      mPnBaseActivityData = new PnBaseActivityData();
      
      /** If mPnBaseActivityData.onCreate() returns false something is unexpected. Return to previous Activity. */
      boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
      // On failure, leave the screen and skip the logic's setup, such as setting the title.
      if (!ret){                    
        Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
        mActivity.onBackPressed();
      } else {     
        mFragmentAlarmSettingsMainLogic.onActivityCreated();
      }  
    }
    
    @Override
    public void onResume(){
      super.onResume();
      Log.d(TAG, "[onResume]");
      
      // The logic receives the shared data, which can carry a return bundle from a screen started
      // earlier.
      boolean ret = mFragmentAlarmSettingsMainLogic.onResume(mPnBaseActivityData);
      
      if (ret && mOptionsWasSelected){
       
        mOptionsWasSelected = false;
      }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      Log.w(TAG, "[onListItemClick]");
      // The row id is passed, not the position; the logic maps it to a setting.
      mFragmentAlarmSettingsMainLogic.onListItemClick(id);  
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
      // Null when onActivityCreated has not run yet, so there is no base data to save.
      if (mPnBaseActivityData == null){
        Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
      } else {
        /** The base data save */
        mPnBaseActivityData.onSaveInstanceState(TAG, outState);
      }
      super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy(){
      Log.d(TAG, "[onDestroy]");
      // Null if onActivityCreated never ran, for example when the fragment is destroyed before its
      // view was created.
      if (mFragmentAlarmSettingsMainLogic != null){
        mFragmentAlarmSettingsMainLogic.onDestroy();
      }
      super.onDestroy();
    }
    
    /**
     * Only logs the request code in hex and the result, then lets the framework deliver it as
     * usual.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      /*****************************************************/
      /*** The result from starting another Activity or Fragment ***/
      /*****************************************************/
      Log.w(TAG, "[onActivityResult]," +
            "requestCode=0x" + Integer.toHexString(requestCode) +
            ",resultCode=" + resultCode + "data='" + data + "'");
      
      /** Call super.onActivityResult to deliver the result to the fragment */
      super.onActivityResult(requestCode, resultCode, data);          
    }
  }
