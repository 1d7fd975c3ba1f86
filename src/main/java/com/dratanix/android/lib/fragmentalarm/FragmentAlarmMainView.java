/*
 * Holds references to the views of the alarm screen's layout, looked up once from the inflated
 * root so other classes read the fields directly. The add buttons are found inside the add-alarm
 * container, which sits inside the base layout, as does the alarm list. Each lookup depends on the
 * one before it.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class FragmentAlarmMainView
{
    public static final String TAG = "FragmentAlarmMainView";


    /**
     * Assigned last in the constructor. FragmentAlarmMain returns it from onCreateView.
     */
    public  View              mView                              = null;
    public  RelativeLayout    mRelativeLayout_base_layout        = null;

    public  LinearLayout      mLinearLayout_add_alarm            = null;
    public  LinearLayout      mLinearLayout_add_alarm_standard   = null;
    public  LinearLayout      mLinearLayout_add_alarm_custom_1   = null;
    public  LinearLayout      mLinearLayout_add_alarm_custom_2   = null;
    public  LinearLayout      mLinearLayout_add_alarm_custom_3   = null;

    public  ListView          mListView_AlarmList                = null;








    FragmentAlarmMainView(View alarmView)
    {
        // All the lookups below go through this layout, so a layout without this id makes the next
        // line throw a NullPointerException.
        mRelativeLayout_base_layout = (RelativeLayout)alarmView.findViewById(R.id.RelativeLayout_base_layout);


        mLinearLayout_add_alarm = (LinearLayout)mRelativeLayout_base_layout.findViewById(R.id.LinearLayout_add_alarm);

        // These four buttons get the alarm ids 7 to 10 in FragmentAlarmMain.onActivityCreated.
        mLinearLayout_add_alarm_standard = (LinearLayout)mLinearLayout_add_alarm.findViewById(R.id.LinearLayout_add_alarm_standard);
        mLinearLayout_add_alarm_custom_1 = (LinearLayout)mLinearLayout_add_alarm.findViewById(R.id.LinearLayout_add_alarm_custom_1);
        mLinearLayout_add_alarm_custom_2 = (LinearLayout)mLinearLayout_add_alarm.findViewById(R.id.LinearLayout_add_alarm_custom_2);
        mLinearLayout_add_alarm_custom_3 = (LinearLayout)mLinearLayout_add_alarm.findViewById(R.id.LinearLayout_add_alarm_custom_3);


        mListView_AlarmList = (ListView)mRelativeLayout_base_layout.findViewById(R.id.alarms_list);



        mView = alarmView;
    }
}
