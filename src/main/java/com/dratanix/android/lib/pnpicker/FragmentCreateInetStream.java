/*
 * Hosts the form for entering an internet stream's address and title. Screen behavior goes to
 * FragmentCreateInetStreamLogic, and widget lookup goes to FragmentCreateInetStreamView.
 * onCreateView inflates the layout and builds the view holder. onActivityCreated then builds the
 * logic around that holder and restores PnBaseActivityData, and returns to the picker if that
 * fails. onResume lets the logic fill in the fields and wire up the buttons. On save, the logic
 * first copies the field text into the shared data object, and that object then writes itself into
 * outState.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentCreateInetStream extends Fragment {
	public static final String TAG = "FragmentCreateInetStream";	
	
	private Activity mActivity  = null;
	private PnBaseActivityData mPnBaseActivityData;

	private FragmentCreateInetStreamView mFragmentCreateInetStreamView = null;
	private FragmentCreateInetStreamLogic mFragmentCreateInetStreamLogic = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"[onCreate]");
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"[onCreateView]");
		// Captured here because the logic object, built later in onActivityCreated, needs the
		// activity for strings, toasts and navigation.
		mActivity = getActivity();
		mFragmentCreateInetStreamView = new FragmentCreateInetStreamView(inflater.inflate(R.layout.pn_pick_smilbypn_create_new_stream, container,  false));
		return mFragmentCreateInetStreamView.mView;
	}

	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Built before the data is restored so that returnResultCancel is available on the failure
        // path below.
        mFragmentCreateInetStreamLogic = new FragmentCreateInetStreamLogic(mActivity,mFragmentCreateInetStreamView);
		
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG,savedInstanceState, mActivity);
		if (!ret) {
			Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false , ("+ (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null" );
			// On failure the form is left at once by switching back to the picker fragment with no
			// result bundle.
			mFragmentCreateInetStreamLogic.returnResultCancel();
		}
		else {
			// The logic only gets the data when the restore succeeded; otherwise it keeps null and
			// onResume shows the default, empty form.
			mFragmentCreateInetStreamLogic.onActivityCreated(mPnBaseActivityData);
		}
		
    }
	@Override
	public void onResume() {
		super.onResume();
		// Depends on onActivityCreated having built the logic; the logic in turn depends on the
		// view holder from onCreateView.
		mFragmentCreateInetStreamLogic.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mPnBaseActivityData == null) {
			Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
		}
		else {
			if (mFragmentCreateInetStreamLogic != null) {
				// Must run before the data object saves itself, or the current field text would
				// not reach outState.
				mFragmentCreateInetStreamLogic.onSaveInstanceState(TAG,mPnBaseActivityData);
			}
			mPnBaseActivityData.onSaveInstanceState(TAG,outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,"[onDestroy]");
		if (mFragmentCreateInetStreamLogic != null) {
			mFragmentCreateInetStreamLogic.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		Log.w(TAG,"[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode )  + ",resultCode="+resultCode + "data='" +data+ "'" );
		// Only logged and passed on; this fragment does not act on results.
		super.onActivityResult(requestCode ,resultCode,data);
	}
	
}
