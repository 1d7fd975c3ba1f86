package com.dratanix.android.lib.fragmentalarm;

import android.content.Context;
import android.widget.ImageView;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmMainLogic;

public class FragmentAlarmMainUtils
{
    public static final String TAG = "FragmentAlarmMainUtils";



    public static final  int   TAB_ALARM_SETTINGS_REQUESTCODE   = 38953;
    public static final  int   TAB_ALARM_GENERAL_SETTINGS_REQUESTCODE         = 39058;





    /*
     * Helper function for updating an indicator and an alarm
     */
    public static void updateIndicatorAndAlarm(Context context, boolean isChecked, ImageView  BarOnOff, DbAlarm lDbAlarm)
    {
        BarOnOff.setImageResource(isChecked ? R.drawable.pn_ic_indicator_on : R.drawable.pn_ic_indicator_off);

        Alarms.enableAlarm(context, lDbAlarm.mDbAlarmConfig.mAlarmDbId, (isChecked) ? true : false);
        // The list's alarm follows too, so its context menu offers the state now shown.
        lDbAlarm.mEnabled = isChecked;



        if (isChecked)
        {
            // Notify the user that the alarm is set.
            FragmentSetAlarmMainLogic.popAlarmSetToast(context, lDbAlarm.mTime / 100, lDbAlarm.mTime % 100, lDbAlarm.mDaysOfWeek);
        }
    }
}
