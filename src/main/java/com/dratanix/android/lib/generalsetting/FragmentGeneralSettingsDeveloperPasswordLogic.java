/*
 * Handles the developer password prompt. onResume clears and masks the field and attaches the OK
 * button, the Cancel button and this key listener. OK, Enter and D-pad center all lead to
 * returnResultOk. returnResultOk compares the text with PNDevelopSettings.getPassword(). On a
 * match it opens the developer main fragment; otherwise it falls through to returnResultCancel,
 * which opens the general settings main fragment.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNDevelopSettings;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentGeneralSettingsDeveloperPasswordLogic implements View.OnKeyListener {
    public static final String TAG = "FragmentGeneralSettingsDeveloperPasswordLogic";

    private FragmentGeneralSettingsDeveloperPasswordView mFragmentGeneralSettingsDeveloperPasswordView;

    // contains a reference to the Activity that activated this Fragment
    private Activity mActivity;

    /**
     * Only keeps references; the view holder's widgets are used first in onResume.
     */
    FragmentGeneralSettingsDeveloperPasswordLogic(Activity activity, FragmentGeneralSettingsDeveloperPasswordView fragmentGeneralSettingsDeveloperPasswordView) {
        mActivity = activity;
        mFragmentGeneralSettingsDeveloperPasswordView = fragmentGeneralSettingsDeveloperPasswordView;
    }

    /**
     * The activity title shows the enter-password prompt while this screen is visible.
     */
    public void onActivityCreated() {
        String title = mActivity.getString(R.string.pn_developer_settings_enter_password);
        mActivity.setTitle(title);
    }

    public boolean onResume() {
        // Clearing on every resume means a password typed earlier is not shown again when the
        // screen comes back.
        mFragmentGeneralSettingsDeveloperPasswordView.mEditText_password.setText("");
        // Shows the typed characters as dots.
        mFragmentGeneralSettingsDeveloperPasswordView.mEditText_password.setTransformationMethod(new PasswordTransformationMethod());
        // Makes Enter and D-pad center in the field submit, the same as the OK button.
        mFragmentGeneralSettingsDeveloperPasswordView.mEditText_password.setOnKeyListener(this);

        mFragmentGeneralSettingsDeveloperPasswordView.mButton_edit_password_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResultOk();
            }
        });

        mFragmentGeneralSettingsDeveloperPasswordView.mButton_edit_password_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResultCancel();
            }
        });

        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN keeps a single key press from submitting twice, once on press
        // and once on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN ) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    returnResultOk();
                    return true;
                default:
                    break;
            }
        }
        // Returning false lets every other key reach the EditText, so typing still works.
        return false;
    }

    private void returnResultOk() {
        String passwd = mFragmentGeneralSettingsDeveloperPasswordView.mEditText_password.getText().toString();
        // This is an exact, case-sensitive String.equals. If getPassword() returns null, the check
        // is false and the user is sent back as on cancel, with no error shown.
        if (passwd.equals(PNDevelopSettings.getPassword())) {
            // Fragment action 3 with all group/position arguments unused (-9)
            int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
                    PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_DEV_MAIN,
                    -9,
                    -9,
                    -9,
                    -9,
                    -9,
                    null,
                    null,
                    TAG, "returnResultOk()");
            // A nonzero result means the switch failed; it is only logged and the prompt stays.
            if (ret != 0) {
                Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }
        } else {
            returnResultCancel();
        }
    }

    /**
     * Cancel, and a wrong password, go back to the general settings main fragment.
     */
    private void returnResultCancel() {
        // Fragment action 1 with all group/position arguments unused (-9)
        int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
                PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
                -9,
                -9,
                -9,
                -9,
                -9,
                null,
                null,
                TAG, "returnResultCancel()");
        // A nonzero result is only logged.
        if (ret != 0) {
            Log.e(TAG, "returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void onDestroy() {
    }
}
