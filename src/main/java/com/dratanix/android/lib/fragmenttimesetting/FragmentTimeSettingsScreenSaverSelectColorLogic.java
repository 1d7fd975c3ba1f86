package com.dratanix.android.lib.fragmenttimesetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Screen saver color picker logic. The color is stored as an int preference holding the list index
 * (0 to 4), so the index constants and the COLOR_ values must stay aligned.
 */
public class FragmentTimeSettingsScreenSaverSelectColorLogic {

	/** Tag for LOG */
	public static final String TAG = "FragmentTimeSettingsScreenSaverSelectColorLogic";
	
	
	/**
	 * Indexes for "screen saver select color"
	 */
	public static final int TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX = 0;
	public static final int TIME_SETTING_SCREEN_SAVER_COLOR_CYAN_INDEX = 1;
	public static final int TIME_SETTING_SCREEN_SAVER_COLOR_PINK_INDEX = 2;
	public static final int TIME_SETTING_SCREEN_SAVER_COLOR_ORANGE_INDEX = 3;
	public static final int TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX = 4;
	/**
	 * Sizes the list array in onResume; it must equal the highest index plus one, or the list
	 * setup and the next-button loop go out of range.
	 */
	public static final int NR_OF_TIME_SETTING_SCREEN_SAVER_COLOR = 5;
	
	/**
     * Name of preference to save data for screen saver select color.
     */
    public final static String PREF_NAME_COLOR = "TimeSettingsScreenSaverSelectColorIntPref";
    /**
     * Default 0 selects the green row the first time, before the preference has ever been written.
     */
    public final static int PREF_DEFAULT_COLOR = 0;
    
    /**
     * Colors used for screen saver.
     */
    public final static int COLOR_GREEN = 0;
    public final static int COLOR_CYAN = 1;
    public final static int COLOR_PINK = 2;
    public final static int COLOR_ORANGE = 3;
    public final static int COLOR_RED = 4;

    /**
     * Colors used for screen saver, when dim.
     */
    public final static int COLOR_GREEN_DIM = COLOR_GREEN + 32768;
    /**
     * Each dim value is its base color plus 32768, so CYAN_DIM is 1 + 32768 = 32769, and
     * subtracting 32768 gives the base color back.
     */
    public final static int COLOR_CYAN_DIM = COLOR_CYAN + 32768;
    public final static int COLOR_PINK_DIM = COLOR_PINK + 32768;
    public final static int COLOR_ORANGE_DIM = COLOR_ORANGE + 32768;
    public final static int COLOR_RED_DIM = COLOR_RED + 32768;
    
	/** Activity */
	private Activity mActivity = null;
	
	/** View layout information */
	private FragmentTimeSettingsScreenSaverSelectColorView mFragmentTimeSettingsScreenSaverSelectColorView = null;
	
	/**
	 * Constructor Fragment Time Settings Screen Saver Select Color Logic
	 */
	FragmentTimeSettingsScreenSaverSelectColorLogic(Activity activity, FragmentTimeSettingsScreenSaverSelectColorView fragmentTimeSettingsScreenSaverSelectColorView) {
		// Kept for reading strings and preferences and for setting the title; it must be non-null
		// before onActivityCreated or onResume runs.
		mActivity = activity;
		
		mFragmentTimeSettingsScreenSaverSelectColorView = fragmentTimeSettingsScreenSaverSelectColorView;	
	}

	/**
	 * Handling onCreate.
	 * Should be call by onactivityCreated for fragment or in onCreate for activity
	 */
	public void onActivityCreated() {

		/** 
		 * Setup title
		 */
		String settingsTitle = mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color);
		mActivity.setTitle(settingsTitle);
		
	}
	
	/**
     * Saves the selected screen saver color in shared pref.
     * 
     * @param updateMode     Mode of the changed list item.
     * @param selectColor    Selected color index.
     */
	private void updateScreenSaverSelectColor(int updateMode, int selectColor) {
		
		/**
		 * Handle update due to click in list view (bit 0 of mode)
		 */
		if ((updateMode & 1) != 0) {
			// Only a change with bit 0 set is stored. A row whose mode arrives with bit 0 clear is
			// being turned off and leaves the preference alone.
			PnUtilPref.setIntPref(mActivity, 
					PREF_NAME_COLOR, 
					selectColor);
		}
		
	}	
	
	
	/**
	 * Handling onResume.
	 * Should be call by onResume for fragment or in onResume for activity
	 */
	public boolean onResume() {
		
		/** 
		 * Setup data for screen saver settings list
		 */
		SettingsData[] listArrayScreenSaverSelectColor = new SettingsData[NR_OF_TIME_SETTING_SCREEN_SAVER_COLOR];
		
		
		/**
		 * Screen saver colors settings
		 */
		int ix;
		boolean selected;
		// A stored value outside 0 to 4 matches no row, so the list then shows every radio button
		// off.
		int prefSelectColor = PnUtilPref.getIntPref(mActivity, 
				PREF_NAME_COLOR, 
				PREF_DEFAULT_COLOR);
				
		
		/** 
		 * Setup screen saver colors settings for list view  
		 * 
		 * Notes: The first parameter is item index in list starting from 0.
		 *        Mode 0x70200000 is a radio button item, bit 0 set when selected.
		 */

		
		ix = 0; // Corresponds to TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX
		// A row is checked only when the stored index equals this row's index; each row below
		// repeats this test with its own index.
		selected = (prefSelectColor == 0) ? true : false;
		listArrayScreenSaverSelectColor[ix] = new SettingsData(
				ix,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color_green),
				null,  
				0x70200000 | ((selected == true) ? 1 : 0),
				R.drawable.green_pn_ic_lock_idle_charging_saver,
				R.drawable.green_pn_ic_lock_idle_charging_saver,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		// The listener passes the row's fixed index constant, not ix. ix is a shared local that
		// has already moved on by the time the click happens.
		listArrayScreenSaverSelectColor[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
			public void onChanged(SettingsData picker) {
				updateScreenSaverSelectColor(picker.getMode(), TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX);
			}
		});
	

		ix = 1; // Corresponds to TIME_SETTING_SCREEN_SAVER_COLOR_CYAN_INDEX
		selected = (prefSelectColor == 1) ? true : false;
		listArrayScreenSaverSelectColor[ix] = new SettingsData(
				ix,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color_cyan),
				null,  
				0x70200000 | ((selected == true) ? 1 : 0),
				R.drawable.cyan_pn_ic_lock_idle_charging_saver,
				R.drawable.cyan_pn_ic_lock_idle_charging_saver,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArrayScreenSaverSelectColor[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
			public void onChanged(SettingsData picker) {
				updateScreenSaverSelectColor(picker.getMode(), TIME_SETTING_SCREEN_SAVER_COLOR_CYAN_INDEX);
			}
		});
		
		ix = 2; // Corresponds to TIME_SETTING_SCREEN_SAVER_COLOR_PINK_INDEX
		selected = (prefSelectColor == 2) ? true : false;
		listArrayScreenSaverSelectColor[ix] = new SettingsData(
				ix,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color_pink),
				null,  
				0x70200000 | ((selected == true) ? 1 : 0),
				R.drawable.pink_pn_ic_lock_idle_charging_saver,
				R.drawable.pink_pn_ic_lock_idle_charging_saver,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArrayScreenSaverSelectColor[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
			public void onChanged(SettingsData picker) {
				updateScreenSaverSelectColor(picker.getMode(), TIME_SETTING_SCREEN_SAVER_COLOR_PINK_INDEX);
			}
		});
		
		ix = 3; // Corresponds to TIME_SETTING_SCREEN_SAVER_COLOR_ORANGE_INDEX
		selected = (prefSelectColor == 3) ? true : false;
		listArrayScreenSaverSelectColor[ix] = new SettingsData(
				ix,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color_orange),
				null,  
				0x70200000 | ((selected == true) ? 1 : 0),
				R.drawable.orange_pn_ic_lock_idle_charging_saver,
				R.drawable.orange_pn_ic_lock_idle_charging_saver,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArrayScreenSaverSelectColor[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
			public void onChanged(SettingsData picker) {
				updateScreenSaverSelectColor(picker.getMode(), TIME_SETTING_SCREEN_SAVER_COLOR_ORANGE_INDEX);
			}
		});
		
		ix = 4; // Corresponds to TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX
		selected = (prefSelectColor == 4) ? true : false;
		listArrayScreenSaverSelectColor[ix] = new SettingsData(
				ix,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color_red),
				null,  
				0x70200000 | ((selected == true) ? 1 : 0),
				R.drawable.red_pn_ic_lock_idle_charging_saver,
				R.drawable.red_pn_ic_lock_idle_charging_saver,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArrayScreenSaverSelectColor[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
			public void onChanged(SettingsData picker) {
				updateScreenSaverSelectColor(picker.getMode(), TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX);
			}
		});
		
		/**
		 * Setup next data
		 */
		for (ix = TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX; ix <= TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX; ix++) {
			// The radio buttons are linked in a ring, with red pointing back to green. Adding a
			// color means moving this wrap-around check to the new last index.
			if (ix == TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX) {
				/**
				 * Last
				 */
				listArrayScreenSaverSelectColor[ix].setRadioBtnNext(listArrayScreenSaverSelectColor[TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX]);
			} else {
				listArrayScreenSaverSelectColor[ix].setRadioBtnNext(listArrayScreenSaverSelectColor[ix + 1]);		
			}
		}

		/** Create the adapter to converts the array to views */
		SettingsListAdapter settingsListAdapter = new SettingsListAdapter(mActivity, listArrayScreenSaverSelectColor);
		
		/** Assign adapter to the list view: attachment */
		mFragmentTimeSettingsScreenSaverSelectColorView.mListView_list.setAdapter(settingsListAdapter);
		
		// Always returns true, so callers that use it to clear their own state run every time.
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
		
		/**
		 * Handle (switch) the settings item
		 */
		int ix = (int) id;
		// Clicks on color rows need nothing here, because the selection is handled by the
		// SettingsData change listeners. Ids outside 0 to 4 are only logged.
		switch (ix) {
		case TIME_SETTING_SCREEN_SAVER_COLOR_GREEN_INDEX:
		case TIME_SETTING_SCREEN_SAVER_COLOR_CYAN_INDEX:
		case TIME_SETTING_SCREEN_SAVER_COLOR_PINK_INDEX:
		case TIME_SETTING_SCREEN_SAVER_COLOR_ORANGE_INDEX:
		case TIME_SETTING_SCREEN_SAVER_COLOR_RED_INDEX:
			
			/**
			 * Nothing to do.
			 */
			
			break;
			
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
