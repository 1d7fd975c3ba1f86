package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Shows a progress dialog on construction, then in run() calls the activity's optional hooks in
 * the order pre, background, dismiss, post. The constructor must run on the UI thread because it
 * creates and shows the dialog.
 */
public class PnProgressDialogCheckThread extends Thread {
	
	public static final String TAG = "PnProgressDialogCheckThread";
	
	Activity mActivity;
	
	ProgressDialog mDialog;
	Handler mProgressHandler;
	
	public PnProgressDialogCheckThread(Activity activity, int titleResId, String title, String message, Handler progressHandler) {
		// store the activity where the thread was started
		mActivity = activity;
		// create a new ProgressDialog if required
		if (mDialog == null) {
			// mDialog is always null here, so a new dialog is always created.
			mDialog = new ProgressDialog(mActivity);
		}
		// set the progress handler for the dialog
		mProgressHandler = progressHandler;
		// if there is a message set the dialog to an indeterminate state
		if (message != null) {
			// A non-zero title resource id wins over the title string; with both unset the dialog
			// keeps no title.
			if (titleResId != 0) {
				mDialog.setTitle(titleResId);
			} else if (title != null) {
				mDialog.setTitle(title);
			}
			mDialog.setMessage(message);
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.show();
		} else {
			// The dialog is defined to be not indeterminate, and is of a progress style whereby
			// the progress bar changes from 0 to max when called from the dialog thread
			if (titleResId != 0) {
				mDialog.setTitle(titleResId);
			} else if (title != null) {
				mDialog.setTitle(title);
			}
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(false);
			// A max of 100 lets the background hook report progress as a percentage, e.g.
			// setProgress(50) fills half the bar.
			mDialog.setMax(100);
			mDialog.setProgress(0);
			mDialog.show();
		}
	}

	/**
	 * Every hook runs on this thread, not the UI thread, so any hook that touches views must post
	 * to the handler.
	 */
	@Override
	public void run() {
		Log.v(TAG, "run() called");
		// check if the activity implements IOnPreExecute and if yes then do OnPreExecute
		if (mActivity instanceof IOnPreExecute)
			((IOnPreExecute) mActivity).OnPreExecute();
		// see if the activity implements IOnDoInBackground and if yes then do OnDoInBackground
		if (mActivity instanceof IOnDoInBackground)
			((IOnDoInBackground) mActivity).OnDoInBackground(mDialog, mProgressHandler);
		// now dismiss the progress dialog
		mDialog.dismiss();
		// finally check if the activity implements IOnPostExecute and if yes then call it
		if (mActivity instanceof IOnPostExecute)
			((IOnPostExecute) mActivity).OnPostExecute();
		Log.v(TAG,"run() leaving");
	}

	public interface IOnPreExecute {
		void OnPreExecute();
	}
	
	public interface IOnDoInBackground {
		void OnDoInBackground(ProgressDialog dialog, Handler progressHandler);
	}
	
	public interface IOnPostExecute {
		void OnPostExecute();
	}
}
