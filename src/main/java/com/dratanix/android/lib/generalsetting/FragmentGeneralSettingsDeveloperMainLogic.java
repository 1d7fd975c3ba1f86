/*
 * Builds a two-row radio-button list that picks the internet source type, stored through
 * PNDevelopSettings as 16 or 4081. On each resume, onResume reads the stored value, marks the
 * matching row as checked and links the rows into a ring. It then sets a new SettingsListAdapter
 * on the view holder's list. A change is written back through each row's listener. onListItemClick
 * only checks that the id is a known index.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNDevelopSettings;

public class FragmentGeneralSettingsDeveloperMainLogic {
    public static final String TAG = "FragmentGeneralSettingsDeveloperMainLogic";

    private FragmentGeneralSettingsDeveloperMainView mFragmentGeneralSettingsDeveloperMainView;

    // contains a reference to the Activity that activated this Fragment
    private Activity mActivity;

    /**
     * Only keeps references; the view holder's list must be set before onResume is called.
     */
    FragmentGeneralSettingsDeveloperMainLogic(Activity activity, FragmentGeneralSettingsDeveloperMainView fragmentGeneralSettingsDeveloperMainView) {
        mActivity = activity;
        mFragmentGeneralSettingsDeveloperMainView = fragmentGeneralSettingsDeveloperMainView;
    }

    /**
     * The title is the general settings string, then " / ", then the developer settings string.
     */
    public void onActivityCreated() {
        String title = mActivity.getString(R.string.pn_menu_general_settings) 
                + " / " + mActivity.getString(R.string.pn_menu_about_app_developer_settings);
        mActivity.setTitle(title);
    }

    /**
     * Both the array size and the ring's last index come from this count, so a new row needs a new
     * index and a larger count.
     */
    public static final int NR_OF_DEVELOPER_SETTINGS = 2;
    //Key
    public static final int DEVELOPER_SETTINGS_USE_STD_PLAYER_INDEX = 0;
    public static final int DEVELOPER_SETTINGS_USE_FFMPEG_PLAYER_INDEX = 1;

    // Stores the source type only when the changed item is now checked (bit 0 of mode)
    private void updateUseInetSrcType(final int mode, int selectValue) {
        // For example, when the ffmpeg row turns on, its mode has bit 0 set and 4081 is stored.
        // The standard row, which turns off at the same time, has bit 0 clear and stores nothing.
        if ((mode & 1) != 0) {
            PNDevelopSettings.setUseInetSrcType(mActivity, selectValue);
        }
    }

    public boolean onResume() {
        // A fresh array on each resume, so the checked state always comes from the stored setting.
        SettingsData[] lListArray = new SettingsData[NR_OF_DEVELOPER_SETTINGS];
        // Radio button mode flags; bit 0 marks the item as checked
        int modeRB = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;
        // If the stored value is neither 16 nor 4081, neither row starts checked.
        int srcType = PNDevelopSettings.getUseInetSrcType(mActivity);
        int ix;

        ix = DEVELOPER_SETTINGS_USE_STD_PLAYER_INDEX;
        // For srcType 16, this row gets modeRB | 1 (checked) and the ffmpeg row gets modeRB | 0.
        lListArray[ix] = new SettingsData(ix, mActivity.getString(R.string.clockradiobypn_app_developer_settings_use_std_player), null,
                modeRB | (srcType == 16 ? 1 : 0), -1, -1,
                R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
            @Override
            public void onChanged(SettingsData picker) {
                // Each row passes its own fixed value, so the stored type matches the row that was
                // checked.
                updateUseInetSrcType(picker.getMode(), 16);
            }
        });

        ix = DEVELOPER_SETTINGS_USE_FFMPEG_PLAYER_INDEX;
        lListArray[ix] = new SettingsData(ix, mActivity.getString(R.string.clockradiobypn_app_developer_settings_use_ffmpeg_player), null,
                modeRB | (srcType == 4081 ? 1 : 0), -1, -1,
                R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() {
            @Override
            public void onChanged(SettingsData picker) {
                updateUseInetSrcType(picker.getMode(), 4081);
            }
        });

        int sIx, eIx, groupStartIx = 0;
        // Links each row to the next one and the last row back to the first. With two rows, 0
        // points to 1 and 1 points back to 0.
        for (sIx = groupStartIx, eIx = NR_OF_DEVELOPER_SETTINGS - 1, ix = sIx; ix <= eIx; ix++) {
            if (ix == eIx) {
                lListArray[ix].setRadioBtnNext(lListArray[sIx]);
            } else {
                lListArray[ix].setRadioBtnNext(lListArray[ix + 1]);
            }
        }

        // The new adapter replaces any adapter set on an earlier resume.
        SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
        mFragmentGeneralSettingsDeveloperMainView.mListView_list.setAdapter(lAdapter);

        // Always true, so the caller's post-resume branch always runs.
        return true;
    }

    public void onListItemClick(long id) {
        Log.w(TAG, "[onListItemClick]");
        // The long id is cast to int. Known indices need no action here, because changes are
        // handled by the row listeners; any other value is logged.
        int ix = (int) id;
        switch (ix) {
            case DEVELOPER_SETTINGS_USE_STD_PLAYER_INDEX:
            case DEVELOPER_SETTINGS_USE_FFMPEG_PLAYER_INDEX:
                break;
            default:
                Log.e(TAG, "Invalid ix="+ix);
                break;
        }
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void onDestroy() {
    }
}
