/*
 * Holds the widgets of the alt type picker layout, found once from the inflated view so that the
 * fragment and the logic class can reach them through public fields.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * <p>
 * UI for the fragment_picker_settings_show_hide_alt_type
 * </p>
 *
 * @see com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsShowHideAltType
 */
public class FragmentPickerSettingsShowHideAltTypeView {
	public final static String	TAG										= "FragmentPickerSettingsShowHideAltTypeView";

	public View					mView									= null;
	public LinearLayout			mLinearLayout_fragment_picker_settings_show_hide_alt_type	= null;
	public Button				mButton_show_hide_alt_type_ok			= null;
	public Button				mButton_show_hide_alt_type_cancel				= null;
	/**
	 * Not looked up by the constructor; the fragment assigns it from getListView in
	 * onActivityCreated, before the logic uses it.
	 */
	public ListView				mListView_list							= null;

	/**
	 * Initialize all the controllers in the fragment_picker_settings_show_hide_alt_type
	 *
	 * @param view the inflated view
	 */
	FragmentPickerSettingsShowHideAltTypeView(final View view) {
		mLinearLayout_fragment_picker_settings_show_hide_alt_type = (LinearLayout) view
				.findViewById(R.id.LinearLayout_fragment_picker_settings_show_hide_alt_type);
		// Both buttons are searched only inside the LinearLayout, so they must sit within it in
		// the layout or these fields end up null.
		mButton_show_hide_alt_type_ok = (Button) mLinearLayout_fragment_picker_settings_show_hide_alt_type.findViewById(R.id.Button_show_hide_alt_type_ok);
		mButton_show_hide_alt_type_cancel = (Button) mLinearLayout_fragment_picker_settings_show_hide_alt_type.findViewById(R.id.Button_show_hide_alt_type_cancel);
		mView = view;
	}
}
