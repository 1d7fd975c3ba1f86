/*
 * Shows the screen saver settings entry screen as a list fragment. onCreateView inflates its
 * layout into a FragmentTimeSettingsScreenSaverMainView holder; onActivityCreated then stores the
 * fragment's ListView in that holder, builds FragmentTimeSettingsScreenSaverMainLogic from the
 * activity and holder, and sets up PnBaseActivityData. Resume and row clicks are forwarded to the
 * logic, and PnBaseActivityData state is written out on save.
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

public class FragmentTimeSettingsScreenSaverMain extends ListFragment {

    /**
     * Log tag, also passed as the first argument to PnBaseActivityData.onCreate and
     * onSaveInstanceState.
     */
    public static final String TAG = "FragmentTimeSettingsScreenSaverMain";

    /**
     * Assigned in onCreateView and used by onActivityCreated for the logic, PnBaseActivityData and
     * onBackPressed.
     */
    private Activity mActivity;

    private FragmentTimeSettingsScreenSaverMainView mFragmentTimeSettingsScreenSaverMainView = null;
    private FragmentTimeSettingsScreenSaverMainLogic mFragmentTimeSettingsScreenSaverMainLogic = null;

    /**
     * Reset to false in onResume when the logic's onResume returns true.
     */
    private boolean mOptionsWasSelected = false;

    private PnBaseActivityData mPnBaseActivityData;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        Log.d(TAG,"[onCreate]");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Log.d(TAG,"[onCreateView]");

        mActivity = getActivity();

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        mFragmentTimeSettingsScreenSaverMainView = new FragmentTimeSettingsScreenSaverMainView(inflater.inflate(R.layout.fragment_time_settings_screen_saver_main, container,false));
        return mFragmentTimeSettingsScreenSaverMainView.mView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);

        // getListView works only once the content view exists, so the list is stored here, after
        // onCreateView.
        mFragmentTimeSettingsScreenSaverMainView.mListView_list = getListView();

        // Created before the data check, so it exists for onResume and onDestroy even if the
        // screen is then closed.
        mFragmentTimeSettingsScreenSaverMainLogic = new FragmentTimeSettingsScreenSaverMainLogic(mActivity,mFragmentTimeSettingsScreenSaverMainView);

        mPnBaseActivityData = new PnBaseActivityData();

        boolean ret = mPnBaseActivityData.onCreate(TAG,savedInstanceState,mActivity);
        // When PnBaseActivityData.onCreate returns false the screen is left through onBackPressed;
        // otherwise the options menu is enabled and the logic sets up the screen.
        if( ret == false ) {
            Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+( mPnBaseActivityData.mSendBundle == null ? "true" : "false") + ")mPnBaseActivityData.mSendBundle == null");
            mActivity.onBackPressed();
        } else {
            setHasOptionsMenu(true);

            mFragmentTimeSettingsScreenSaverMainLogic.onActivityCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG,"[onResume]");

        // The logic is asked on every resume; its boolean result controls whether the options flag
        // is cleared.
        boolean set_select = mFragmentTimeSettingsScreenSaverMainLogic.onResume();
        if( set_select ) {
            if(mOptionsWasSelected) {
                mOptionsWasSelected = false;
            }
        }
    }

    @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
        Log.w(TAG,"[onListItemClick]");

        // Forwards the row id, not the position, to the logic.
        mFragmentTimeSettingsScreenSaverMainLogic.onListItemClick(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Still null if onActivityCreated has not run, since that is its only assignment.
        if( mPnBaseActivityData == null ) {
            Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
        } else {
            mPnBaseActivityData.onSaveInstanceState(TAG,outState);
        }
        // The base class saves its own state after PnBaseActivityData has written its part.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"[onDestroy]");

        // Guards against a fragment destroyed before onActivityCreated built the logic.
        if( mFragmentTimeSettingsScreenSaverMainLogic != null ) {
            mFragmentTimeSettingsScreenSaverMainLogic.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Results are only logged here and then handed to the base class.
        Log.w(TAG,"[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode+"data='"+data+"'");
        super.onActivityResult(requestCode,resultCode,data);
    }
}
