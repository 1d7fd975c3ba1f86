package com.dratanix.android.lib.generalsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

/**
 * Builds the About list and handles clicks on its rows. Row positions are fixed by the ABOUT_
 * index constants.
 */
public class FragmentGeneralSettingsAboutLogic {

	/** Tag for LOG */
	public static final String TAG = "FragmentGeneralSettingsAboutLogic";
	
	/** 
	 * Indexes for data in about list view 
	 */
	public final static int ABOUT_APP_NAME_INDEX = 0;
	public final static int ABOUT_APP_VERSION_INDEX = 1;
	public final static int ABOUT_APP_VERSION_HISTORY_INDEX = 2;
	public final static int ABOUT_APP_ANDROID_MARKETPLACE_INDEX  = 3;
	public final static int ABOUT_APP_HOME_PAGE_INDEX  = 4;
	public final static int ABOUT_APP_DEVELOPER_SETTINGS_INDEX  = 5;
	/**
	 * Sizes the row array; every index below it must be filled, because the adapter receives the
	 * whole array.
	 */
	public final static int NR_OF_ABOUT = 6;
	
	/** Activity */
	private Activity mActivity = null;
	
	/** View layout information */
	private FragmentGeneralSettingsAboutView mFragmentGeneralSettingsAboutView = null;
	
	/**
	 * Constructor Fragment General Settings About Logic
	 */
	FragmentGeneralSettingsAboutLogic(Activity activity, FragmentGeneralSettingsAboutView fragmentGeneralSettingsAboutView) {
		mActivity = activity;
		
		mFragmentGeneralSettingsAboutView = fragmentGeneralSettingsAboutView;	
	}

	/**
	 * Handling onCreate.
	 * Should be call by onactivityCreated for fragment or in onCreate for activity
	 */
	public void onActivityCreated() {

		/** 
		 * Setup title
		 */
		String settingsTitle = mActivity.getString(R.string.pn_menu_general_settings)
				+ " / "
				+ mActivity.getString(R.string.pn_menu_general_settings_about);
		mActivity.setTitle(settingsTitle);
		
	}
	
	
	
	
	/**
	 * Handling onResume.
	 * Should be call by onResume for fragment or in onResume for activity
	 */
	public boolean onResume() {
		
		int modeLC;
		int index;
		
		/** 
		 * Setup data for about list
		 * 
		 * Notes: -1 means no image.
		 */
		SettingsData[] listArrayAbout = new SettingsData[NR_OF_ABOUT];
		
				
		/**
		 * Row 0
		 * Application name
		 */
		
		modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		// All rows use mode 0x48000000 except the developer row, which adds bit 0x8 (0x48000008).
		index = ABOUT_APP_NAME_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				PNVersionHandler.getApplicationName(mActivity),
				null,  
				modeLC,
				-1,
				-1,
				-1,
				-1);
		
		/**
		 * Row 1
		 * Application version
		 */
		modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		index = ABOUT_APP_VERSION_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				PNVersionHandler.getVersionName(),
				null,  
				modeLC,
				-1,
				-1,
				-1,
				-1);
		

		/**
		 * Row 2
		 * Version history, button
		 */
		modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		index = ABOUT_APP_VERSION_HISTORY_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				mActivity.getString(R.string.pn_menu_about_app_version_history),
				null,  
				modeLC,
				-1,
				-1,
				R.drawable.pn_settings_ic_more,
				-1);

		
		/**
		 * Row 3
		 * Go to android marketplace, button
		 */
		modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		index = ABOUT_APP_ANDROID_MARKETPLACE_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				mActivity.getString(R.string.pn_menu_about_app_go_to_android_marketplace),
				null,  
				modeLC,
				-1,
				-1,
				R.drawable.pn_settings_ic_more,
				-1);
		
		
		/**
		 * Row 4
		 * Application home page, button
		 */
		modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		index = ABOUT_APP_HOME_PAGE_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				mActivity.getString(R.string.pn_menu_about_app_home_page),
				null,  
				modeLC,
				-1,
				-1,
				R.drawable.pn_settings_ic_more,
				-1);
			
		
		/**
		 * Row 5
		 * Developer settings, button
		 */
		modeLC = 0x48000008;
		index = ABOUT_APP_DEVELOPER_SETTINGS_INDEX;
		listArrayAbout[index] = new SettingsData(
				index,
				mActivity.getString(R.string.pn_menu_about_app_developer_settings),
				null,  
				modeLC,
				-1,
				-1,
				R.drawable.pn_settings_ic_more,
				-1);
		
				
		/** Create the adapter to converts the array to views */
		SettingsListAdapter settingsListAdapter = new SettingsListAdapter(mActivity, listArrayAbout);
		
		/** Assign adapter to the list view: attachment */
		mFragmentGeneralSettingsAboutView.mListView_list.setAdapter(settingsListAdapter);
		
		// Always true, which lets the fragment clear its options flag.
		return true;
	}

	/**
	 * Handling onListItemClick.
	 * Should be call by onListItemClick for fragment or onListItemClick for activity
	 * 
	 * @param id
	 * Array index of selected list item
	 * 
	 */
	public void onListItemClick(long id) {
		Log.w(TAG, "[onListItemClick]");
		
		int ret; 
		
		/**
		 * Handle (switch) the settings item
		 */
		int ix = (int) id;
		// Rows 0 and 1 are display-only labels; every other valid row starts a dialog, a web view,
		// or a fragment.
		switch (ix) {
		case ABOUT_APP_NAME_INDEX:
		{
			/**
			 * Nothing to do.
			 * Just a label, show data.
			 */

			break;
		}
		case ABOUT_APP_VERSION_INDEX:
		{
			/**
			 * Nothing to do.
			 * Just a label, show data.
			 */
			
			break;
		}
		case ABOUT_APP_VERSION_HISTORY_INDEX:
		{
			AlertDialog.Builder altBld;
			String title;
			String message;

			altBld = new AlertDialog.Builder(mActivity);
			/**
			 * Title
			 */
			title = PNVersionHandler.getApplicationName(mActivity) + " " + "v" + PNVersionHandler.getVersionName();
			altBld.setTitle(title);

			altBld.setCancelable(true);
			/**
			 * Button(s)
			 */
			altBld.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							/**
							 * Nothing to do here
							 */
						}
					});

			/**
			 * Message
			 */
			message = mActivity.getString(R.string.pn_version_history);
			altBld.setMessage(message);

			AlertDialog alert = altBld.create();
			// show() must come before findViewById, because the dialog's message view exists only
			// once the dialog has been created and shown.
			alert.show();

			/**
			 * Setup font scale
			 */
			 TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
			 // The size is in scaled pixels, which fits the long version history text.
			 msgTxt.setTextSize(12);
			
			break;
		}
		case ABOUT_APP_ANDROID_MARKETPLACE_INDEX:
		{
			// Builds the store link from this app's package name, so each app built on this
			// library opens its own listing.
			Uri uri = Uri.parse("https://market.android.com/details?id=" + PNVersionHandler.getPackageName(mActivity));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);

			break;
		}
		case ABOUT_APP_HOME_PAGE_INDEX:
		{
			Uri uri = Uri.parse("http://vendor.example/clock-radio.html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);

			break;
		}
		case ABOUT_APP_DEVELOPER_SETTINGS_INDEX:
		{

			/**
			 * Go to developer settings fragment (index 4), -9 means none specified
			 */
			ret = PnBaseActivityUtils.goToNewFragment(
					mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_DEV_PWD,
					-9, 
					-9,  
					-9,
					-9, 
					-9, 
					null,
					null,
					TAG,
					"onListItemClick()" + ": "
							+ "ABOUT_APP_DEVELOPER_SETTINGS_INDEX");

			// A nonzero return means the navigation failed; it is only logged, and the user stays
			// on this screen.
			if (ret != 0) {
				Log.e(TAG,	"onListItemClick()" + ": "	+ "ABOUT_APP_DEVELOPER_SETTINGS_INDEX"
								+ ": " + "PnBaseActivityUtils.goToNewFragment() returned ret="
								+ ret);
			}
			break;
		}
		
		default:
			/**
			 * Error
			 */
			Log.e(TAG, "Invalid ix=" + ix);
			break;
		
		}
		
	}

	/**
	 * Handling onDestroy.
	 * Should be call by onDestroy for fragment or in onDestroy for activity
	 */
	public void onDestroy() {
	}
	
}
