package com.dratanix.android.lib.fragmenttimesetting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Builds and handles the eight-row list on the main time-settings screen, and stores the
 * radio-related choices as preferences. Each onResume first applies whatever a child screen
 * returned in PnBaseActivityData: a new channel is written into the radio alarm, and a new off
 * time goes into a long preference. It then rebuilds the SettingsData array and a fresh adapter.
 * Row clicks either open another screen through PnBaseActivityUtils.goToNewFragment, passing along
 * any inputs that screen needs, or toggle the off-time checkbox in place. The checkbox row and the
 * off-time row share one rule: bit 1 set on the checkbox clears bit 8 on the off-time row, and bit
 * 1 clear sets bit 8, with the preference kept in step.
 */
public class FragmentTimeSettingsMainLogic {
    public static final String TAG = "FragmentTimeSettingsMainLogic";

    // = Menyknapparna =

    public static final int TIME_SETTING_DOCKED_SETTINGS_INDEX            = 0;
    /**
     * Each index is both the slot in mListArray and the index handed to SettingsData, and
     * onListItemClick switches on these same values.
     */
    public static final int TIME_SETTING_NOT_DOCKED_SETTINGS_INDEX        = 1;
    public static final int TIME_SETTING_ADV_SETTINGS_INDEX               = 2;
    public static final int TIME_SETTING_SELECT_RADIO_CH_INDEX            = 3;
    public static final int TIME_SETTING_SELECT_RADIO_VOLUME_INDEX        = 4;
    /**
     * Checkbox row whose state enables or disables the off-time row at index 6.
     */
    public static final int TIME_SETTING_USE_RADIO_OFF_TIME_INDEX         = 5; // Cbox
    public static final int TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX      = 6;

    public static final int TIME_SETTING_SCREEN_SAVER_SETTINGS_INDEX      = 7;

    /**
     * Sizes mListArray, so it must stay one above the highest index (7 + 1 = 8).
     */
    public static final int NR_OF_TIME_SETTINGS            = 8;


    /**
     * Stored as an int rather than a boolean. Any nonzero value read back is treated as checked.
     */
    public static final String PREF_NAME_RADIO_IS_TIMED      = //
            "TimeSettingsRadioIsTimedIntPref";
    public static final int PREF_DEFAULT_RADIO_IS_TIMED = 0; // 0: false, !0 true

    public static final String PREF_NAME_RADIO_MULTI_SHUFFLE      = //
            "TimeSettingsRadioMultiShuffleModeIntPref";
    public static final int PREF_DEFAULT_RADIO_MULTI_SHUFFLE  = 2;


    public static final String PREF_NAME_RADIO_MULTI_REPEAT     = //
            "TimeSettingsRadioMultiRepeatModeIntPref";
    public static final int PREF_DEFAULT_RADIO_MULTI_REPEAT = 2;


    public static final String PREF_NAME_RADIO_SINGLE_SHUFFLE       = //
            "TimeSettingsRadioSingleShuffleModeIntPref";
    public static final int PREF_DEFAULT_RADIO_SINGLE_SHUFFLE = 0;


    public static final String PREF_NAME_RADIO_SINGLE_REPEAT      = //
            "TimeSettingsRadioSingleRepeatModeIntPref";
    public static final int PREF_DEFAULT_RADIO_SINGLE_REPEAT = 1;


    public static final String PREF_NAME_RADIO_KILLER_TIME      = //
            "TimeSettingsRadioKillerTimeLongPref";
    /**
     * Milliseconds: 60 * 60 * 1000 = 3,600,000, or one hour. It is passed as the default to
     * getLongPref for the off-time preference.
     */
    public static final int PREF_DEFAULT_RADIO_KILLER_TIME = (60 * 60 * 1000);

    private Activity mActivity = null;

    private FragmentTimeSettingsMainView mFragmentTimeSettingsMainView = null;

    /**
     * Rebuilt on every onResume. The checkbox listener and onListItemClick index into it by the
     * TIME_SETTING_*_INDEX constants.
     */
    private SettingsData mListArray[] = null;
    /**
     * Replaced on every onResume, and notified when the checkbox toggles the off-time row's mode.
     */
    private SettingsListAdapter mAdapter = null;

    /**
     * Loaded lazily on the first onResume and then kept for the object's lifetime. Both the
     * channel result in onResume and the channel row click read its type, cursor id and database
     * id.
     */
    private DbAlarm mRadioPlayingAlarm = null;

    FragmentTimeSettingsMainLogic(
            Activity activity,
            FragmentTimeSettingsMainView fragmentTimeSettingsMainView ) {

        mActivity = activity;
        mFragmentTimeSettingsMainView = fragmentTimeSettingsMainView;
    }

    /**
     * Called once from the fragment's onActivityCreated, after the base data has been restored
     * successfully.
     */
    public void onActivityCreated() {
        // Change the title
        String title = mActivity.getString(R.string.pn_menu_fragment_time_general);
        mActivity.setTitle(title);
    }

    /**
     * Applies a child screen's result, if there is one, and then rebuilds the whole list and
     * adapter from the preferences. It returns true on every path shown.
     */
    public boolean onResume(PnBaseActivityData inPnBaseActivityData) {

        // ----- mRadioPlayingAlarm

        if ( mRadioPlayingAlarm == null ) {
            // Fetched with id 1 only while the field is still null, so later resumes reuse the
            // same instance. Changes made below stay in memory between resumes.
            mRadioPlayingAlarm = Alarms.getAlarm(mActivity, 1);
        }

        // ----- inPnBaseActivityData

        if ( inPnBaseActivityData != null &&
                inPnBaseActivityData.mReturnBundle != null ) {
            // Says which screen produced the return bundle. Bundle.getInt yields 0 when the key is
            // absent.
            int returnResult =
                    inPnBaseActivityData.mReturnBundle.getInt("returnResult");
            switch ( returnResult ) {

		    /* Vi har bytt kanal! */

                case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM:
                case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST:
                case PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST:
                case PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST:
                case PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK:
                {
                    // The alarm id comes from the base data. Type and cursor id come from the
                    // return bundle, and each falls back to -1 when absent.
                    int lAlarmId =
                            inPnBaseActivityData.mDbAlarmId;
                    int lAlarmType =
                            inPnBaseActivityData.mReturnBundle.getInt("alarmType",
                                    -1);
                    long lAlarmCursorId =
                            inPnBaseActivityData.mReturnBundle.getLong("alarmCursorId",
                                    -1);

                    Log.d(TAG, "[onResume] FRAGMENT_IX_PICKER_..: "+
                            "lAlarmId="+lAlarmId+
                            ",lAlarmType="+lAlarmType+
                            ",lAlarmCursorId="+lAlarmCursorId);

                    // A negative id means there is no alarm to update, so the result is dropped.
                    if ( lAlarmId < 0 ) {
                        break;
                    }

                    // The result belongs to a different alarm than the one loaded with id 1. A
                    // short toast shows both ids and nothing is written.
                    if ( mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId != lAlarmId ) {
                        String text =
                                "Time Settings: FRAGMENT_IX_PICKER_"+
                                        mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId+
                                        " != "+
                                        lAlarmId;
                        Toast toast = Toast.makeText(mActivity,
                                text,
                                Toast.LENGTH_SHORT);
                        PNToastMaster.setToast(toast);
                        toast.show();
                        break;
                    }

                    // The alarm is only written back when type or cursor id actually changed, so
                    // an unchanged pick causes no call to Alarms.setAlarm.
                    if ( mRadioPlayingAlarm.mAlarmType != lAlarmType ||
                            mRadioPlayingAlarm.mAlarmCursorId != lAlarmCursorId ) {

                        mRadioPlayingAlarm.mAlarmType = lAlarmType;
                        mRadioPlayingAlarm.mAlarmCursorId = lAlarmCursorId;

                        Alarms.setAlarm(mActivity, mRadioPlayingAlarm );
                    }
                    break;
                }


                /* Vald tid (select time) */

                case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST: {

                    // -1 when the key is absent. A negative value skips the update altogether.
                    long lTime =
                            inPnBaseActivityData.mReturnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME,
                                    -1);

                    if ( lTime >= 0 ) {
                        // Echoes the row index that onListItemClick put in the send bundle, so the
                        // chosen time reaches the row that asked for it.
                        int ix =
                                inPnBaseActivityData.mReturnBundle.getInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX,
                                        -1);

                        switch ( ix ) {
                            case TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX: {

                                long savedRadioKillerTime =
                                        PnUtilPref.getLongPref(mActivity,
                                                PREF_NAME_RADIO_KILLER_TIME,
                                                PREF_DEFAULT_RADIO_KILLER_TIME);

                                // Writes only when the value differs. For example, picking one
                                // hour again against the one-hour default does nothing.
                                if ( savedRadioKillerTime != lTime ) {

                                    // Vi har angivit en ny radio off tid! Spara undan den.

                                    PnUtilPref.setLongPref(mActivity, PREF_NAME_RADIO_KILLER_TIME, lTime);
                                }

                                break;
                            }

                            // Only the off-time row opens the time list from here, so any other
                            // index is just logged.
                            default:
                                Log.e(TAG, "Unknown ix="+ix);
                                break;
                        }

                    }
                    break;
                }


                // Any other screen's result, including the 0 from a missing key unless a constant
                // shown above equals 0, is logged and ignored. The list is still rebuilt below.
                default: {
                    Log.e(TAG, "[onResume] Invalid returnResult="+returnResult);
                    break;
                }
            }


        }

        // ===== FYLL "settings" FÖR RADIO =====

        mListArray = new SettingsData[NR_OF_TIME_SETTINGS];

        // Plain navigable row mode. It is shared by every row except the advanced row and the
        // checkbox row, and the off-time row adds its disable bit to it.
        int lListMode = SettingsData.MODE_LIST_CHOICE_IC_RT; // => list

        int ix;

        ix = TIME_SETTING_DOCKED_SETTINGS_INDEX;
        // Arguments are index, title, description, mode, async task id, then the left and right
        // image resource ids. -1 is passed for the ones not used.
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_docked_settings),
                        null, // description
                        lListMode, // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        ix = TIME_SETTING_NOT_DOCKED_SETTINGS_INDEX;
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_not_docked_settings),
                        null, // description
                        lListMode, // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        ix = TIME_SETTING_ADV_SETTINGS_INDEX;
        // Uses a fixed mode value instead of lListMode. Its comment says this shows the row as a
        // disabled list; clicks on it land in the default branch of onListItemClick.
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_advanced_settings),
                        null, // description
                        1207959560, // => disabled list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        ix = TIME_SETTING_SELECT_RADIO_CH_INDEX;
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_select_radio_channel_tune),
                        null, // description
                        lListMode, // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        ix = TIME_SETTING_SELECT_RADIO_VOLUME_INDEX;
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_select_radio_volume),
                        null, // description
                        lListMode, // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );


        ix = TIME_SETTING_USE_RADIO_OFF_TIME_INDEX;

        // The checkbox and the off-time row both take their starting state from this one
        // preference.
        int initialTimeCBox =
                PnUtilPref.getIntPref(mActivity,
                        PREF_NAME_RADIO_IS_TIMED,
                        PREF_DEFAULT_RADIO_IS_TIMED);

        // The off time item is disabled (8) while the checkbox is unchecked
        int initialOffTimeDisable = 8;

        // Normalises the stored value. A stored 5 gives checkbox bit 1 and disable 0, while a
        // stored 0 leaves bit 0 and disable 8.
        if ( initialTimeCBox != 0 ) {
            initialTimeCBox = 1; // checked
            initialOffTimeDisable = 0;
        }

        // Bit 1 of the mode carries the checked state, and the listener and onListItemClick test
        // it with & 1.
        mListArray[ix] =
                new SettingsData(ix, // settings data index
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_use_radio_off_time),
                        null, // description
                        (initialTimeCBox | SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT), // => checkbox
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_btn_check_off,
                        R.drawable.pn_settings_btn_check_on
                );

        // Set listener
        mListArray[ix].setOnChangedListener( new SettingsData.OnChangedListener() {

            // The slot for the off-time row and mAdapter are only assigned further down. This
            // works because the listener runs later, on a change, after both exist.
            @Override
            public void onChanged(SettingsData picker) {

                // Starts from the off-time row's current mode so that only bit 8 is changed.
                int newMode = mListArray[TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX].getMode();

                // Checked: the off-time row is enabled by clearing 8 and the preference is stored
                // as 1. Unchecked: 8 is set and the preference is stored as 0.
                if ( (picker.getMode() & 1) != 0 ) {
                    newMode &= ~8;

                    PnUtilPref.setIntPref(mActivity, PREF_NAME_RADIO_IS_TIMED, 1);
                }
                else {
                    newMode |= 8;

                    PnUtilPref.setIntPref(mActivity, PREF_NAME_RADIO_IS_TIMED, 0);
                }

                mListArray[TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX].setMode( newMode );

                // Update the adapter.
                mAdapter.notifyDataSetChanged();

            }
        } );


        ix = TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX;
        // With the checkbox unchecked the mode is lListMode | 8, which shows the row disabled.
        // With it checked the mode is lListMode unchanged.
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_settings_select_radio_off_time),
                        null, // description
                        (lListMode | initialOffTimeDisable), // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        ix = TIME_SETTING_SCREEN_SAVER_SETTINGS_INDEX;
        mListArray[ix] =
                new SettingsData(ix,
                        mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings),
                        null, // description
                        lListMode, // => list
                        -1, // async task
                        -1, // image left on res id
                        R.drawable.pn_settings_ic_more, //image right off
                        -1 // image right on
                );

        // Sätt adaptern på listan

        mAdapter = new SettingsListAdapter(
                mActivity, mListArray);
        // Needs the list view that the fragment assigned in onActivityCreated. The new adapter
        // replaces the one from the previous resume.
        mFragmentTimeSettingsMainView.mListView_list.setAdapter(mAdapter);

        // Always true, so the fragment's onResume branch is always taken.
        return true;

    }

    /**
     * Treats the row id as a TIME_SETTING_*_INDEX. Most rows open another screen through
     * goToNewFragment, and any nonzero result is only logged. The checkbox row toggles its state
     * in place instead.
     */
    protected void onListItemClick(long id) {
        Log.w(TAG, "[onListItemClick]");

        int ix = (int)id;

        switch ( ix ) {

            // Opened with -9 as the return code, so no result for this screen is handled in
            // onResume.
            case TIME_SETTING_DOCKED_SETTINGS_INDEX: {

                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_DOCKED,
                                -9, // alarmId
                                -9, // dbAlarmIdIs
                                -9, // genSettCode
                                -9, // backCode
                                -9, // returnCode
                                null, // ReturnBundle
                                null, // mSendBundle
                                TAG,
                                "onListItemClick(): TIME_SETTING_DOCKED_SETTINGS_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_DOCKED_SETTINGS_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }

                break;
            }


            case TIME_SETTING_NOT_DOCKED_SETTINGS_INDEX: {

                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_NOT_DOCKED,
                                -9, // alarmId
                                -9, // dbAlarmIdIs
                                -9, // genSettCode
                                -9, // backCode
                                -9, // returnCode
                                null, // ReturnBundle
                                null, // mSendBundle
                                TAG,
                            "onListItemClick(): TIME_SETTING_NOT_DOCKED_SETTINGS_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_NOT_DOCKED_SETTINGS_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }

                break;
            }


            case TIME_SETTING_SELECT_RADIO_CH_INDEX: {

                int fragmentIndex = 99;

                // Passes the current channel so the picker can start from it. The alarm's database
                // id goes as the alarm id, and the return code names this screen, so the picker
                // case in onResume can match the id and apply the pick.
                Bundle sendBundle = new Bundle();
                sendBundle.putInt("alarmType", mRadioPlayingAlarm.mAlarmType);
                sendBundle.putLong("alarmCursorId", mRadioPlayingAlarm.mAlarmCursorId);

                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                fragmentIndex,
                                mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId,
                                -1,
                                -9, // genSettCode
                                -9, // backCode
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN, // returnCode
                                null, // ReturnBundle
                                sendBundle, // mSendBundle
                                TAG,
                                "onListItemClick(): TIME_SETTING_SELECT_RADIO_CH_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_SELECT_RADIO_CH_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }
                break;
            }

            // The return code names this screen, but onResume has no case for this screen's
            // result. Any such result falls to its default branch.
            case TIME_SETTING_SELECT_RADIO_VOLUME_INDEX: {

                // Gå till fragment-kedjan för volymhanterarna...
                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_RADIO_VOLUME,
                                -9, // alarmId
                                -9, // dbAlarmIdIs
                                -9, // genSettCode
                                -9, // backCode
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN, // returnCode
                                null, // ReturnBundle
                                null, // mSendBundle
                                TAG,
                                "onListItemClick(): TIME_SETTING_SELECT_RADIO_VOLUME_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_SELECT_RADIO_VOLUME_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }
                break;

            }

            // Clicking the row itself gives the same result as the checkbox listener, but here the
            // toggle is done by hand.
            case TIME_SETTING_USE_RADIO_OFF_TIME_INDEX: {
                // This item is the "CBox".
                // Klicking here has the same effect as the "clicked" on ON/OFF CBox.


                int newMode = mListArray[TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX].getMode();

                // XOR 1 flips only the checked bit. For example, mode M | 1 becomes M, and M
                // becomes M | 1. oldMode therefore holds the new checkbox mode.
                int oldMode = mListArray[TIME_SETTING_USE_RADIO_OFF_TIME_INDEX].getMode() ^ 1;

                mListArray[TIME_SETTING_USE_RADIO_OFF_TIME_INDEX].setMode( oldMode );

                // Same rule as the listener, so both the row click and the checkbox change leave
                // the off-time row and the preference in the same state.
                if ( (oldMode & 1) != 0 ) {
                    newMode &= ~8;

                    PnUtilPref.setIntPref(mActivity, PREF_NAME_RADIO_IS_TIMED, 1);
                }
                else {
                    newMode |= 8;

                    PnUtilPref.setIntPref(mActivity, PREF_NAME_RADIO_IS_TIMED, 0);
                }

                mListArray[TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX].setMode( newMode );

                // Update the adapter.
                mAdapter.notifyDataSetChanged();

                break;
            }

            // The saved off time, defaulting to one hour, is used both to build the choices and to
            // mark the current one in the time list screen.
            case TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX: {

                // Skapa ut arrayen samt uppdatera statusen för intervallet (och knapparna)
                long value =
                        PnUtilPref.getLongPref(mActivity,
                                PREF_NAME_RADIO_KILLER_TIME,
                                PREF_DEFAULT_RADIO_KILLER_TIME);

                long alarmTimeFlag =
                        FragmentSelectTimeListUtils.ALARM_KILLER_TIME;

                String[] entries =
                        FragmentSelectTimeListUtils.getSelectTimeEntries(
                                mActivity.getResources(), value, alarmTimeFlag);

                String[] values =
                        FragmentSelectTimeListUtils.getSelectTimeValues(
                                mActivity.getResources(), value, alarmTimeFlag);

                // Visa listan med intervallen att välja på
                Bundle sendBundle = new Bundle();

                // The current value, this row's index, a title resource and the two string arrays
                // go to the time list screen. The index comes back under NAME_SELECT_TIME_RET_IX,
                // where onResume only saves the time if it equals
                // TIME_SETTING_SELECT_RADIO_OFF_TIME_INDEX.
                sendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, value);
                sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, ix);

                sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID,
                        R.string.pn_menu_fragment_time_settings_select_radio_off_time);

                sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, entries);
                sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, values);

                // The return code names this screen, so the chosen time comes back to the
                // FRAGMENT_IX_SELECT_TIME_LIST case in onResume.
                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST,
                                -9, // alarmId
                                -9, // dbAlarmIdIs
                                -9, // genSettCode
                                -9, // backCode
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN, // returnCode
                                null, // ReturnBundle
                                sendBundle, // mSendBundle
                                TAG,
                                "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }
                break;

            }

            // Opened with -9 as the return code, like the docked rows, so onResume handles no
            // result for it.
            case TIME_SETTING_SCREEN_SAVER_SETTINGS_INDEX: {

                int ret =
                        PnBaseActivityUtils.goToNewFragment(
                                mActivity,
                                PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_SCR_SAVER_MAIN,
                                -9, // alarmId
                                -9, // dbAlarmIdIs
                                -9, // genSettCode
                                -9, // backCode
                                -9, // returnCode
                                null, // ReturnBundle
                                null, // mSendBundle
                                TAG,
                                "onListItemClick(): TIME_SETTING_SCREEN_SAVER_SETTINGS_INDEX");

                if ( ret != 0 ) {
                    Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_SETTINGS_INDEX: "+
                            "PnBaseActivityUtils.goToNewFragment() returned ret="+
                            ret);
                }

                break;

            }

            // Catches any id without a case, including index 2, the advanced row, which only gets
            // logged.
            default: {
                Log.e(TAG, "Invalid ix="+ix);
                break;
            }
        }

    }

    /**
     * Called from the fragment's onDestroy when the logic exists; it does nothing.
     */
    public void onDestroy() {

    }

}
