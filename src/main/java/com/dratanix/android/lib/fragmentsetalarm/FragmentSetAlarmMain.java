/*
 * Hosts the set-alarm main screen as a list fragment and forwards its lifecycle and input to
 * FragmentSetAlarmMainLogic. onCreateView inflates the layout and wraps it in
 * FragmentSetAlarmMainView. onActivityCreated then attaches the fragment's list view, builds the
 * logic and PnBaseActivityData, and either cancels or hands the data to the logic. onResume asks
 * the logic to refresh and cancels on failure, and list clicks pass the row id to the logic. The
 * options menu navigates to the general and alarm settings fragments through
 * PnBaseActivityUtils.goToNewFragment.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSetAlarmMain extends ListFragment {
public static final String TAG = "FragmentSetAlarmMain";

public static final int FRAGMENT_ALARM_GENERAL_SETTINGS_REQUESTCODE = 0x00009892;

///////////////////////////////////////////////////////////////////////////////////////////
private FragmentSetAlarmMainView mFragmentSetAlarmMainView = null;
/**
 * Set in onCreateView and later passed to the logic and to the navigation calls.
 */
private Activity mActivity;
/**
 * Created in onActivityCreated and written out in onSaveInstanceState.
 */
private PnBaseActivityData mPnBaseActivityData;
private FragmentSetAlarmMainLogic mFragmentSetAlarmMainLogic = null;
private boolean mOptionsWasSelected = false;

///////////////////////////////////////////////////////////////////////////////////////////

public  FragmentSetAlarmMain () {}


///////////////////////////////////////////////////////////////////////////////////////////
//-- Fragment life cycle ----------------------------------------------------------------

@Override
public void onCreate(Bundle savedInstanceState) {
	Log.d(TAG, "[onCreate]");

	super.onCreate(savedInstanceState);
}
///////////////////////////////////////////////////////////////////////////////////////////

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	Log.d(TAG, "[onCreateView]");

	// Cached here because onActivityCreated and the menu handlers, which run later, use it.
	mActivity = this.getActivity();
	
	mFragmentSetAlarmMainView = new FragmentSetAlarmMainView(inflater.inflate(R.layout.fragment_set_alarm_main, container, false));

	return mFragmentSetAlarmMainView.mView;
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view wrapper leaves this field null. It is filled from the ListFragment's own list,
    // which exists only once the view has been created.
    mFragmentSetAlarmMainView.mListView_SetAlarmList = getListView();

    // The logic must exist before the data check below, because the failure path calls
    // returnResultCancel on it.
    mFragmentSetAlarmMainLogic = new FragmentSetAlarmMainLogic(mActivity, mFragmentSetAlarmMainView);
    
    mPnBaseActivityData = new PnBaseActivityData();
    
    // A false result means no usable data was loaded; the log also records whether mSendBundle is
    // null.
    boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
    if (ret == false) {
    	Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false , (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
    	mFragmentSetAlarmMainLogic.returnResultCancel();
    }
    else
    {
        // The options menu is offered only when the data loaded.
        setHasOptionsMenu(true);
        mFragmentSetAlarmMainLogic.onActivityCreated(mPnBaseActivityData);
    }
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onResume() {
	super.onResume();
	Log.d(TAG, "[onResume]");

	// Relies on onActivityCreated having created the logic; a false result leads to a cancel.
	if (mFragmentSetAlarmMainLogic.onResume(this.mPnBaseActivityData) == false) {
		mFragmentSetAlarmMainLogic.returnResultCancel();
	}
	else {
		if (mOptionsWasSelected) {
			mOptionsWasSelected = false;
		}
		
	}
}
///////////////////////////////////////////////////////////////////////////////////////////

//-- save state -------------------------------------------------------------------------
@Override
public void onSaveInstanceState(Bundle outState) {
	// Guards against a save that comes before onActivityCreated has created the data.
	if (mPnBaseActivityData == null){
		Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
	}
	else
		mPnBaseActivityData.onSaveInstanceState(TAG, outState);
	
	super.onSaveInstanceState(outState);
} 

@Override
public void onDestroy() {
	Log.d(TAG, "[onDestroy]");

	// The null check covers a fragment destroyed before onActivityCreated ran.
	if (mFragmentSetAlarmMainLogic != null)
		mFragmentSetAlarmMainLogic.onDestroy();
	super.onDestroy();
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onListItemClick(ListView l, View v, int position, long id) {
    Log.w(TAG, "[onListItemClick]");
	// Only the row id is passed on; the position and view are ignored.
	mFragmentSetAlarmMainLogic.onListItemClick(id);
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");

    // Only logs, then passes the result to the superclass.
    super.onActivityResult(requestCode, resultCode, data);
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public boolean onOptionsItemSelected(MenuItem item) {

    boolean ret;
    int toRet;

    final int id = item.getItemId();
    // Both menu items navigate from here. They differ in which argument slot carries
    // FRAGMENT_IX_SET_ALARM_MAIN and in what they return.
    if (id == R.id.fragment_set_alarm_menu_item_general_settings) {
    	
    	toRet = PnBaseActivityUtils.goToNewFragment(mActivity,
    			PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
    			-9,
    			-9,
    			PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
    			-9,
    			-9,
    			null, null,
    			TAG, "onOptionsItemSelected(): fragment_set_alarm_menu_item_general_settings");
    	if (toRet != 0){
    		Log.e(TAG, "onOptionsItemSelected(): fragment_set_alarm_menu_item_general_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + toRet);
    	}
    	// General settings returns the superclass result, while alarm settings returns true to
    	// mark the item handled.
    	ret = super.onOptionsItemSelected(item);
    }
    else if (id == R.id.fragment_set_alarm_menu_item_alarm_settings) {
    	
    	toRet = PnBaseActivityUtils.goToNewFragment(mActivity,
    			PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN,
    			-9,
    			-9,
    			-9,
    			PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
    			-9,
    			null, null,
    			TAG, "onOptionsItemSelected(): fragment_set_alarm_menu_item_alarm_settings");
    	if (toRet != 0){
    		Log.e(TAG, "onOptionsItemSelected(): fragment_set_alarm_menu_item_alarm_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + toRet);
    	}
    	ret = true;
    }
    else
    {
    	// Any other item goes to the superclass.
    	ret = super.onOptionsItemSelected(item);
    }
    return ret;
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	// Android calls this only because onActivityCreated called setHasOptionsMenu(true).
	inflater.inflate(R.menu.fragment_set_alarm_list_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
}

///////////////////////////////////////////////////////////////////////////////////////////
}
