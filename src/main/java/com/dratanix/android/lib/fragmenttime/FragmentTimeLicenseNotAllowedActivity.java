/*
 * Shows why the app's license cannot be used. It picks an info text from an integer license state
 * passed in the launching intent, and it offers two buttons. The buy button opens the app's store
 * details page for its package name and then finishes. The exit button only finishes. Both paths
 * set RESULT_CANCELED, so a caller cannot tell them apart by result code.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratanix.android.lib.utils.PNVersionHandler;

public class FragmentTimeLicenseNotAllowedActivity extends Activity {
    public static final String EXTRA_LICENSE_STATE = "licenseState";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.fragment_time_license_not_allowed);

        int lLicenseState;
        Intent intent = getIntent();
        // A missing intent and a missing extra both give -1, which falls to the unknown-state
        // branch.
        if(intent != null) {
            lLicenseState = intent.getIntExtra(EXTRA_LICENSE_STATE, -1);
        } else {
            lLicenseState = -1;
        }

        // Values 0x10001..0x10006 are application errors offset by 0x10000
        final TextView lTextViewInfoText = (TextView)findViewById(R.id.TextView_info_text);
        // The states 0, 1 and 2, and 65537 to 65542 (0x10000 plus 1 to 6), each get their own
        // string; every other value goes to the final branch.
        if (lLicenseState == 0) {
            lTextViewInfoText.setText(R.string.pn_license_allowed_info_text);
        } else if (lLicenseState == 2) {
            lTextViewInfoText.setText(R.string.pn_license_allowed_old_key_info_text);
        } else if (lLicenseState == 1) {
            lTextViewInfoText.setText(R.string.pn_license_not_allowed_info_text);
        } else if (lLicenseState == 65539) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_not_market_managed_info_text);
        } else if (lLicenseState == 65537) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_invalid_package_name_info_text);
        } else if (lLicenseState == 65538) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_non_matching_uid_info_text);
        } else if (lLicenseState == 65540) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_check_in_progress_info_text);
        } else if (lLicenseState == 65541) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_invalid_public_key_info_text);
        } else if (lLicenseState == 65542) {
            lTextViewInfoText.setText(R.string.pn_license_app_error_missing_permission_info_text);
        } else {
            // Unknown states append the raw value as eight hex digits after a dollar sign; for
            // example, -1 prints $FFFFFFFF.
            String lInfoText = (String)getString(R.string.pn_license_unknown_info_text) + String.format("$%08X", (Integer)lLicenseState);
            lTextViewInfoText.setText(lInfoText);
        }

        final Button lButtonOk = (Button)findViewById(R.id.Button_buy_app);
        lButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResultBuyApp();
            }
        });

        final Button lButtonCancel = (Button)findViewById(R.id.Button_exit);
        lButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResultCancel();
            }
        });
    }

    private void returnResultBuyApp() {
        // Builds the store details address from the package name and views it. If no app handles
        // the intent, startActivity throws ActivityNotFoundException before setResult and finish
        // run.
        Uri uriMarketDetails = Uri.parse("https://market.android.com/details?id=" + PNVersionHandler.getPackageName(this));
        Intent intentBuyApp = new Intent(Intent.ACTION_VIEW, uriMarketDetails);
        startActivity(intentBuyApp);

        setResult(RESULT_CANCELED);
        finish();
    }

    private void returnResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
