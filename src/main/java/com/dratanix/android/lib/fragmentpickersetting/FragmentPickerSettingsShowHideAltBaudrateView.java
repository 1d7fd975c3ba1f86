/*
 * Holds the widgets of the alt baudrate picker layout, looked up once from the inflated view so
 * the logic class can reach them through public fields.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * <p>
 * UI for the fragment_picker_settings_show_hide_alt_baudrate
 * </p>
 */
public class FragmentPickerSettingsShowHideAltBaudrateView {
	public final static String	TAG										= "FragmentPickerSettingsShowHideAltBaudrateView";

	public View					mView									= null;
	public LinearLayout			mLinearLayout_fragment_picker_settings_show_hide_alt_baudrate	= null;
	public Button				mButton_show_hide_baudrate_ok			= null;
	public Button				mButton_show_hide_baudrate_cancel				= null;
	/**
	 * Not looked up by the constructor; it stays null until assigned from outside, and the logic's
	 * onResume needs it set.
	 */
	public ListView				mListView_list							= null;

	/**
	 * Initialize all the controllers in the fragment_picker_settings_show_hide_alt_baudrate
	 *
	 * @param view the inflated view
	 */
	FragmentPickerSettingsShowHideAltBaudrateView(final View view) {
		mLinearLayout_fragment_picker_settings_show_hide_alt_baudrate = (LinearLayout) view
				.findViewById(R.id.LinearLayout_fragment_picker_settings_show_hide_alt_baudrate);
		// The buttons are searched inside the LinearLayout rather than the whole view, so they
		// must be its descendants in the layout or they come back null.
		mButton_show_hide_baudrate_ok = (Button) mLinearLayout_fragment_picker_settings_show_hide_alt_baudrate
				.findViewById(R.id.Button_show_hide_baudrate_ok);
		mButton_show_hide_baudrate_cancel = (Button) mLinearLayout_fragment_picker_settings_show_hide_alt_baudrate
				.findViewById(R.id.Button_show_hide_baudrate_cancel);
		mView = view;
	}
}
