package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Startup variant that passes the version codes to the pre and background hooks and the EULA flag
 * to the post hook.
 */
public class PnStartupProgressDialogThread extends Thread {
	
	public static final String TAG = "PnStartupProgressDialogThread";
	
	Activity mActivity;
	
	ProgressDialog mDialog;
	Handler mProgressHandler;
	
	boolean mAlreadyAgreedToEula = false;
	
	int mOldVersionCode = 0;
	int mNewVersionCode = 0;
	
	/**
	 * Call this constructor on the UI thread, since it shows the dialog at once.
	 */
	public PnStartupProgressDialogThread(
			Activity activity, int titleResId, Handler progressHandler,
			boolean alreadyAgreedToEula, int oldVersionCode, int newVersionCode) {
		// store the activity where the thread was started
		mActivity = activity;
		// the progress handler for the dialog
		mProgressHandler = progressHandler;
		// the alreadyAgreedToEula is passed on to OnPostExecute
		mAlreadyAgreedToEula = alreadyAgreedToEula;
		// save also the old and new version codes
		mOldVersionCode = oldVersionCode;
		// The version codes are stored unchanged, so 0 means the caller supplied 0.
		mNewVersionCode = newVersionCode;
		// create a new ProgressDialog
		mDialog = new ProgressDialog(mActivity);
		// The dialog is defined to be not indeterminate, and is of a progress style whereby
		// the progress bar changes from 0 to max when called from the dialog thread
		mDialog.setTitle(titleResId);
		// The horizontal style with a range of 0 to 100 lets the background hook report percentage
		// progress.
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setCancelable(false);
		mDialog.setIndeterminate(false);
		mDialog.setMax(100);
		mDialog.setProgress(0);
		mDialog.show();
	}

	/**
	 * The boolean returned by OnPreExecute is ignored, so the background hook runs whatever the
	 * pre hook returns.
	 */
	@Override
	public void run() {
		Log.v(TAG, "run() called");
		// check if the activity implements IOnPreExecute and if yes then do OnPreExecute
		if (mActivity instanceof IOnPreExecute)
			((IOnPreExecute) mActivity).OnPreExecute(mOldVersionCode, mNewVersionCode);
		// see if the activity implements IOnDoInBackground and if yes then do OnDoInBackground
		if (mActivity instanceof IOnDoInBackground)
			((IOnDoInBackground) mActivity).OnDoInBackground(mDialog, mProgressHandler, mOldVersionCode, mNewVersionCode);
		// now dismiss the progress dialog
		mDialog.dismiss();
		// finally check if the activity implements IOnPostExecute and if yes then call it
		if (mActivity instanceof IOnPostExecute)
			((IOnPostExecute) mActivity).OnPostExecute(mAlreadyAgreedToEula);
		Log.v(TAG,"run() leaving");
	}

	public interface IOnPreExecute {
		boolean OnPreExecute(int oldVersionCode, int newVersionCode);
	}
	
	public interface IOnDoInBackground {
		void OnDoInBackground(ProgressDialog dialog, Handler progressHandler, int oldVersionCode, int newVersionCode);
	}
	
	public interface IOnPostExecute {
		void OnPostExecute(boolean alreadyAgreedToEula);
	}
}
