/*
 * Drives the edit screen for one stored alarm and keeps a working DbAlarm in step with the
 * database and the on-screen controls. onActivityCreated loads the alarm, and for a user request
 * on an id of 10 or less it first adds a copy as a new alarm. onResume takes a one-time snapshot
 * for revert, then applies any value returned by a sub-editor, then calls initViews and
 * updatePrefs. Each accepted edit is written at once through saveAlarmAndEnableRevert. List clicks
 * open sub-editors with FRAGMENT_IX_SET_ALARM_MAIN as the return target, so their results come
 * back through onResume. onActivityCreated must run before onResume, which returns false while no
 * alarm is loaded.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.dbalarm.DbAlarmDaysOfWeek;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.settings.SettingsAlarmList;
import com.dratanix.android.lib.settings.SettingsAlarmListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.Calendar;

/**
 * Implements the adapter's seek-bar listener so that moving the volume slider in the list writes
 * straight into the working alarm's config.
 */
public class FragmentSetAlarmMainLogic implements SettingsAlarmListAdapter.OnSeekBarChangeListener {

	public static final String TAG = "FragmentSetAlarmMainLogic";

	private static final boolean DEBUG = false;

	/**
	 * The three alarm kinds. UNKNOWN is resolved in onActivityCreated from the id, so mDbAlarmIdIs
	 * holds USER or CUSTOM once that method has run.
	 */
	public static final int DB_ALARM_ID_IS_UNKNOWN = -1;
	public static final int DB_ALARM_ID_IS_USER = 0;
	public static final int DB_ALARM_ID_IS_CUSTOM = 1;

	/**
	 * Size of mListArray. The seven index constants below run from 0 to 6 and are both array
	 * positions and the ids that onListItemClick switches on.
	 */
	public static final int LIST_COUNT = 7;

	public static final int LIST_REPEAT_INDEX = 0;
	public static final int LIST_PNPICKER_INDEX = 1;
	public static final int LIST_LABEL_INDEX = 2;
	public static final int LIST_VOLUME_INDEX = 3;
	// Auto-increment alarm volume settings
	public static final int LIST_VOLUME_AINC_INDEX = 4;
	public static final int LIST_STREAM_TYPE_INDEX = 5;
	public static final int LIST_KILLER_TIME_INDEX = 6;
	
	private Activity mActivity = null;
	private FragmentSetAlarmMainView mFragmentSetAlarmMainView = null;
	private SettingsAlarmList[] mListArray = null;
	private SettingsAlarmListAdapter mAdapter = null;
	/**
	 * Snapshot of the alarm as first loaded. It is set once in onResume and read by revertAlarm.
	 */
	private DbAlarm mOriginalDbAlarm = null;
	/**
	 * Working alarm that every edit changes and every save writes.
	 */
	private DbAlarm mDbAlarm = null;
	/**
	 * Id of the alarm being edited. saveAlarm and updatePrefs copy it back from mDbAlarm's config,
	 * so after an add it names the new row.
	 */
	private int mDbAlarmId = 7;
	private int mDbAlarmIdIs = -1;
	/**
	 * True only when onActivityCreated has just copied a predefined alarm into a new user alarm.
	 */
	private boolean mLaunchSetTime = false;
	/**
	 * Kept in a field because initViews rebuilds the view wiring on every resume and restores the
	 * revert button's enabled state from this value.
	 */
	private boolean mRevertEnabled = false;

	/**
	 * Leaves the alarm unset; onActivityCreated loads it and onResume takes the revert snapshot.
	 */
	FragmentSetAlarmMainLogic(
			Activity activity,
			FragmentSetAlarmMainView fragmentSetAlarmMainView)
	{
		this.mActivity = activity;
		this.mFragmentSetAlarmMainView = fragmentSetAlarmMainView;
		this.mOriginalDbAlarm = null;
	}

	/**
	 * Resolves the alarm kind and loads the working alarm. For example, id 8 with an unknown kind
	 * becomes CUSTOM, and id 42 with an unknown kind becomes USER.
	 */
	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
		final String LOG_STRING = "[onActivityCreated] ";

		int lDbAlarmId = inPnBaseActivityData.mDbAlarmId;
		int lDbAlarmIdIs = inPnBaseActivityData.mDbAlarmIdIs;

	    if (lDbAlarmIdIs == DB_ALARM_ID_IS_UNKNOWN) {
	        if (lDbAlarmId <= 10) {
	            lDbAlarmIdIs = DB_ALARM_ID_IS_CUSTOM;
	        }
	        else {
	            lDbAlarmIdIs = DB_ALARM_ID_IS_USER;
	        }
	    }

	    Log.d(TAG, LOG_STRING + "lDbAlarmId=" + lDbAlarmId + ",lDbAlarmIdIs=" + lDbAlarmIdIs);

	    mDbAlarmId = lDbAlarmId;
	    mDbAlarmIdIs = lDbAlarmIdIs;
	    
	    // An explicit USER request for an id of 10 or less edits a new copy rather than the alarm
	    // at that id. The copy is built with id -1 and then added to the database.
	    if (mDbAlarmIdIs == DB_ALARM_ID_IS_USER && lDbAlarmId <= 10) {
	        DbAlarm lDbAlarmOriginal = Alarms.getAlarm(mActivity, lDbAlarmId);
	        // Predefined alarm => copy it into a new user alarm
	        mDbAlarm = new DbAlarm(lDbAlarmOriginal, -1);

	        // addAlarm writes the new id into the copy's config; it is kept as the alarm being edited.
	        Alarms.addAlarm(mActivity, mDbAlarm);
	        // Adopts the id that addAlarm wrote into the copy, so later saves, deletes and
	        // fragment launches target the new row.
	        mDbAlarmId = mDbAlarm.mDbAlarmConfig.mAlarmDbId;
	        mLaunchSetTime = true;
	    }
	    else {
	        // All other cases edit the stored alarm in place. If this leaves mDbAlarm null,
	        // onResume returns false before touching any view.
	        mDbAlarm = Alarms.getAlarm(mActivity, lDbAlarmId);
	        mLaunchSetTime = false;
	    }
	}
	
	/**
	 * Wires the view listeners and builds the settings list with its adapter. It runs on every
	 * onResume, so listeners, list items and adapter are created again each time. It must run
	 * before updatePrefs, which fills mListArray and notifies mAdapter.
	 */
	private void initViews() {

        mFragmentSetAlarmMainView.mDontPressWithParentLayout_set_alarm_enable_onoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the checkbox first and then reads it back, so the model always follows
                // what the checkbox shows. The init=false call then saves the alarm and switches
                // it on or off.
                mFragmentSetAlarmMainView.mCheckBox_set_alarm_enable_onoff.toggle();
                mDbAlarm.mEnabled = mFragmentSetAlarmMainView.mCheckBox_set_alarm_enable_onoff.isChecked();
                updateEnabledIndicatorAndAlarm(false, mDbAlarm.mEnabled);
            }
            
        });

        mFragmentSetAlarmMainView.mDontPressWithParentLayout_set_alarm_vibrate_onoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle-then-read order as the enable row. The init=false call saves the
                // alarm and shows an on or off toast.
                mFragmentSetAlarmMainView.mCheckBox_set_alarm_vibrate_onoff.toggle();
                mDbAlarm.mDbAlarmConfig.mVibrateIsOn = mFragmentSetAlarmMainView.mCheckBox_set_alarm_vibrate_onoff.isChecked();
                updateVibrateIndicator(false, mDbAlarm.mDbAlarmConfig.mVibrateIsOn);
            }
            
        });

        // Only a user alarm has an editable time
        mFragmentSetAlarmMainView.mTextView_set_alarm_time.setClickable(mDbAlarmIdIs == DB_ALARM_ID_IS_USER);
        // Sends the current hour*100+minute value under "alarmTime". The edited value returns
        // through the FRAGMENT_IX_SET_ALARM_SET_TIME case in onResume.
        if (mDbAlarmIdIs == DB_ALARM_ID_IS_USER) {
            mFragmentSetAlarmMainView.mTextView_set_alarm_time.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    Bundle sendBundle = new Bundle();
                    sendBundle.putInt("alarmTime", mDbAlarm.mTime);
                    
                    int ret = PnBaseActivityUtils.goToNewFragment(
                            mActivity,
                            // set time fragment
                            PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_SET_TIME,
                            // DONT replace the alarm-id
                            mDbAlarmId, -9, -9, -9,
                            PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                            null, sendBundle,
                            TAG, "onClick(): FRAGMENT_IX_SET_ALARM_SET_TIME");
                    if (ret != 0) {
                        Log.e(TAG, "onClick(): FRAGMENT_IX_SET_ALARM_SET_TIME: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
                    }
    
                }
                
            });
        }
        
        // The "??" summaries are placeholders. updatePrefs overwrites each of them right after
        // initViews returns.
        mListArray = new SettingsAlarmList[LIST_COUNT];
        // summary==mDbAlarm.mDaysOfWeek.toString(mActivity,  true)
        mListArray[LIST_REPEAT_INDEX] = new SettingsAlarmList(mActivity, LIST_REPEAT_INDEX, R.string.pn_set_alarm_list_repeat, "??", -1, -1, -1, -1);
        // summary==title of the picked alarm sound
        mListArray[LIST_PNPICKER_INDEX] = new SettingsAlarmList(mActivity, LIST_PNPICKER_INDEX, R.string.pn_set_alarm_list_alarm_picker, "??", -1, -1, -1, -1);
        // summary==mLabel
        mListArray[LIST_LABEL_INDEX] = new SettingsAlarmList(mActivity, LIST_LABEL_INDEX, R.string.pn_set_alarm_list_label, "??", -1, -1, -1, -1);
        // seekbar==mDbAlarmConfig.mVolumePct100
        mListArray[LIST_VOLUME_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_INDEX, R.string.pn_settings_alarm_list_volume, null, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, 5000, 10000);
        // summary==mDbAlarmConfig.mVolumeAutoInc
        mListArray[LIST_VOLUME_AINC_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_AINC_INDEX, R.string.pn_set_alarm_list_volume_auto_inc, "??", -1, -1, -1, -1);
        // summary==mDbAlarmConfig.mStreamType
        mListArray[LIST_STREAM_TYPE_INDEX] = new SettingsAlarmList(mActivity, LIST_STREAM_TYPE_INDEX, R.string.pn_set_alarm_list_stream_type, "??", -1, -1, -1, -1);
        // summary==mDbAlarmConfig.mKillerTime
        mListArray[LIST_KILLER_TIME_INDEX] = new SettingsAlarmList(mActivity, LIST_KILLER_TIME_INDEX, R.string.pn_set_alarm_list_killer_time, "??", -1, -1, -1, -1);


        // The adapter is built from the same array that the update helpers change in place, so
        // notifyDataSetChanged is enough to redraw edited rows.
        mAdapter = new SettingsAlarmListAdapter(mActivity, R.layout.settings_alarm_list_item, mListArray);
        mAdapter.setNotifyOnChange(true);
        mAdapter.setOnSeekBarChangeListener(this);
        mFragmentSetAlarmMainView.mListView_SetAlarmList.setAdapter(mAdapter);
        // Need for sub-view (button, for example)
        mFragmentSetAlarmMainView.mListView_SetAlarmList.setItemsCanFocus(true);

        mFragmentSetAlarmMainView.mButton_alarm_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResultOk();
            }
        });

        // Restores the revert state that an earlier save set, because this button is wired again
        // on each resume.
        mFragmentSetAlarmMainView.mButton_alarm_revert.setEnabled(mRevertEnabled);
        mFragmentSetAlarmMainView.mButton_alarm_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revertAlarm();
            }
        });

        // Alarms with ids of 10 or less get no delete listener and a disabled delete button.
        if (mDbAlarmId <= 10) {
            mFragmentSetAlarmMainView.mButton_alarm_delete.setEnabled(false);
        }
        else {
            mFragmentSetAlarmMainView.mButton_alarm_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAlarm();
                }
            });
        }

	}

	/**
	 * Returns false only when no alarm was loaded; otherwise it applies any pending sub-editor
	 * result, rebuilds the views and returns true.
	 */
	public boolean onResume(PnBaseActivityData inPnBaseActivityData) {
		final String LOG_STRING = "[onResume] ";

		boolean processed = true;
		
	    if (mDbAlarm == null) {
	        // Something went wrong; bail.
	        return false;
	    }

	    // Set only on the first resume, so later resumes keep the first loaded alarm as the revert
	    // target; a copy, so the edits below do not change it.
	    if (mOriginalDbAlarm == null) {
	        mOriginalDbAlarm = new DbAlarm(mDbAlarm, mDbAlarm.mDbAlarmConfig.mAlarmDbId);
	    }

	    // The "returnResult" value is the fragment index of the editor that returned. Each case
	    // saves only when the returned value differs from the working alarm, so returning with no
	    // change neither writes to the database nor enables revert.
	    if (inPnBaseActivityData != null && inPnBaseActivityData.mReturnBundle != null)
	    {
	        int returnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");
	        switch (returnResult) {
            // label
            case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_LABEL:
            {
                // A null label is ignored. A non-null label is saved when the current label is
                // null or different.
                String label = inPnBaseActivityData.mReturnBundle.getString("label");
                if (label != null && ((mDbAlarm.mLabel == null) || (mDbAlarm.mLabel.equals(label) == false))) {
                    mDbAlarm.mLabel = label;
                    saveAlarmAndEnableRevert();
                }
            }
            break;

            // repeat
            case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_REPEAT:
            {
                boolean[] lDbAlarmDaysOfWeek = inPnBaseActivityData.mReturnBundle.getBooleanArray("daysOfWeek");
                if (lDbAlarmDaysOfWeek != null) {
                    // Builds a days-of-week object from the returned flags and compares coded
                    // forms, so the same set of days causes no save.
                    DbAlarmDaysOfWeek daysOfWeek = new DbAlarmDaysOfWeek(0);
                    daysOfWeek.set(lDbAlarmDaysOfWeek);
                    if (mDbAlarm.mDaysOfWeek.getCoded() != daysOfWeek.getCoded()) {
                        mDbAlarm.mDaysOfWeek = daysOfWeek;
                        saveAlarmAndEnableRevert();
                    }
                }
            }
            break;

            // set time
            case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_SET_TIME:
            {
                // -1 marks a missing value. The time is packed as hour*100+minute, so 730 gives
                // hour 7 and minute 30. A new time also enables the alarm, and the toast uses the
                // trigger time in milliseconds returned by the save.
                int lTime = inPnBaseActivityData.mReturnBundle.getInt("alarmTime", -1);
                if (lTime >= 0) {
                    if (mDbAlarm.mTime != lTime) {
                        mDbAlarm.mTime = lTime;
                        updateTime(mDbAlarm.mTime / 100, mDbAlarm.mTime % 100, mDbAlarm.mDaysOfWeek);
                        mDbAlarm.mEnabled = true;
    
                        long timeInMillis = saveAlarmAndEnableRevert();
    
                        popAlarmSetToast(mActivity, timeInMillis);
                    }
                }
            }
            break;

            // volume auto-increment
            case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO:
            {
                // -1 marks no result. A missing volumePct100 reads as 0. The alarm is saved when
                // either the auto-increment value or the base volume differs.
                int volumeAutoInc = inPnBaseActivityData.mReturnBundle.getInt("volumeAutoInc", -1);
                if (volumeAutoInc != -1) {
                    int volumePct100 = inPnBaseActivityData.mReturnBundle.getInt("volumePct100", 0);
                    if (mDbAlarm.mDbAlarmConfig.mVolumeAutoInc != volumeAutoInc || mDbAlarm.mDbAlarmConfig.mVolumePct100 != volumePct100) {
                        mDbAlarm.mDbAlarmConfig.mVolumeAutoInc = volumeAutoInc;
                        mDbAlarm.mDbAlarmConfig.mVolumePct100 = volumePct100;
                        saveAlarmAndEnableRevert();
                    }
                }
            }
            break;
                
            // alarm pickers
            case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM:
            case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST:
            case PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST:
            case PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST:
            case PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK:
            {
                // Picker results carry the alarm id in the activity data rather than in the
                // bundle. A negative id drops the result; a mismatch with the edited alarm only
                // shows a toast and changes nothing.
                int lAlarmId = inPnBaseActivityData.mDbAlarmId;
                int lAlarmType = inPnBaseActivityData.mReturnBundle.getInt("alarmType", -1);
                long lAlarmCursorId = inPnBaseActivityData.mReturnBundle.getLong("alarmCursorId", -1);
                Log.d(TAG, LOG_STRING + "FRAGMENT_IX_PICKER_..: lAlarmId=" + lAlarmId + ",lAlarmType=" + lAlarmType + ",lAlarmCursorId=" + lAlarmCursorId);

                if (lAlarmId >= 0) {
                    if (mDbAlarm.mDbAlarmConfig.mAlarmDbId !=  lAlarmId) {
                        final Toast toast = Toast.makeText(
                                mActivity,
                                "Set alarm: FRAGMENT_IX_PICKER_.. " + mDbAlarm.mDbAlarmConfig.mAlarmDbId + " != " + lAlarmId,
                                Toast.LENGTH_SHORT);
                        PNToastMaster.setToast(toast);
                        toast.show();
                    }
                    else {
                        if (mDbAlarm.mAlarmType != lAlarmType || mDbAlarm.mAlarmCursorId != lAlarmCursorId)
                        {
                            mDbAlarm.mAlarmType = lAlarmType;
                            mDbAlarm.mAlarmCursorId = lAlarmCursorId;
                            saveAlarmAndEnableRevert();
                        }
                    }
                }

            }
            break;

            // killer time
            case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST:
            {
                // Time integer in milliseconds
                long lKillerTime = inPnBaseActivityData.mReturnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1);
                // -1 is the default for a missing value, so only a returned time of 0 or more is
                // applied.
                if (lKillerTime >= 0) {
                    if (mDbAlarm.mDbAlarmConfig.mKillerTime != lKillerTime)
                    {
                        mDbAlarm.mDbAlarmConfig.mKillerTime = lKillerTime;
                        saveAlarmAndEnableRevert();
                    }
                }
            }
            break;

            // An unrecognised code is only logged; the views are still rebuilt below.
            default:
            	Log.e(TAG, LOG_STRING + "Invalid returnResult=" + returnResult);
            	break;
	        }
	    }

	    if (mLaunchSetTime) {
	    }

	    // initViews must come first because updatePrefs writes into the list items and adapter
	    // that initViews creates.
	    initViews();

	    updatePrefs();

		return processed;
	}

	/**
	 * Sets both the field and the button, so the revert state survives the next initViews. It
	 * returns the trigger time in milliseconds from saveAlarm.
	 */
	private long saveAlarmAndEnableRevert()
	{
	    mRevertEnabled = true;
	    mFragmentSetAlarmMainView.mButton_alarm_revert.setEnabled(true);

	    return saveAlarm();
	}

	/**
	 * Adds the alarm as a new row while it still carries an id of 10 or less and is a USER alarm;
	 * otherwise it updates the existing row. It returns the trigger time in milliseconds that the
	 * chosen Alarms call reports.
	 */
	private long saveAlarm()
	{
        final String LOG_STRING = "[saveAlarm] ";

        long timeInMillis = -1;

	    if (mDbAlarm.mDbAlarmConfig.mAlarmDbId <= 10 && mDbAlarmIdIs == DB_ALARM_ID_IS_USER) {
	        // Predefined alarm (1..10) revised as a user alarm => add it as a new alarm
	        timeInMillis = Alarms.addAlarm(mActivity, mDbAlarm);
	        // Adopts the id assigned by addAlarm, so the next save goes through setAlarm on that
	        // row.
	        mDbAlarmId = mDbAlarm.mDbAlarmConfig.mAlarmDbId;
	    }
	    else {
	        Log.w(TAG, LOG_STRING + "setAlarm() id=" + mDbAlarm.mDbAlarmConfig.mAlarmDbId);
	        timeInMillis = Alarms.setAlarm(mActivity, mDbAlarm);
	    }

	    return timeInMillis;
	}

	public void revertAlarm()
	{
	    // Taken before updatePrefs because updatePrefs resets mDbAlarmId from the restored copy.
	    // newId therefore still names the alarm that is being edited.
	    int newId = mDbAlarmId;

	    // mOriginalDbAlarm is the copy taken on the first resume, before any edit.
	    mDbAlarm = new DbAlarm(mOriginalDbAlarm, mOriginalDbAlarm.mDbAlarmConfig.mAlarmDbId);
	    // Refreshes the views with init=true, so this redraw does not save by itself.
	    updatePrefs();
	    // A user alarm with an id of 10 or less was added as a copy; reverting it deletes the
	    // alarm at mDbAlarmId rather than writing the original back.
	    if (mOriginalDbAlarm.mDbAlarmConfig.mAlarmDbId <= 10 && mDbAlarmIdIs == DB_ALARM_ID_IS_USER) {
	        // Original was a predefined alarm; delete the new copy
	        // (so we'll still have a predefined alarm)
	        Alarms.deleteAlarm(mActivity, newId);
	    }
	    else {
	        // Original was a real alarm; revert changes
	        saveAlarm();
	    }
	    // Revert stays off until the next saved edit.
	    mRevertEnabled = false;
	    mFragmentSetAlarmMainView.mButton_alarm_revert.setEnabled(false);
	}
	
	/**
	 * Asks for confirmation first. OK deletes the alarm at mDbAlarmId and returns to the alarm
	 * list without saving; Cancel only closes the dialog.
	 */
	private void deleteAlarm() {
	    String titleStr = mActivity.getString(R.string.pn_menu_delete_alarm);
	    String messageStr = mActivity.getString(R.string.pn_menu_delete_alarm_confirm);
	    new AlertDialog.Builder(mActivity)
	    .setTitle(titleStr)
	    .setMessage(messageStr)
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	Alarms.deleteAlarm(mActivity, mDbAlarmId);
	            returnResultCancel();
	        }
	        })
	    .setNegativeButton(android.R.string.cancel, null)
	    .show();
	}

	/**
	 * Shows the on or off message for a boolean change. A resource id of -1 for the chosen state
	 * suppresses the toast.
	 */
	private void showToastTextOnOff(
	        // On (ok) or not
	        boolean onOff,
            // -1 means no toast
	        int resIdOn,
	        int resIdOff,
	        // 0 means short toast, otherwise long toast
	        int duration
	        )
	{
	    String toastText;

	    if (onOff) {
	        if (resIdOn == -1) return;
	        toastText = mActivity.getText(resIdOn).toString();
	    }
	    else {
	        if (resIdOff == -1) return;
	        toastText = mActivity.getText(resIdOff).toString();
	    }

	    final Toast toast = Toast.makeText(
	            mActivity,
	            toastText,
	            duration==0? Toast.LENGTH_SHORT : Toast.LENGTH_LONG
	            );
        // Each toast is passed to PNToastMaster.setToast, the same helper whose cancelToast runs
        // in onDestroy.
        PNToastMaster.setToast(toast);
	    toast.show();
	}

	/**
	 * Display a toast that tells the user how long until the alarm
	 * goes off.  This helps prevent "am/pm" mistakes.
	 */
	static public void popAlarmSetToast(Context context, int hour, int minute, DbAlarmDaysOfWeek daysOfWeek)
	{
	    // Computes the next trigger Calendar from hour, minute and repeat days, then reuses the
	    // millisecond-based overload below.
	    popAlarmSetToast(context, DbAlarmUtils.calculateAlarm(hour, minute, daysOfWeek).getTimeInMillis());
	}

	/**
	 * Format the text that tells the user how long until the alarm
	 * goes off.
	 */
	static private String formatToast(Context context, long timeInMillis)
	{
	    // Splits the time left into whole days, hours and minutes. For 1 day, 2 hours and 5
	    // minutes ahead, hours is first 26, which gives days 1 and then hours 2.
	    long delta = timeInMillis - System.currentTimeMillis();
	    long hours = delta / (1000 * 60 * 60);
	    long minutes = delta / (1000 * 60) % 60;
	    long days = hours / 24;
	    hours = hours % 24;

	    String daySeq = (days == 0) ? "" :
	            (days == 1) ? context.getString(R.string.pn_settings_confirm_day) :
	            context.getString(R.string.pn_settings_confirm_days, Long.toString(days));


	    String minSeq = (minutes == 0) ? "" :
	            (minutes == 1) ? context.getString(R.string.pn_settings_confirm_minute) :
	            context.getString(R.string.pn_settings_confirm_minutes, Long.toString(minutes));

	    String hourSeq = (hours == 0) ? "" :
	            (hours == 1) ? context.getString(R.string.pn_settings_confirm_hour) :
	            context.getString(R.string.pn_settings_confirm_hours, Long.toString(hours));

	    boolean dispDays = days > 0;
	    boolean dispHour = hours > 0;
	    boolean dispMinute = minutes > 0;

	    // Each non-zero part sets one bit to pick a format. 1 day, 2 hours and 5 minutes gives
	    // 1|2|4 = 7; 90 minutes gives hours 1 and minutes 30, so the index is 2|4 = 6.
	    int index = (dispDays ? 1 : 0) |
	    (dispHour ? 2 : 0) |
	    (dispMinute ? 4 : 0);

	    String[] formats = context.getResources().getStringArray(R.array.pn_alarm_set);
	    // All three strings are passed to every format. The chosen format decides which of them
	    // appear, and the strings for zero parts are empty.
	    return String.format(formats[index], daySeq, hourSeq, minSeq);
	}

	/**
	 * Display a toast that tells the user how long until the alarm
	 * goes off.  This helps prevent "am/pm" mistakes.
	 */
	static public void popAlarmSetToast(Context context, long timeInMillis)
	{
	    String toastText = formatToast(context, timeInMillis);
	    final Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        PNToastMaster.setToast(toast);
	    toast.show();
	}

	/**
	 * Saves once more, which also stores a volume changed only through the slider, then opens the
	 * alarm list with the current alarm id.
	 */
	public void returnResultOk() {
	    saveAlarm();

        int ret = PnBaseActivityUtils.goToNewFragment(
                mActivity,
                // alarm list fragment
                PnBaseActivityUtils.FRAGMENT_IX_ALARM,
                // DONT replace the alarm-id
                mDbAlarmId, -9, -9, -9,
                -9,
                null, null,
                TAG, "returnResultOk()");
        if (ret != 0) {
            Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }
	}

	/**
	 * Goes back to the alarm list without saving. Edits that were already saved one by one stay in
	 * the database.
	 */
	public void returnResultCancel() {
        int ret = PnBaseActivityUtils.goToNewFragment(
                mActivity,
                // alarm list fragment
                PnBaseActivityUtils.FRAGMENT_IX_ALARM,
                -9, -9, -9, -9,
                -9,
                null, null,
                TAG, "returnResultCancel()");
        if (ret != 0) {
            Log.e(TAG, "returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }

	}

	/**
	 * Opens the editor or applies the change for the clicked row, whose id is its LIST_*_INDEX
	 * position. It always returns -1.
	 */
	public int onListItemClick(
	            long id
	            ) {

        final String LOG_STRING = "[onListItemClick]";

        int retValue = -1;

	    Log.w(TAG, LOG_STRING);

	    int ix = (int)id;

	    switch (ix) {

	    case LIST_REPEAT_INDEX:
        {
            // Each editor launch passes the current value in the bundle and
            // FRAGMENT_IX_SET_ALARM_MAIN as the return target, so the matching case in onResume
            // receives the result.
            Bundle sendBundle = new Bundle();
            sendBundle.putBooleanArray("daysOfWeek", mDbAlarm.mDaysOfWeek.getBooleanArray());

            int ret = PnBaseActivityUtils.goToNewFragment(
                    mActivity,
                    // repeat fragment
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_REPEAT,
                    mDbAlarmId, -9, -9, -9,
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                    null, sendBundle,
                    TAG, "onListItemClick(): LIST_REPEAT_INDEX");
            if (ret != 0) {
                Log.e(TAG, "onListItemClick(): LIST_REPEAT_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }
        }
        break;

	    case LIST_LABEL_INDEX:
        {
            Bundle sendBundle = new Bundle();
            sendBundle.putString("label", mDbAlarm.mLabel);

            int ret = PnBaseActivityUtils.goToNewFragment(
                    mActivity,
                    // label fragment
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_LABEL,
                    mDbAlarmId, -9, -9, -9,
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                    null, sendBundle,
                    TAG, "onListItemClick(): LIST_LABEL_INDEX");
            if (ret != 0) {
                Log.e(TAG, "onListItemClick(): LIST_LABEL_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }
        }
        break;
        
	    case LIST_PNPICKER_INDEX:
        {
            Bundle sendBundle = new Bundle();
            sendBundle.putInt("alarmType", mDbAlarm.mAlarmType);
            sendBundle.putLong("alarmCursorId", mDbAlarm.mAlarmCursorId);

            // picker fragment
            int fragmentIndex = 99;
            
            int ret = PnBaseActivityUtils.goToNewFragment(
                    mActivity,
                    fragmentIndex,
                    // DONT replace the alarm-id
                    mDbAlarmId, -1, -9, -9,
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                    null, sendBundle,
                    TAG, "onListItemClick(): LIST_PNPICKER_INDEX");
            if (ret != 0) {
                Log.e(TAG, "onListItemClick(): LIST_PNPICKER_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }
        }
        break;

        // The volume row is changed through its seek bar, so a click on the row does nothing.
        case LIST_VOLUME_INDEX:
        {
        }
        break;

	    case LIST_VOLUME_AINC_INDEX:
        {
            Bundle sendBundle = new Bundle();
            sendBundle.putInt("volumeAutoInc", mDbAlarm.mDbAlarmConfig.mVolumeAutoInc);
            sendBundle.putInt("volumePct100", mDbAlarm.mDbAlarmConfig.mVolumePct100);
            
            int ret = PnBaseActivityUtils.goToNewFragment(
                    mActivity,
                    // volume auto-increment fragment
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO,
                    mDbAlarmId, -9, -9, -9,
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                    null, sendBundle,
                    TAG, "onListItemClick(): LIST_VOLUME_AINC_INDEX");
            if (ret != 0) {
                Log.e(TAG, "onListItemClick(): LIST_VOLUME_AINC_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }

        }
	    break;

	    case LIST_STREAM_TYPE_INDEX:
        {
            // Toggle between alarm and music stream
            if (mDbAlarm.mDbAlarmConfig.mStreamType == AudioManager.STREAM_ALARM) {
                mDbAlarm.mDbAlarmConfig.mStreamType = AudioManager.STREAM_MUSIC;
            }
            else {
                mDbAlarm.mDbAlarmConfig.mStreamType = AudioManager.STREAM_ALARM;
            }
            updateStreamType(mListArray[LIST_STREAM_TYPE_INDEX], mDbAlarm.mDbAlarmConfig.mStreamType);
            updateVolumePct100(mListArray[LIST_VOLUME_INDEX], mDbAlarm.mDbAlarmConfig.mVolumePct100);

            // Redraws the changed rows before the save, because this edit stays on this screen and
            // does not pass through onResume.
            mAdapter.notifyDataSetChanged();

            saveAlarmAndEnableRevert();
        }
	    break;

        case LIST_KILLER_TIME_INDEX:
        {
            final long bitfield = FragmentSelectTimeListUtils.ALARM_KILLER_TIME;
            
            // Entries and values are built for the current killer time with the ALARM_KILLER_TIME
            // bitfield. They are passed with the title resource so that the selection screen can
            // show them.
            final String[] lEntriesList = FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), mDbAlarm.mDbAlarmConfig.mKillerTime, bitfield);
            final String[] lValuesList = FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), mDbAlarm.mDbAlarmConfig.mKillerTime, bitfield);
            
            Bundle sendBundle = new Bundle();
            sendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, mDbAlarm.mDbAlarmConfig.mKillerTime);
            sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_set_alarm_list_killer_time);

            sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, lEntriesList);
            sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, lValuesList);

            int ret = PnBaseActivityUtils.goToNewFragment(
                    mActivity,
                    // killer time fragment
                    PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST,
                    mDbAlarmId, -9, -9, -9,
                    PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
                    null, sendBundle,
                    TAG, "onListItemClick(): LIST_KILLER_TIME_INDEX");
            if (ret != 0) {
                Log.e(TAG, "onListItemClick(): LIST_KILLER_TIME_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }

        }
            
	    // The killer-time case ends without a break and continues here, where the only step is
	    // break.
	    default:
	        break;
	    }
	    
	    return retValue;
	}

    
	public void onDestroy() {
	    // Dismisses any toast still shown through PNToastMaster when the screen goes away.
	    PNToastMaster.cancelToast();
	}

    /**
     * Changes only the model and does not save; the new volume reaches the database with the next
     * save, such as the Save button.
     */
    @Override
    public void onSeekBarChange(SettingsAlarmList slAlarmListItem) {
        mDbAlarm.mDbAlarmConfig.mVolumePct100 = slAlarmListItem.getVolumePct100();
    }

	/**
	 * With init=true it only syncs the checkbox and indicator image. With init=false it saves,
	 * switches the stored alarm on or off, and shows the time-left toast when enabling.
	 */
	private void updateEnabledIndicatorAndAlarm(boolean init, boolean enabled) {

        mFragmentSetAlarmMainView.mImageView_set_alarm_enable_onoff.setImageResource(enabled ? R.drawable.pn_ic_indicator_on : R.drawable.pn_ic_indicator_off);

        if (init)
        {
            mFragmentSetAlarmMainView.mCheckBox_set_alarm_enable_onoff.setChecked(enabled);
        }
        else {

            saveAlarmAndEnableRevert();

            Alarms.enableAlarm(mActivity, mDbAlarm.mDbAlarmConfig.mAlarmDbId, enabled);
            if (enabled) {
                popAlarmSetToast(mActivity, mDbAlarm.mTime / 100, mDbAlarm.mTime % 100, mDbAlarm.mDaysOfWeek);
            }

        }
    }

    /**
     * With init=true it only syncs the checkbox and image. With init=false it saves and shows the
     * matching on or off toast.
     */
    private void updateVibrateIndicator(boolean init, boolean vibrate) {

        mFragmentSetAlarmMainView.mImageView_set_alarm_vibrate_onoff.setImageResource(vibrate ? R.drawable.pn_ic_indicator_on : R.drawable.pn_ic_indicator_off);
        
        if (init)
        {
            mFragmentSetAlarmMainView.mCheckBox_set_alarm_vibrate_onoff.setChecked(vibrate);
        }
        else {

            saveAlarmAndEnableRevert();

            showToastTextOnOff(vibrate, R.string.pn_set_alarm_vibrate_is_turned_on, R.string.pn_set_alarm_vibrate_is_turned_off, 0);
        }
    }

    /**
     * USER alarms show their next trigger time formatted for display. Other alarms show a fixed
     * text for ids 7 to 10 and, for any other id, a generic text followed by the id.
     */
    private void updateTime(
			int inHour,
			int inMinute,
			DbAlarmDaysOfWeek inDaysOfWeek) {

        if (mDbAlarmIdIs == DB_ALARM_ID_IS_USER) {
            Calendar c = DbAlarmUtils.calculateAlarm(inHour, inMinute, inDaysOfWeek);
            mFragmentSetAlarmMainView.mTextView_set_alarm_time.setText(DbAlarmUtils.formatTime(mActivity, c));
        }
        else {
            String customStr;
            switch (mDbAlarmId) {
            case 7:
                customStr = (String) mActivity.getText(R.string.pn_set_alarm_time_on_custom_0);
                break;
            case 8:
                customStr = (String) mActivity.getText(R.string.pn_set_alarm_time_on_custom_1);
                break;
            case 9:
                customStr = (String) mActivity.getText(R.string.pn_set_alarm_time_on_custom_2);
                break;
            case 10:
                customStr = (String) mActivity.getText(R.string.pn_set_alarm_time_on_custom_3);
                break;
            default:
                customStr = (String) mActivity.getText(R.string.pn_set_alarm_time_on_custom_unknown) + mDbAlarmId;
                break;
            }
            mFragmentSetAlarmMainView.mTextView_set_alarm_time.setText(customStr);
        }
	}

    private void updateRepeat(
            final SettingsAlarmList slAlarmListItem,
            DbAlarmDaysOfWeek inDaysOfWeek)
    {
        slAlarmListItem.setSummary(inDaysOfWeek.toString(mActivity, true));
    }

    private void updateVolumePct100(
            final SettingsAlarmList slAlarmListItem,
            int inVolumePct100)
    {
        slAlarmListItem.setVolumePct100(inVolumePct100);
    }

    private void updateLabel(
            final SettingsAlarmList slAlarmListItem,
            String inLabel)
    {
        slAlarmListItem.setSummary(inLabel);
    }

    /**
     * Unpacks the auto-increment value: step from bits 26 to 31, interval from bits 16 to 25, end
     * volume from bits 0 to 15. For (3<<26)|(60<<16)|8000 this gives step 3, interval 60 and end
     * volume 8000.
     */
    private void updateVolumeAutoInc(
            final SettingsAlarmList slAlarmListItem,
            int volumeAutoInc,
            int inVolumePct100)
    {
        // Packed: bits 26..31 step, bits 16..25 interval, bits 0..15 end volume
        int lVolumeIncInterval = (volumeAutoInc >> 16) & 0x3ff;
        int lVolumeIncStep = (volumeAutoInc >> 26) & 0x3f;
        int lVolumeIncEndPct100 = volumeAutoInc & 0xffff;
        slAlarmListItem.setSummary(
            FragmentSetAlarmEditVolumeAutoLogic.getSummary(mActivity, inVolumePct100, lVolumeIncEndPct100, lVolumeIncStep, lVolumeIncInterval) );
    }

    /**
     * Only STREAM_MUSIC shows the music text; every other value shows the alarm text.
     */
    private void updateStreamType(
            final SettingsAlarmList slAlarmListItem,
            int streamType) {
        switch (streamType) {
        case AudioManager.STREAM_MUSIC:
            slAlarmListItem.setSummary(mActivity.getString(R.string.pn_set_alarm_stream_type_music));
            break;
        case AudioManager.STREAM_ALARM:
        default:
                slAlarmListItem.setSummary(mActivity.getString(R.string.pn_set_alarm_stream_type_alarm));
            break;
        }
    }

    private void updateKillerTime(
            final SettingsAlarmList slAlarmListItem,
            long mKillerTime) {
        String killerTimeStr = FragmentSelectTimeListUtils.formatSelectTimeEntrie(mActivity.getResources(), mKillerTime);
        slAlarmListItem.setSummary(killerTimeStr);
    }

    private void updatePnPicker(
            final SettingsAlarmList slAlarmListItem,
            DbAlarm inAlarm)
    {
        String title = DbAlarmCursorUtils.getTitle(mActivity, inAlarm.mAlarmType, inAlarm.mAlarmCursorId);
        slAlarmListItem.setSummary(title);
    }

    /**
     * Copies the alarm id from the model, then pushes every field into its view or list item with
     * init=true so that nothing is saved. It needs the list and adapter that initViews creates.
     */
    private void updatePrefs()
    {
        mDbAlarmId = mDbAlarm.mDbAlarmConfig.mAlarmDbId;

        updateEnabledIndicatorAndAlarm(true, mDbAlarm.mEnabled);
        updateVibrateIndicator(true, mDbAlarm.mDbAlarmConfig.mVibrateIsOn);
        updateTime(mDbAlarm.mTime / 100, mDbAlarm.mTime % 100, mDbAlarm.mDaysOfWeek);
        updateRepeat(mListArray[LIST_REPEAT_INDEX], mDbAlarm.mDaysOfWeek);
        updatePnPicker(mListArray[LIST_PNPICKER_INDEX], mDbAlarm);
        updateLabel(mListArray[LIST_LABEL_INDEX], mDbAlarm.mLabel);
        updateVolumePct100(mListArray[LIST_VOLUME_INDEX], mDbAlarm.mDbAlarmConfig.mVolumePct100);
        updateVolumeAutoInc(mListArray[LIST_VOLUME_AINC_INDEX], mDbAlarm.mDbAlarmConfig.mVolumeAutoInc, mDbAlarm.mDbAlarmConfig.mVolumePct100);
        updateStreamType(mListArray[LIST_STREAM_TYPE_INDEX], mDbAlarm.mDbAlarmConfig.mStreamType);
        updateKillerTime(mListArray[LIST_KILLER_TIME_INDEX], mDbAlarm.mDbAlarmConfig.mKillerTime);

        // A single notify after all list items are updated redraws the whole list once.
        mAdapter.notifyDataSetChanged();
    }

}
