/*
 * Drives the main time-settings screen as a ListFragment, keeping the view holder and the logic
 * object in step with the fragment lifecycle. onCreateView inflates the layout into a
 * FragmentTimeSettingsMainView. onActivityCreated then hands the framework's list view to that
 * holder, builds the logic object and restores the shared PnBaseActivityData. If that restore
 * fails, it backs out of the screen. Each onResume passes the data to the logic, which applies any
 * result a child screen returned and rebuilds the list. Row clicks are forwarded to the logic by
 * row id.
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

/**
 * Tids inställningarna (knapparna i "Settings"):
 *
 */
public class FragmentTimeSettingsMain extends ListFragment {

    public static final String TAG = "FragmentTimeSettingsMain";

    private FragmentTimeSettingsMainView mFragmentTimeSettingsMainView = null;
    private FragmentTimeSettingsMainLogic mFragmentTimeSettingsMainLogic = null;

    private PnBaseActivityData mPnBaseActivityData;

    private Activity mActivity;

    private boolean mOptionsWasSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "[onCreateView]");

        mActivity = getActivity();

        mFragmentTimeSettingsMainView =
                new FragmentTimeSettingsMainView( inflater.inflate(R.layout.fragment_time_settings_main,
                        container, false) );

        return mFragmentTimeSettingsMainView.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getListView only works once the view exists, so the holder gets its list here. This must
        // happen before the logic's onResume, which sets the adapter on this field.
        mFragmentTimeSettingsMainView.mListView_list = getListView();

        // ===== SKAPA FRAGMENT LOGIC =====

        mFragmentTimeSettingsMainLogic =
                new FragmentTimeSettingsMainLogic(mActivity, mFragmentTimeSettingsMainView);

        // The restore reads from the saved state or from what the activity was launched with. A
        // false result means no usable data, so the screen is left and the title update below is
        // skipped.
        mPnBaseActivityData = new PnBaseActivityData();
        boolean ret =
                mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity );

        if ( ret == false ) {
            Log.e(TAG, "[onActivityCreated] "+
                    "mPnBaseActivityData.onCreate() returned false or ("+
                    (mPnBaseActivityData.mSendBundle == null)+
                    ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
            return;
        }

        mFragmentTimeSettingsMainLogic.onActivityCreated();

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "[onResume]" );


        // The flag is only cleared when the logic reports success. The logic shown always returns
        // true.
        if ( mFragmentTimeSettingsMainLogic.onResume(mPnBaseActivityData) == true ) {
            if ( mOptionsWasSelected == true ) {
                mOptionsWasSelected = false;
            }
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.w(TAG, "[onListItemClick]");

        // The logic casts this id to int and treats it as one of its TIME_SETTING_*_INDEX values.
        mFragmentTimeSettingsMainLogic.onListItemClick(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The data object only exists after onActivityCreated has run, so state saved earlier than
        // that is skipped and only logged.
        if ( mPnBaseActivityData == null ) {
            Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
        }
        else {
            mPnBaseActivityData.onSaveInstanceState(TAG, outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "[onDestroy]" );

        // The logic is created in onActivityCreated, so it can still be null if the fragment is
        // destroyed before that point.
        if ( mFragmentTimeSettingsMainLogic != null ) {
            mFragmentTimeSettingsMainLogic.onDestroy();
        }

        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "[onActivityResult],requestCode=0x"+Integer.toHexString(requestCode)+
                ",resultCode="+resultCode+"data='"+data+"'");

        super.onActivityResult(requestCode, resultCode, data);
    }

}
