/*
 * Runs a fragment's work on a background thread behind a progress dialog. The constructor builds
 * and shows the dialog on the caller's thread, so it appears before start() is called. run() then
 * calls, in order, whichever of the three callback interfaces the fragment implements, dismissing
 * the dialog between the background and post steps. All three callbacks run on this worker thread,
 * not the caller's.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.os.Handler;

import com.dratanix.android.lib.utils.Log;

public class PnPickerProgressDialogListFragmentCheckThread extends Thread {
	public static final String TAG = "PnPickerProgressDialogListFragmentCheckThread";
	
	public interface IOnPreExecute {
		public void OnPreExecute();
	}
	
	public interface IOnDoInBackground {
		public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler);
	}
	
	public interface IOnPostExecute {
		public void OnPostExecute();
	}

	Activity mActivity;
	ListFragment mFragment;
	Handler     mProgressHandler;
	ProgressDialog mDialog;
	
	public PnPickerProgressDialogListFragmentCheckThread(ListFragment fragment, int titleResId, String titleStr, 
			String messageStr, Handler progressHandler) {
		mFragment = fragment;
		mActivity = fragment.getActivity();
		mProgressHandler = progressHandler;
		// A message gives a spinning, indeterminate dialog; without one the dialog is a horizontal
		// bar from 0 to 100 that the background step can advance. A title resource id other than 0
		// takes precedence over titleStr.
		if (messageStr != null) {
			mDialog = new ProgressDialog(mActivity);
			if (titleResId != 0) {
				mDialog.setTitle(titleResId);
			} else if (titleStr != null) {
				mDialog.setTitle(titleStr);
			}
			mDialog.setMessage(messageStr);
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.show();
		} else {
			mDialog = new ProgressDialog(mActivity);
			if (titleResId != 0) {
				mDialog.setTitle(titleResId);
			} else if (titleStr != null) {
				mDialog.setTitle(titleStr);
			}
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(false);
            mDialog.setMax(100);
            mDialog.setProgress(0);
            mDialog.show();
		}
	}
	
	@Override
	public void run() {
		Log.v(TAG, "run() called");
		
		// Call on pre execute methode
		if (mFragment instanceof IOnPreExecute) {
			((IOnPreExecute)mFragment).OnPreExecute();
		}
		// Call on do in background
		if (mFragment instanceof IOnDoInBackground) {
			((IOnDoInBackground)mFragment).OnDoInBackground(mDialog, mProgressHandler);
		}
		// Dismissed after the background step returns and before the post step, whether or not the
		// fragment implements any callback.
		mDialog.dismiss();
		// Call on post execute method
		if (mFragment instanceof IOnPostExecute) {
			((IOnPostExecute)mFragment).OnPostExecute();
		}
		
		Log.v(TAG, "run() leaving");
	}
}
