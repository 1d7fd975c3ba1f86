/*
 * Keeps the inflated root view and its LinearLayout for the developer list screen.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentGeneralSettingsDeveloperMainView {
    //layout: R.layout.fragment_general_settings_developer_main
    public static final String TAG = "FragmentGeneralSettingsDeveloperMainView";

    public View mView = null;
    public LinearLayout mLinearLayout_fragment_general_settings_developer_main = null;
    /**
     * This is not looked up here; it stays null until the fragment assigns getListView().
     */
    public ListView mListView_list = null;

    FragmentGeneralSettingsDeveloperMainView(View view) {
        mLinearLayout_fragment_general_settings_developer_main = (LinearLayout) view.findViewById(R.id.LinearLayout_fragment_general_settings_developer_main);
        mView = view;
    }
}
