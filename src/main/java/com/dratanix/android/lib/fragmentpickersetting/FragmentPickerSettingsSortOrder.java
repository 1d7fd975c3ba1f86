/*
 * Hosts the sort order list screen. It inflates its layout into a
 * FragmentPickerSettingsSortOrderView and, in onActivityCreated, stores the ListView in that
 * holder. It then builds a FragmentPickerSettingsSortOrderLogic from the activity and the holder,
 * and restores a PnBaseActivityData, leaving the screen if that fails. After that, resume, row
 * clicks and destroy are forwarded to the logic object. Its onResume takes no argument, so the
 * data object here is used only when saving instance state.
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

public class FragmentPickerSettingsSortOrder extends ListFragment {

   public static final String TAG = "FragmentPickerSettingsSortOrder";

   /**
    * Created in onCreateView. Its mListView_list is filled only in onActivityCreated, once
    * getListView() can return the list.
    */
   private FragmentPickerSettingsSortOrderView mFragmentPickerSettingsSortOrderView  = null;
   /**
    * Stays null until onActivityCreated runs; onDestroy checks for that before calling it.
    */
   private FragmentPickerSettingsSortOrderLogic mFragmentPickerSettingsSortOrderLogic = null;
   private Activity                              mActivity                                = null;
   /**
    * Restored in onActivityCreated and written back in onSaveInstanceState.
    */
   private PnBaseActivityData                                      mPnBaseActivityData                                = null;

   private boolean                                       mOptionsWasSelected               = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.d(TAG,"[onCreate]");

      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(TAG,"[onCreateView]");

      mActivity = getActivity();
      // Inflated with attachToRoot false, because the framework attaches the returned view to
      // container itself.
      mFragmentPickerSettingsSortOrderView = new FragmentPickerSettingsSortOrderView(inflater.inflate(R.layout.fragment_picker_settings_sort_order, container, false));

      return mFragmentPickerSettingsSortOrderView.mView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Assigned before the logic object is built, so the logic finds the list through the holder.
      mFragmentPickerSettingsSortOrderView.mListView_list = getListView();

      mFragmentPickerSettingsSortOrderLogic = new FragmentPickerSettingsSortOrderLogic(mActivity, mFragmentPickerSettingsSortOrderView);

      mPnBaseActivityData = new PnBaseActivityData();

      // A false result means no usable data, and the log line reports whether mSendBundle is null.
      boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
      if (ret == false) {
         Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle != null ? false : true)+")mPnBaseActivityData.mSendBundle == null");

         // Leaves the screen instead of running without data. The logic object already exists, so
         // onResume still calls it, but its onActivityCreated is skipped.
         mActivity.onBackPressed();
      }
      else {
         // Allows fragment to receive calls to Activity.onCreateOptionsMenu()
         setHasOptionsMenu(true);

         mFragmentPickerSettingsSortOrderLogic.onActivityCreated();

      }
   }


   @Override
   public void onResume() {
      super.onResume();

      Log.d(TAG,"[onResume]");

      // Called on every resume. The inner check only clears mOptionsWasSelected.
      if (mFragmentPickerSettingsSortOrderLogic.onResume()) {
         if (mOptionsWasSelected) {
            mOptionsWasSelected = false;
         }
      }
   }


   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      Log.w(TAG,"[onListItemClick]");

      // Only the row id is passed on; the position argument is not used.
      mFragmentPickerSettingsSortOrderLogic.onListItemClick(id);
   }



   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Null if state is saved before onActivityCreated has run, in which case only a log line is
      // written.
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
      if (mFragmentPickerSettingsSortOrderLogic != null) {
         mFragmentPickerSettingsSortOrderLogic.onDestroy();
      }

      super.onDestroy();
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only logs the result, with the request code in hex, before passing it to the superclass.
      Log.w(TAG,"[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data+"'" );

      super.onActivityResult(requestCode,resultCode,data);
   }

}
