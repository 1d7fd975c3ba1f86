/*
 * Shows the radio volume setting as a list fragment. onCreateView inflates the layout into a
 * FragmentTimeSettingsRadioVolumeView holder, and onActivityCreated gives that holder the
 * fragment's ListView, builds FragmentTimeSettingsRadioVolumeLogic around it and sets up
 * PnBaseActivityData. The logic rebuilds the list on each resume and receives row clicks.
 * PnBaseActivityData state is written out in onSaveInstanceState.
 */
package com.dratanix.android.lib.fragmenttimesetting;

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

public class FragmentTimeSettingsRadioVolume extends ListFragment {

        /**
         * Used as the log tag and also passed as the first argument to PnBaseActivityData.onCreate
         * and onSaveInstanceState.
         */
        public static final String TAG = "FragmentTimeSettingsRadioVolume";

    /**
     * Set in onCreateView and later handed to the logic and to PnBaseActivityData, and used to
     * leave the screen when setup fails.
     */
    private Activity mActivity;

    private FragmentTimeSettingsRadioVolumeView mFragmentTimeSettingsRadioVolumeView = null;
    private FragmentTimeSettingsRadioVolumeLogic mFragmentTimeSettingsRadioVolumeLogic = null;

    /**
     * Cleared in onResume whenever the logic's onResume returns true.
     */
    private boolean mOptionsWasSelected = false;

    private PnBaseActivityData  mPnBaseActivityData;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        Log.d(TAG,"[onCreate]");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Log.d(TAG,"[onCreateView]");

        // Stored before onActivityCreated, which depends on it.
        mActivity = getActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mFragmentTimeSettingsRadioVolumeView = new FragmentTimeSettingsRadioVolumeView(inflater.inflate(R.layout.fragment_time_settings_radio_volume, container,false));
        return mFragmentTimeSettingsRadioVolumeView.mView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);

        // getListView needs the content view to exist, so the holder's list is filled here rather
        // than in onCreateView; the logic's onResume sets the adapter on it.
        mFragmentTimeSettingsRadioVolumeView.mListView_list = getListView();

        // The logic is built before the data check, so it also exists when that check fails and
        // onResume or onDestroy later call it.
        mFragmentTimeSettingsRadioVolumeLogic = new FragmentTimeSettingsRadioVolumeLogic(mActivity,mFragmentTimeSettingsRadioVolumeView);

        mPnBaseActivityData = new PnBaseActivityData();

        boolean ret = mPnBaseActivityData.onCreate(TAG,savedInstanceState,mActivity);
        // A false result closes the screen through onBackPressed; the menu and title are set up
        // only on success.
        if( ret == false ) {
            Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+( mPnBaseActivityData.mSendBundle == null ? "true" : "false") + ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
        } else {
            Log.d(TAG,"[onActivityCreated]");

            setHasOptionsMenu(true);

            mFragmentTimeSettingsRadioVolumeLogic.onActivityCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG,"[onResume]");

        // The list and its adapter are rebuilt from the stored alarm on every resume.
        boolean set_select = mFragmentTimeSettingsRadioVolumeLogic.onResume();
        if( set_select ) {
            if(mOptionsWasSelected) {
                mOptionsWasSelected = false;
            }
        }
    }

    @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
        Log.w(TAG,"[onListItemClick]");

        // Only the row id is forwarded; the logic switches on it as an index.
        mFragmentTimeSettingsRadioVolumeLogic.onListItemClick(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null when onActivityCreated has not run yet, since that is the only place it is
        // assigned.
        if( mPnBaseActivityData == null ) {
            Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
        } else {
            Log.d(TAG,"[onSaveInstanceState]");

            mPnBaseActivityData.onSaveInstanceState(TAG,outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"[onDestroy]");

        // Null if the fragment is destroyed before onActivityCreated built the logic.
        if( mFragmentTimeSettingsRadioVolumeLogic != null ) {
            mFragmentTimeSettingsRadioVolumeLogic.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Results are only logged and passed to the base class.
        Log.w(TAG,"[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode+"data='"+data+"'");
        super.onActivityResult(requestCode,resultCode,data);
    }
}
