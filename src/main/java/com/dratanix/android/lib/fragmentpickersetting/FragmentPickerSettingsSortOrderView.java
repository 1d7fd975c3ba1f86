package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * FragmentPickerSettingsSortOrderView
 * 
 */
public class FragmentPickerSettingsSortOrderView
{
	public static final String TAG = "FragmentPickerSettingsSortOrderView";

	/* top level */
	/**
	 * mView, the inflated view of the fragment
	 */
	public View mView = null;

	public LinearLayout mLinearLayout_fragment_picker_settings_sort_order = null;
	public ListView mListView_list = null;

	/**
	 * first and only constructore.
	 * 
	 * @param view
	 *            the view thay belong to
	 */
	FragmentPickerSettingsSortOrderView(View view)
	{
		// mListView_list is not looked up here; the fragment assigns it from getListView() after
		// the view is created.
		mLinearLayout_fragment_picker_settings_sort_order = (LinearLayout) view
				.findViewById(R.id.LinearLayout_fragment_picker_settings_sort_order);

		// Kept so the fragment can return the inflated root from onCreateView.
		this.mView = view;
	}
}
