/*
 * Builds an editable multiple-choice list of one country's radio stations and writes their show
 * flags back to the database. onResume reads the country number from the return bundle, then
 * createListAdapter loads the stations and fills three parallel arrays indexed like the list rows:
 * names, flags as loaded, and current flags. The OK button copies the checked rows into the
 * current flags and refuses if none is checked. Otherwise it updates only the stations whose flag
 * changed, then navigates to the radio station selection fragment. Cancel compares the same way
 * and shows a warning if anything changed, but it writes nothing before navigating to that
 * fragment.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.ArrayList;

public class FragmentPickerSettingsShowHideMainLogic {
   public static final String TAG = "FragmentPickerSettingsShowHideMainLogic";

   private FragmentPickerSettingsShowHideMainView mFragmentPickerSettingsShowHideMainView;
   private Activity mActivity;

   /**
    * Loaded per country in createListAdapter. Element i matches row i of the ListView and index i
    * of the three arrays below.
    */
   private ArrayList<DbSmilByPnRadioStation> mDbSmilByPnRadioStationList = null;

   private String  []      mValuesList = null;
   /**
    * Current check state of each row, refreshed from the ListView when OK or Cancel is pressed.
    */
   private boolean []      mShowList = null;
   /**
    * Show flags as loaded from the database, kept unchanged so that OK and Cancel can detect which
    * rows the user changed.
    */
   private boolean []      mOrginalShowList = null;

   /**
    * Key under which the return bundle carries the country number read in onResume.
    */
   public static final String SHOW_COUNTRY_NR_FROM = "show_country_nr_from";
   /**
    * 0 means no country; onResume will not build the list for it.
    */
   private int mCountryNr = 0;


   FragmentPickerSettingsShowHideMainLogic(Activity activity, FragmentPickerSettingsShowHideMainView fragmentPickerSettingsShowHideMainView) {
      mActivity = activity;
      mFragmentPickerSettingsShowHideMainView = fragmentPickerSettingsShowHideMainView;
   }

   private void createListAdapter() {
      mDbSmilByPnRadioStationList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationListOfCountryNr(mActivity,mCountryNr);

      // With no stations there is nothing to pick from, so the method goes straight back to the
      // selection fragment. In that case the arrays keep their earlier contents, which are null
      // the first time.
      if ((mDbSmilByPnRadioStationList == null)||(mDbSmilByPnRadioStationList.size() == 0)) {
         Log.w(TAG, "createListAdapter(): mDbSmilByPnRadioStationList == null(" + (mDbSmilByPnRadioStationList == null) + ") || (" + (mDbSmilByPnRadioStationList == null ? -1 : mDbSmilByPnRadioStationList.size()) +")mDbSmilByPnRadioStationList.size() == 0");

         int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION,-9,-9,-9,-9,-9,null,null,TAG, "createListAdapter(): Cancel()");
         if (ret != 0) {
            Log.e(TAG,"createListAdapter(): Cancel(), PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
         }
      }
      else {
         mFragmentPickerSettingsShowHideMainView.mListView_list.setItemsCanFocus(true);
         // Multiple-choice mode lets setItemChecked and isItemChecked track each row on its own,
         // and OK and Cancel read those states back.
         mFragmentPickerSettingsShowHideMainView.mListView_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

         mValuesList      = new String[mDbSmilByPnRadioStationList.size()];
         mOrginalShowList = new boolean[mDbSmilByPnRadioStationList.size()];
         mShowList        = new boolean[mDbSmilByPnRadioStationList.size()];

         int i =0;
         for(DbSmilByPnRadioStation s : mDbSmilByPnRadioStationList) {
            mValuesList     [i] = s.mName;

            // Any nonzero mShow counts as shown; for example, an mShow of 2 gives true.
            mOrginalShowList[i] = s.mShow != 0;
            // Copied as a separate value so that edits to mShowList never alter the original flags
            // used for comparison.
            mShowList       [i] = mOrginalShowList[i];
            i++;
         }

         ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
             android.R.layout.simple_list_item_multiple_choice, mValuesList);

         boolean selectFirstTrue = false;

         mFragmentPickerSettingsShowHideMainView.mListView_list.setAdapter(adapter);

         // Checks each row from its flag and scrolls only to the first shown row. For flags
         // {false, true, true}, rows 1 and 2 are checked and the selection moves to row 1.
         for(i = 0; i < mShowList.length;i++) {
            mFragmentPickerSettingsShowHideMainView.mListView_list.setItemChecked(i,mShowList[i]);

            if (selectFirstTrue == false) {
               if (mShowList[i] == true) {
                  selectFirstTrue = true;

                  mFragmentPickerSettingsShowHideMainView.mListView_list.setSelection(i);
               }
            }
         }

         adapter.notifyDataSetChanged();
      }
   }


   public void onActivityCreated() {
      String title = mActivity.getString(R.string.pn_listitem_select_witch_radio_stations_to_show);

      mActivity.setTitle(title);

   }

   /**
    * The list is rebuilt only when a return bundle is present. The buttons are wired in every
    * case, and the method always returns true.
    */
   public boolean onResume(PnBaseActivityData inPnBaseActivityData) {

      if ((inPnBaseActivityData != null)&&(inPnBaseActivityData.mReturnBundle != null)) {
         // getInt gives 0 when the key is missing, and 0 falls to the default branch, which
         // cancels.
         int returnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");

         switch(returnResult) {
            case PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION:
               mCountryNr = inPnBaseActivityData.mReturnBundle.getInt(SHOW_COUNTRY_NR_FROM,0);

               if (mCountryNr != 0) {
                  createListAdapter();
               }
               else {
                  Toast toast = Toast.makeText(mActivity, "Invalid countryNr(" + mCountryNr + ")", Toast.LENGTH_LONG);
                  PNToastMaster.setToast(toast);

                  toast.show();

                  // When no list was built, mShowList is still null, so Cancel skips its
                  // comparison and simply navigates away.
                  returnResultCancel();
               }

               break;

            default:
               Log.e(TAG, "[onResume] Invalid returnResult=" + returnResult);

               returnResultCancel();
               break;
         }
      }

      // Listeners are set again on each resume, replacing the previous ones.
      mFragmentPickerSettingsShowHideMainView.mButton_show_hide_main_ok.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            returnResultOk();
         }
      });

      mFragmentPickerSettingsShowHideMainView.mButton_show_hide_main_cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            returnResultCancel();
         }
      });
      return true;
   }

   public void onListItemClick(long id) {
      Log.w(TAG,"[onListItemClick]");

      // The id is cast to int and only range-checked against mValuesList. An out-of-range value is
      // logged, and no state changes here.
      int ix = (int) id;

      if ((ix < 0)||(ix >= mValuesList.length)) {

         Log.e(FragmentPickerSettingsShowHideMainLogic.TAG, "Invalid ix=" + ix);

      }
   }

   private void returnResultOk() {
      boolean allIsFalse = true;

      // The null guard in the loop condition means that, with no list built, allIsFalse stays true
      // and the warning toast is shown.
      for(int i = 0;mShowList != null && i < mShowList.length;i++) {
         mShowList[i] = mFragmentPickerSettingsShowHideMainView.mListView_list.isItemChecked(i);
         if (mShowList[i] == true) {
            allIsFalse = false;
         }
      }

      if (allIsFalse == true) {
         Toast toast = Toast.makeText(mActivity, "You have to show at least one country", Toast.LENGTH_LONG);
         PNToastMaster.setToast(toast);

         toast.show();
      }
      else {
         // (Try to) update the database
         if (mDbSmilByPnRadioStationList == null) {
            mDbSmilByPnRadioStationList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationListOfCountryNr(mActivity, mCountryNr);
         }

         int i = 0;

         // The station list is walked in the same order as the arrays, with i advanced by hand to
         // stay in step.
         for(DbSmilByPnRadioStation smilByPnRadioStation : mDbSmilByPnRadioStationList) {
            // A station is written only if its row differs from the loaded flag and also from its
            // current mShow. For example, an original flag of true that is now unchecked, with
            // mShow 1, sets mShow to 0 and issues one update, while unchanged rows never touch the
            // database.
            if (mOrginalShowList[i] != mShowList[i]) { // NOTE: Extra check
               if ((smilByPnRadioStation.mShow > 0) != mShowList[i]) {
                  smilByPnRadioStation.mShow = mShowList[i] ? 1 : 0;

                  DbSmilByPnRadioStationUtils.dbUpdateDbSmilByPnRadioStation(mActivity, smilByPnRadioStation);
               }
            }

            i++;
         }

         // Navigation happens only after every update call has been made.
         int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION,-9,-9,-9,-9,-9,null,null,TAG, "returnResultOk()");
         if (ret != 0) {
            Log.e(TAG,"returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
         }
      }
   }

   /**
    * Reads the check states only to decide whether to warn. It never writes to the database.
    */
   private void returnResultCancel() {
      // Check if there is an differents

      boolean oneDiff = false;

      // The list may not have been created yet (e.g. invalid country number)
      for(int i = 0;mShowList != null && i < mShowList.length;i++) {
         mShowList[i] = mFragmentPickerSettingsShowHideMainView.mListView_list.isItemChecked(i);

         // A single changed row is enough to trigger the warning.
         if (mOrginalShowList[i] != mShowList[i]) {
            oneDiff = true;
         }
      }

      if (oneDiff == true) {
         Toast toast = Toast.makeText(mActivity, "Differents exist, canceled anyway ;) Press the other button to save ;)", Toast.LENGTH_LONG);
         PNToastMaster.setToast(toast);

         toast.show();
      }

      // Navigates back on every path, whether or not differences were found.
      int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION,-9,-9,-9,-9,-9,null,null,TAG, "returnResultCancel()");
      if (ret != 0) {
         Log.e(TAG,"returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
      }
   }


   /**
    * Called from the fragment's onDestroy. It holds no resources to release.
    */
   public void onDestroy() {

   }
}
