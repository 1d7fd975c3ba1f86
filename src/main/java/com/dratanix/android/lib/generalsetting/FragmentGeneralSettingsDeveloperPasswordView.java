/*
 * Looks up the password screen's LinearLayout, then the EditText and the OK and Cancel buttons
 * inside it, and keeps them in public fields. The logic object uses these fields directly. The
 * three widgets are searched only under the LinearLayout, so the layout must place them inside it,
 * or the fields are null and the logic's onResume fails.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FragmentGeneralSettingsDeveloperPasswordView {
    //layout: R.layout.fragment_general_settings_developer_password
    public static final String TAG = "FragmentGeneralSettingsDeveloperPasswordView";

    public View mView = null;
    public LinearLayout mLinearLayout_fragment_general_settings_developer_password = null;
    public EditText mEditText_password = null;
    public Button mButton_edit_password_ok = null;
    public Button mButton_edit_password_cancel = null;

    FragmentGeneralSettingsDeveloperPasswordView(View view) {
        // This lookup must come first because the three lookups below search from it.
        mLinearLayout_fragment_general_settings_developer_password = (LinearLayout) view.findViewById(R.id.LinearLayout_fragment_general_settings_developer_password);
        mEditText_password = (EditText) mLinearLayout_fragment_general_settings_developer_password.findViewById(R.id.EditText_password);
        mButton_edit_password_ok = (Button) mLinearLayout_fragment_general_settings_developer_password.findViewById(R.id.Button_edit_password_ok);
        mButton_edit_password_cancel = (Button) mLinearLayout_fragment_general_settings_developer_password.findViewById(R.id.Button_edit_password_cancel);
        mView = view;
    }
}
