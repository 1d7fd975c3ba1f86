package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** 
 * PNEula - display a message to the user taking ok/cancel response about 
 * an end user license Agreement.
 * 
 * It will remember the version code you pushed ok for
 * 
 * Used in a class that implements the callback OnEulaAgreedTo
 */
public class PNEula {

	/** PREF_NAME_PREFIX - only a unique string */
	private static final String PREF_NAME_PREFIX = "eula_versionCode";

	/** PREF_DEFAULT_PREFIX - only a valid integer, not a real one */
	private static final int PREF_DEFAULT_PREFIX = 0;

	/**
	 * Put this on the Activity passed to show to be told when the user accepts.
	 */
	public interface OnEulaAgreedTo {

		/**
		 * onEulaAgreedTo - Call back if you agreed to the eula
		 * 
		 * @param oldVersionCode - the version code that was previously agreed to (0 if none)
		 * @param newVersionCode - the version code that was just agreed to
		 */
		public void onEulaAgreedTo(int oldVersionCode, int newVersionCode);

	} // OnEulaAgreedTo

	/**
	 * show - show the user the End User License Agreement 
	 * 
	 * @param activity - activity that this is being shown by
	 * @param newVersionCode - the new version code of the agreement
	 * @param title - The Title at the to of the EULA box 
	 * @return false - if no agreement was stored yet, it must be accepted by the user
	 * @return true - if a version was found in the shared preference data
	 */
	public static boolean show(final Activity activity, final int newVersionCode, final String title) {

		// assume eula has been agreed to
		boolean agreed = true;

		// get prefs
		final int oldVersionCode = PnUtilPref.getIntPref(	activity.getBaseContext(), 
				PNEula.PREF_NAME_PREFIX,
				PNEula.PREF_DEFAULT_PREFIX);

		// check for agreed to version
		if(oldVersionCode == PNEula.PREF_DEFAULT_PREFIX) {
			// Copied into a final local so the click listener can use it.
			final int currentVersionCode =  newVersionCode;

			// haven't agreed to the eula yet, build the alert.
			// it raises an OnClickListener that calls the accept
			// or refuse methods
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			// Cancelable, so back-press reaches the cancel listener, which refuses and finishes
			// the activity just as the cancel button does.
			builder.setCancelable(true);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The version is stored before the callback runs, so the callback already sees
					// the accepted state.
					accept(activity, currentVersionCode);
					if(activity instanceof OnEulaAgreedTo) {
						((OnEulaAgreedTo) activity).onEulaAgreedTo(oldVersionCode,
								currentVersionCode);
					}
				}
			});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					refuse(activity);
				}
			});

			// Without this, dismissing the dialog would leave the activity open with nothing
			// agreed.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					refuse(activity);
				}
			});

			// set the text of the EULA from an xml resource
			final String eulaText = activity.getString(R.string.pn_eula);

			builder.setMessage(eulaText);

			// show the dialog
			builder.create().show();

			// set the eula agreed to state to false
			agreed = false;
		} // build if haven't agreed to this one

		// False means the dialog is still open and the answer is pending; the caller must wait for
		// the callback.
		return agreed;
	} // show

	/**
	 * accept - method is used to set the shared preference 
	 * to indicated that the user clicked accept
	 * 
	 * @param activity - activity that actually shows eula
	 * @param versionCode - the new version code to store
	 */
	private static void accept(final Activity activity, final int versionCode) {
		// Storing any nonzero code means the dialog is not shown again; storing 0 would bring it
		// back.
		PnUtilPref.setIntPref(	activity.getBaseContext(), 
				PNEula.PREF_NAME_PREFIX,
				versionCode);
	} // accept

	/**
	 * refuse - this method closes the activity if the user clicks cancel.
	 * 
	 * @param activity - activity to close
	 */
	private static void refuse(final Activity activity) {
		// Finishing the activity is the only outcome of a refusal; nothing is stored.
		activity.finish();
	} // refuse


}
