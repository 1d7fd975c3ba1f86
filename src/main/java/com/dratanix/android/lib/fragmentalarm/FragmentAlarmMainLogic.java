/*
 * Fills the alarm list for FragmentAlarmMain from the stored alarms and cancels pending toasts
 * when the screen is destroyed. It shares the view wrapper that the fragment built, so it must be
 * created after onCreateView.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.app.Activity;
import android.view.View;

import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.utils.PNToastMaster;

import java.util.ArrayList;

public class FragmentAlarmMainLogic
{
    public static final String TAG = "FragmentAlarmMainLogic";


    private        Activity                mActivity = null;


    private        FragmentAlarmMainView  mFragmentAlarmMainView = null;







    FragmentAlarmMainLogic(Activity activity, FragmentAlarmMainView  tabAlarmView)
    {
        mActivity = activity;

        mFragmentAlarmMainView = tabAlarmView;
    }






    /*
     * Does nothing for Alarms.
     */
    public void onActivityCreated()
    {
    }






    /*
     * Fills the alarm list and sets its context menu listener. Always returns true.
     */
    public boolean onResume(View.OnCreateContextMenuListener onCreateContextMenuListener)
    {
        // Read fresh from the database on each call, so a delete or enable shows as soon as this
        // method runs again.
        ArrayList<DbAlarm> alarmList = DbAlarmUtils.getAlarmsList(mActivity);

        // A new adapter is set on each call rather than the old one being updated in place.
        FragmentAlarmListAdapter fragmentAlarmListAdapter = new FragmentAlarmListAdapter(mActivity, alarmList);

        mFragmentAlarmMainView.mListView_AlarmList.setAdapter(fragmentAlarmListAdapter);
        mFragmentAlarmMainView.mListView_AlarmList.setVerticalScrollBarEnabled(true);
        // The passed listener, in practice the fragment, builds the long-press menu for each row.
        mFragmentAlarmMainView.mListView_AlarmList.setOnCreateContextMenuListener(onCreateContextMenuListener);





        return  true;
    }




    public void onDestroy()
    {
        // Cancels whatever toast PNToastMaster currently holds, so none stays up after the screen
        // is gone.
        PNToastMaster.cancelToast();
    }
}
