package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Same as the activity version, except the hooks are looked up on the fragment while the dialog is
 * built from the activity, so the activity must not be null.
 */
public class PnProgressFragmentDialogCheckThread extends Thread {
	
	public static final String TAG = "PnProgressFragmentDialogCheckThread";
	
	Activity mActivity;
	Fragment mFragment;
	
	ProgressDialog mDialog;
	Handler mProgressHandler;
	
	/**
	 * The constructor creates and shows the dialog, so it has to be called on the UI thread.
	 */
	public PnProgressFragmentDialogCheckThread(Fragment fragment, Activity activity, int titleResId, String title, String message, Handler progressHandler) {
		// store the activity and fragment where the thread was started
		mActivity = activity;
		mFragment = fragment;
		// create a new ProgressDialog if required
		if (mDialog == null) {
			mDialog = new ProgressDialog(mActivity);
		}
		// set the progress handler for the dialog
		mProgressHandler = progressHandler;
		// if there is a message set the dialog to an indeterminate state
		if (message != null) {
			// A non-zero title resource id takes precedence over the title string.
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
			// With a max of 100, the fragment's background hook sets progress as a percentage
			// between 0 and 100.
			mDialog.setMax(100);
			mDialog.setProgress(0);
			mDialog.show();
		}
	}

	/**
	 * The dialog is dismissed after the background hook returns and before the post hook, so the
	 * post hook always runs with the dialog gone.
	 */
	@Override
	public void run() {
		Log.v(TAG, "run() called");
		// check if the fragment implements IOnPreExecute and if yes then do OnPreExecute
		if (mFragment instanceof IOnPreExecute)
			((IOnPreExecute) mFragment).OnPreExecute();
		// see if the fragment implements IOnDoInBackground and if yes then do OnDoInBackground
		if (mFragment instanceof IOnDoInBackground)
			((IOnDoInBackground) mFragment).OnDoInBackground(mDialog, mProgressHandler);
		// now dismiss the progress dialog
		mDialog.dismiss();
		// finally check if the fragment implements IOnPostExecute and if yes then call it
		if (mFragment instanceof IOnPostExecute)
			((IOnPostExecute) mFragment).OnPostExecute();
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
