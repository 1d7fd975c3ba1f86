/*
 * Hosts the label editing screen: onCreateView inflates the layout into a view holder, and
 * onActivityCreated builds the logic object and restores the data passed to the screen. When that
 * data is missing the screen returns to the main set-alarm screen as cancelled. Later lifecycle
 * calls are forwarded to the data object and the logic.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentSetAlarmEditLabel extends Fragment
{

    static public final String TAG							= "FragmentSetAlarmEditLabel";

    private Activity mActivity;

    private FragmentSetAlarmEditLabelView mFragmentSetAlarmEditLabelView = null;
    private FragmentSetAlarmEditLabelLogic mFragmentSetAlarmEditLabelLogic = null;

	private boolean mOptionsWasSelected = false;

    
	private PnBaseActivityData mPnBaseActivityData;

	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	Log.d  (TAG, "[onCreate]");
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView
    (
		LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    )
    {
    	Log.d  (TAG, "[onCreateView]");
    	mActivity = getActivity();
    	mFragmentSetAlarmEditLabelView = new FragmentSetAlarmEditLabelView(inflater.inflate(R.layout.fragment_set_alarm_edit_label, container, false));
    	return mFragmentSetAlarmEditLabelView.mView;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);
	    
    	// The logic is built before the data check so that the failure path below can call
    	// returnResultCancel on it.
    	mFragmentSetAlarmEditLabelLogic = new FragmentSetAlarmEditLabelLogic(mActivity, mFragmentSetAlarmEditLabelView);

		mPnBaseActivityData = new PnBaseActivityData();

		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// Proceeds only when PnBaseActivityData.onCreate succeeds and leaves a send bundle, since
		// the logic reads the initial label from that bundle.
		if ((ret == true)  &&  (mPnBaseActivityData.mSendBundle != null))
    	{
    		mFragmentSetAlarmEditLabelLogic.onActivityCreated(mPnBaseActivityData);
    	}
		else
		{
			Log.e(TAG,
						"[onActivityCreated] mPnBaseActivityData.onCreate() returned false("
							+ ret
							+ ") or ("
							+ (mPnBaseActivityData.mSendBundle == null)
							+ ")mPnBaseActivityData.mSendBundle == null"
				)
				;
			mFragmentSetAlarmEditLabelLogic.returnResultCancel();
			return;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.d  (TAG, "[onResume]");
		// Relies on onActivityCreated having run first, as the logic is null before it. The flag
		// is cleared only when the logic reports success.
		if (mFragmentSetAlarmEditLabelLogic.onResume())
		{
			if (mOptionsWasSelected)
			{
				mOptionsWasSelected = false;
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The data object is still null if state is saved before onActivityCreated ran, so this
		// case only logs.
		if (mPnBaseActivityData == null)
		{
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else
		{
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
    	Log.d  (TAG, "[onDestroy]");
		// Guarded because onDestroy can come without onActivityCreated having built the logic.
		if (mFragmentSetAlarmEditLabelLogic != null)
		{
			mFragmentSetAlarmEditLabelLogic.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.w  	(
					"FragmentSetAlarmEditLabel",
					"[onActivityResult]"
						+ ",requestCode=0x" + Integer.toHexString(requestCode)
						+ ",resultCode=" + resultCode
						+ "data='" + data + "'"
				)
				;
		super.onActivityResult(requestCode, resultCode, data);
	}
}
