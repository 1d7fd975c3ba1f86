/*
 * Hosts the screen where the user ticks which radio stations of one country are shown. The
 * fragment does little itself: it inflates the layout into a view holder and passes that holder,
 * once its ListView exists, to a logic object. It also restores a PnBaseActivityData from the
 * saved or passed bundle, and backs out of the screen if that fails. After that, the fragment
 * forwards resume, row clicks and destroy to the logic object, and it saves state through the data
 * object.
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

public class FragmentPickerSettingsShowHideMain extends ListFragment {

   public static final String TAG = "FragmentPickerSettingsShowHideMain";

   /**
    * Created in onCreateView, but its mListView_list stays empty until onActivityCreated, because
    * getListView() needs the fragment's view to exist first.
    */
   private FragmentPickerSettingsShowHideMainView mFragmentPickerSettingsShowHideMainView  = null;
   /**
    * Stays null until onActivityCreated runs, which is why onDestroy checks it before calling it.
    */
   private FragmentPickerSettingsShowHideMainLogic mFragmentPickerSettingsShowHideMainLogic = null;
   private Activity      mActivity               = null;
   /**
    * Holds the bundles restored in onActivityCreated. onResume passes it to the logic, whose
    * mReturnBundle decides which country's list is built.
    */
   private PnBaseActivityData     mPnBaseActivityData     = null;

   private boolean       mOptionsWasSelected = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.d(TAG,"[onCreate]");

      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(TAG,"[onCreateView]");

      // Cached here so that the logic object built in onActivityCreated gets the same activity
      // reference.
      mActivity = getActivity();
      // Inflated with attachToRoot false, because the framework attaches the returned view to
      // container itself.
      mFragmentPickerSettingsShowHideMainView = new FragmentPickerSettingsShowHideMainView(inflater.inflate(R.layout.fragment_picker_settings_show_hide_main, container, false));

      return mFragmentPickerSettingsShowHideMainView.mView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // The ListView must be stored in the holder before the logic object is constructed, since
      // the logic reads it from the holder to set the adapter and check states.
      mFragmentPickerSettingsShowHideMainView.mListView_list = getListView();

      mFragmentPickerSettingsShowHideMainLogic = new FragmentPickerSettingsShowHideMainLogic(mActivity, mFragmentPickerSettingsShowHideMainView);

      mPnBaseActivityData = new PnBaseActivityData();

      // Restores from savedInstanceState or from the activity. A false result means no usable
      // data, and the log line reports whether mSendBundle is null.
      boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
      if (ret == false) {
         Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle != null ? false : true)+")mPnBaseActivityData.mSendBundle == null");

         // Leaves the screen instead of running without data. The logic object already exists
         // here, so onResume can still call it, but the options menu and the title set in
         // onActivityCreated are skipped.
         mActivity.onBackPressed();
      }
      else {
         // Allows fragment to receive calls to Activity.onCreateOptionsMenu()
         setHasOptionsMenu(true);

         mFragmentPickerSettingsShowHideMainLogic.onActivityCreated();

      }
   }


   @Override
   public void onResume() {
      super.onResume();

      Log.d(TAG,"[onResume]");

      // The logic's onResume returns true on every path, so the inner check runs on each resume.
      if (mFragmentPickerSettingsShowHideMainLogic.onResume(mPnBaseActivityData)) {
         if (mOptionsWasSelected) {
            mOptionsWasSelected = false;
         }
      }
   }


   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      Log.w(TAG,"[onListItemClick]");

      // Only the row id is passed on. The ListView itself keeps track of the checked state in its
      // multiple-choice mode.
      mFragmentPickerSettingsShowHideMainLogic.onListItemClick(id);
   }



   @Override
   public void onSaveInstanceState(Bundle outState) {
      // The data object is null if state is saved before onActivityCreated has run, so only a log
      // line is written then.
      if (mPnBaseActivityData == null) {
         Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
      }
      else {
         mPnBaseActivityData.onSaveInstanceState(TAG,outState);
      }

      super.onSaveInstanceState(outState);
   }




   @Override
   public void onDestroy() {
      Log.d(TAG,"[onDestroy]");

      // Null if the fragment is destroyed before onActivityCreated created it.
      if (mFragmentPickerSettingsShowHideMainLogic != null) {
         mFragmentPickerSettingsShowHideMainLogic.onDestroy();
      }

      super.onDestroy();
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only logs the result, with the request code in hex, before handing it to the superclass.
      Log.w(TAG,"[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data+"'" );

      super.onActivityResult(requestCode,resultCode,data);
   }

}
