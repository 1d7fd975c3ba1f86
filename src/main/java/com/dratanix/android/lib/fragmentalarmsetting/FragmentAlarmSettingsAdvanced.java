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

/**
 * List fragment for the advanced alarm settings. Its view comes from onCreateView, and the logic
 * object is built in onActivityCreated, after getListView() can return the list.
 */
public class FragmentAlarmSettingsAdvanced extends ListFragment {
    public static final String TAG = "FragmentAlarmSettingsAdvanced";
    
    
    private Activity mActivity;
    
    /** The layout views the fragment */
    private FragmentAlarmSettingsAdvancedView mFragmentAlarmSettingsAdvancedView = null;
    
    /** The logic handler for the fragment */
    private FragmentAlarmSettingsAdvancedLogic mFragmentAlarmSettingsAdvancedLogic = null;
    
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
      
      // The Activity is kept here because the logic object and the back navigation in
      // onActivityCreated both need it.
      mActivity = this.getActivity();
      
      /** Create a new FragmentAlarmSettingsAdvancedView for the fragment */
      mFragmentAlarmSettingsAdvancedView = new FragmentAlarmSettingsAdvancedView(inflater.inflate(R.layout.fragment_alarm_settings_advanced, container, false));
      
      /*****************************/
      /*** Return the fragment's view ***/
      /*****************************/
      return mFragmentAlarmSettingsAdvancedView.mView;
     
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      
      // The list view is only available after onCreateView has returned the layout, so it is
      // attached to the view holder here and not in its constructor.
      mFragmentAlarmSettingsAdvancedView.mListView_fragment_alarm_settings_advanced_list  = getListView();
      
      mFragmentAlarmSettingsAdvancedLogic = new FragmentAlarmSettingsAdvancedLogic(mActivity, mFragmentAlarmSettingsAdvancedView);    // the logic class
      
      /** Get the PnBaseActivityData with shared data(sets title & the get return bundle) */
      mPnBaseActivityData = new PnBaseActivityData();  
      
      /** If mPnBaseActivityData.onCreate() returns false something is unexpected. Return to previous Activity. */
      boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
      // If the shared data could not be set up, the fragment leaves via back navigation, and the
      // logic's onActivityCreated is never called.
      if (!ret){                    
        Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
        mActivity.onBackPressed();
      } else {
        
        /* Call setHasOptionsMenu that onCreateOptionsMenu() will be called. */
        setHasOptionsMenu(true);
         
        mFragmentAlarmSettingsAdvancedLogic.onActivityCreated();
      }  
    }
    
    @Override
    public void onResume(){
      super.onResume();
      Log.d(TAG, "[onResume]");
      
      // onResume runs even when onActivityCreated took the back path, so the logic object must
      // already exist at this point.
      boolean ret = mFragmentAlarmSettingsAdvancedLogic.onResume(mPnBaseActivityData);
      
      if (ret && mOptionsWasSelected){
        mOptionsWasSelected = false;
      }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      Log.w(TAG, "[onListItemClick]");
      // The list id is passed on as the setting index. The logic maps it to one of its index
      // constants.
      mFragmentAlarmSettingsAdvancedLogic.onListItemClick(id);  
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
      // A null check is needed because onSaveInstanceState may run before onActivityCreated has
      // created the shared data.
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
      // The logic object may be null if the fragment is destroyed before onActivityCreated has
      // run.
      if (mFragmentAlarmSettingsAdvancedLogic != null){
        mFragmentAlarmSettingsAdvancedLogic.onDestroy();
      }
      super.onDestroy();
    }
    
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
