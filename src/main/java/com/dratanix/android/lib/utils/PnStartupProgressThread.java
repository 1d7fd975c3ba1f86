package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Startup variant with a fixed indeterminate "Processing..." dialog; it passes no handler, so
 * hooks needing the UI thread must arrange it themselves.
 */
public class PnStartupProgressThread extends Thread {
	public static final String TAG = "PnStartupProgressThread";

	Activity mActivity;

	ProgressDialog mDialog;

	boolean mAlreadyAgreedToEula = false;

	int mOldVersionCode = 0;
	int mNewVersionCode = 0;

	/**
	 * This constructor shows the dialog, so it must be called on the UI thread.
	 */
	public PnStartupProgressThread(Activity activity, boolean alreadyAgreedToEula, int oldVersionCode, int newVersionCode) {
		// store the activity where the thread was started
		mActivity = activity;
		// the alreadyAgreedToEula is passed on to OnThreadPost
		mAlreadyAgreedToEula = alreadyAgreedToEula;
		// save also the old and new version codes
		mOldVersionCode = oldVersionCode;
		mNewVersionCode = newVersionCode;
		// create a new ProgressDialog
		mDialog = new ProgressDialog(mActivity);
		// set the progress title
		mDialog.setTitle("Processing...");
		// set the dialog as an indeterminate progress bar
		mDialog.setMessage("Please wait.");
		mDialog.setCancelable(false);
		mDialog.setIndeterminate(true);
		mDialog.show();
	}

	/**
	 * The hook order is pre, dialog work, dismiss, post; the post hook receives the EULA flag.
	 */
	@Override
	public void run() {
		Log.v(TAG, "run() called");
		// check if the activity implements IOnThreadPre and if yes then do OnThreadPre
		if (mActivity instanceof IOnThreadPre)
			((IOnThreadPre) mActivity).OnThreadPre();
		// see if the activity implements IOnThreadWithDialog and if yes then do OnThreadWithDialog
		if (mActivity instanceof IOnThreadWithDialog)
			((IOnThreadWithDialog) mActivity).OnThreadWithDialog(mDialog, mOldVersionCode, mNewVersionCode);
		// now dismiss the progress dialog
		mDialog.dismiss();
		// finally check if the activity implements IOnThreadPost and if yes then call it
		if (mActivity instanceof IOnThreadPost)
			((IOnThreadPost) mActivity).OnThreadPost(mAlreadyAgreedToEula);
		Log.v(TAG,"run() leaving");
	}

	public interface IOnThreadPre {
		void OnThreadPre();
	}

	public interface IOnThreadWithDialog {
		void OnThreadWithDialog(ProgressDialog dialog, int oldVersionCode, int newVersionCode);
	}

	public interface IOnThreadPost {
		void OnThreadPost(boolean alreadyAgreedToEula);
	}
}
