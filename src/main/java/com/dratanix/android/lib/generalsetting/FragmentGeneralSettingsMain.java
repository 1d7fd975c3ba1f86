/*
 * Shows the top-level general settings list. It follows the same lifecycle as the developer list
 * screen: the layout is inflated into a view holder, and onActivityCreated gives the holder the
 * ListFragment's list and creates the logic object. Unlike that screen, it does not enable the
 * options menu, and its onResume passes the restored PnBaseActivityData to the logic. Row clicks
 * go to the logic by row id. The data object is saved again in onSaveInstanceState.
 */
package com.dratanix.android.lib.generalsetting;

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

public class FragmentGeneralSettingsMain extends ListFragment {
    //layout: R.layout.fragment_general_settings_main
    public static final String TAG = "FragmentGeneralSettingsMain";

    private Activity mActivity;

    /**
     * The view holder is created in onCreateView; its list is filled in later.
     */
    private FragmentGeneralSettingsMainView mFragmentGeneralSettingsMainView = null;
    /**
     * The logic object is created in onActivityCreated and used from onResume onward.
     */
    private FragmentGeneralSettingsMainLogic mFragmentGeneralSettingsMainLogic = null;
    private boolean mOptionsWasSelected = false;

    // Object with data that child need, when the parent is restored after onDestroy and onCreate
    private PnBaseActivityData mPnBaseActivityData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "[onCreateView]");
        mActivity = getActivity();
        mFragmentGeneralSettingsMainView = new FragmentGeneralSettingsMainView(inflater.inflate(R.layout.fragment_general_settings_main, container, false));
        return mFragmentGeneralSettingsMainView.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list only exists after the view is created; the logic's onResume needs it to set its
        // adapter.
        mFragmentGeneralSettingsMainView.mListView_list = getListView();
        mFragmentGeneralSettingsMainLogic = new FragmentGeneralSettingsMainLogic(mActivity, mFragmentGeneralSettingsMainView);

        mPnBaseActivityData = new PnBaseActivityData();
        // A false result sends the user back and skips the logic's onActivityCreated. The logic
        // object is still created, so onResume can call it.
        boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
        if (ret == false) {
            Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
        }else {
            // No setHasOptionsMenu call here, unlike the developer screens.
            mFragmentGeneralSettingsMainLogic.onActivityCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume]");
        // The data object is created in onActivityCreated, which runs before onResume, so the
        // logic gets a non-null object here.
        if (mFragmentGeneralSettingsMainLogic.onResume(mPnBaseActivityData)) {
            if (mOptionsWasSelected) {
                mOptionsWasSelected = false;
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.w(TAG, "[onListItemClick]");
        // The row id, not the position, is passed on.
        mFragmentGeneralSettingsMainLogic.onListItemClick( id );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is null if state is saved before onActivityCreated has run; nothing from it is
        // stored then.
        if( mPnBaseActivityData == null ){
            Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
        }
        else {
            mPnBaseActivityData.onSaveInstanceState(TAG, outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "[onDestroy]");
        // The logic object can be null if the fragment is destroyed before onActivityCreated has
        // run.
        if (mFragmentGeneralSettingsMainLogic != null) {
            mFragmentGeneralSettingsMainLogic.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    // A called activity has finished and returned values
    // Note: Called before onResume() at startup
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code in hex with the result, then passes it on.
        Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode)
                + ",resultCode=" + resultCode + "data='" + data + "'");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
