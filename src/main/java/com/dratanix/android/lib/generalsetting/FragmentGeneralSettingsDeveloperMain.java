/*
 * Shows the developer settings as a list screen. onCreateView inflates the layout into a view
 * holder. onActivityCreated then gives the holder the ListFragment's list and builds the logic
 * object that fills it. Later lifecycle calls and row clicks go to that logic object.
 * PnBaseActivityData restores the fragment's data on creation and writes it back in
 * onSaveInstanceState. The holder must exist before onActivityCreated runs, and the logic object
 * must exist before onResume.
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

public class FragmentGeneralSettingsDeveloperMain extends ListFragment {
    //layout: R.layout.fragment_general_settings_developer_main
    public static final String TAG = "FragmentGeneralSettingsDeveloperMain";

    /**
     * Set in onCreateView, so it is available to the logic object and to the back-navigation call
     * on failure.
     */
    private Activity mActivity;

    private FragmentGeneralSettingsDeveloperMainView mFragmentGeneralSettingsDeveloperMainView = null;
    private FragmentGeneralSettingsDeveloperMainLogic mFragmentGeneralSettingsDeveloperMainLogic = null;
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
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mFragmentGeneralSettingsDeveloperMainView = new FragmentGeneralSettingsDeveloperMainView(inflater.inflate(R.layout.fragment_general_settings_developer_main, container, false));
        return mFragmentGeneralSettingsDeveloperMainView.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView() only works once the view exists, and the logic's onResume sets its adapter
        // on this field, so the field has to be filled here.
        mFragmentGeneralSettingsDeveloperMainView.mListView_list = getListView();
        mFragmentGeneralSettingsDeveloperMainLogic = new FragmentGeneralSettingsDeveloperMainLogic(mActivity, mFragmentGeneralSettingsDeveloperMainView);

        mPnBaseActivityData = new PnBaseActivityData();
        // A false result sends the user back and skips the title and options-menu setup. The logic
        // object is still created, so onResume can still call it.
        boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
        if (ret == false) {
            Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
        }else {
            setHasOptionsMenu(true);
            mFragmentGeneralSettingsDeveloperMainLogic.onActivityCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume]");
        // The list is rebuilt on every resume, so a source type changed elsewhere is shown when
        // the screen returns.
        if (mFragmentGeneralSettingsDeveloperMainLogic.onResume()) {
            if (mOptionsWasSelected) {
                mOptionsWasSelected = false;
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.w(TAG, "[onListItemClick]");
        // The logic switches on the row id, not on the position.
        mFragmentGeneralSettingsDeveloperMainLogic.onListItemClick( id );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The field is still null when state is saved before onActivityCreated has run; nothing
        // from it is stored then.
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
        // The logic object is created only in onActivityCreated, so it can be null if the fragment
        // is destroyed before then.
        if (mFragmentGeneralSettingsDeveloperMainLogic != null) {
            mFragmentGeneralSettingsDeveloperMainLogic.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    // A called activity has finished and returned values
    // Note: Called before onResume() at startup
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode)
                + ",resultCode=" + resultCode + "data='" + data + "'");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
