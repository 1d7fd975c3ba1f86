/*
 * Shows a password prompt that guards the developer settings. onCreateView inflates the layout
 * into a view holder, and onActivityCreated builds the logic object that sets the title.
 * PnBaseActivityData restores the fragment's data on creation and saves it again in
 * onSaveInstanceState. Each resume goes to the logic object, which clears the field and attaches
 * the key and button handlers. It is a plain Fragment, so no list is attached.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentGeneralSettingsDeveloperPassword extends Fragment {
    //layout: R.layout.fragment_general_settings_developer_password
    public static final String TAG = "FragmentGeneralSettingsDeveloperPassword";

    private Activity mActivity;

    private FragmentGeneralSettingsDeveloperPasswordView mFragmentGeneralSettingsDeveloperPasswordView = null;
    private FragmentGeneralSettingsDeveloperPasswordLogic mFragmentGeneralSettingsDeveloperPasswordLogic = null;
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
        // The view holder finds the field and buttons in its constructor, so they are ready before
        // the logic object uses them.
        mFragmentGeneralSettingsDeveloperPasswordView = new FragmentGeneralSettingsDeveloperPasswordView(inflater.inflate(R.layout.fragment_general_settings_developer_password, container, false));
        return mFragmentGeneralSettingsDeveloperPasswordView.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the data check, so onResume and onDestroy find a logic object even when
        // the check fails.
        mFragmentGeneralSettingsDeveloperPasswordLogic = new FragmentGeneralSettingsDeveloperPasswordLogic(mActivity, mFragmentGeneralSettingsDeveloperPasswordView);

        mPnBaseActivityData = new PnBaseActivityData();
        boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
        // On failure the user is sent back, and the title and options-menu setup are skipped.
        if (ret == false) {
            Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
        }else {
            setHasOptionsMenu(true);
            mFragmentGeneralSettingsDeveloperPasswordLogic.onActivityCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume]");
        // The logic object re-arms the field and buttons on every resume and always returns true.
        if (mFragmentGeneralSettingsDeveloperPasswordLogic.onResume()) {
            if (mOptionsWasSelected) {
                mOptionsWasSelected = false;
            }
        }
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
        // The logic object is created only in onActivityCreated, so it can be null if the fragment
        // is destroyed first.
        if (mFragmentGeneralSettingsDeveloperPasswordLogic != null) {
            mFragmentGeneralSettingsDeveloperPasswordLogic.onDestroy();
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
