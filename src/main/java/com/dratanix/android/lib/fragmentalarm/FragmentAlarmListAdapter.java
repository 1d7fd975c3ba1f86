/*
 * Shows each stored alarm as one list row with its time, an on/off indicator, the days of week and
 * a label. It also wires the row's taps. getView fills a row from getItem(position) and attaches
 * two listeners. A tap on the indicator toggles the row's check box and passes the new state to
 * FragmentAlarmMainUtils.updateIndicatorAndAlarm. A tap on the clock opens the set-alarm fragment
 * for that alarm's database id. Each listener finds its alarm again from a position stored on the
 * tapped view, not from variables of the call that attached it.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.utils.DontPressWithParentLayout;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAlarmListAdapter extends ArrayAdapter<DbAlarm>
{
    public  static final String TAG = "FragmentAlarmListAdapter";



    /**
     * Used as the context for enabling alarms and for fragment navigation inside the click
     * listeners.
     */
    private        Activity             mActivity = null;
    private        LayoutInflater       mInflater = null;
    /**
     * A single holder is shared by every row, and each getView call overwrites all three fields.
     * It only carries the row currently being built and cannot be read back later for another row.
     */
    private        ViewHolder           mViewHolder = new ViewHolder();







    public FragmentAlarmListAdapter(Activity activity, ArrayList<DbAlarm> alarmList)
    {
        // ArrayAdapter keeps alarmList as its backing data, so getItem(position) below indexes
        // straight into it.
        super (activity, R.layout.fragment_alarm_list_item, alarmList);

        mActivity = activity;
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With notify-on-change on, ArrayAdapter's add, insert, remove and clear refresh attached
        // views by themselves.
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View listItemView = null;


        /*
         * Reuse already existing View (recycle), otherwise inflate a new row.
         */
        if (convertView != null)
        {
            // A recycled row still shows the previous alarm and holds its listeners, which is why
            // every field, tag and listener below is set again on each call.
            listItemView = convertView;
        }
        else
        {
            /*
             * Inflate the custom row layout from fragment_alarm_list_item.
             */
            listItemView = mInflater.inflate(R.layout.fragment_alarm_list_item, null);
        }


        if (listItemView != null)
        {
            // The row itself carries its position too, as an Integer tag.
            listItemView.setTag(Integer.valueOf(position));
        }
        else
        {
            // Reached only if inflation produced no view. The null goes back to the list
            // unchanged.
            return listItemView;
        }

        mViewHolder.alarm = getItem(position);

        mViewHolder.fragmentAlarmDigitalClock = (FragmentAlarmDigitalClock)listItemView.findViewById(R.id.FragmentAlarmDigitalClock_digitalClock);
        // Made clickable so the clock's own listener, set further down, receives taps.
        mViewHolder.fragmentAlarmDigitalClock.setClickable(true);




        /*
         * Add sensitive area and indicator image for enable/disable.
         */
        mViewHolder.indicator = listItemView.findViewById(R.id.DontPressWithParentLayout_alarm_onoff);

        // The image follows the stored flag: mEnabled true gives pn_ic_indicator_on, false gives
        // pn_ic_indicator_off.
        ImageView   BarOnOff  = (ImageView)mViewHolder.indicator.findViewById(R.id.ImageView_alarm_onoff);
        BarOnOff.setImageResource(mViewHolder.alarm.mEnabled ? R.drawable.pn_ic_indicator_on : R.drawable.pn_ic_indicator_off);



        CheckBox  clockOnOff = (CheckBox)mViewHolder.indicator.findViewById(R.id.CheckBox_alarm_onoff);

        // The box must start equal to mEnabled, because the click handler toggles it and treats
        // the toggled value as the new alarm state.
        clockOnOff.setChecked(mViewHolder.alarm.mEnabled);


        // Storing the position here lets a listener on a recycled view look up the alarm of the
        // row it now shows.
        mViewHolder.indicator.setTag(Integer.valueOf(position));
        mViewHolder.indicator.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.d(TAG, "[onClick]");


                    int alarmId;

                    // Take the position.
                    DontPressWithParentLayout tmpLayout = (DontPressWithParentLayout)v;
                    // The cast requires the indicator view in the row layout to be a
                    // DontPressWithParentLayout, otherwise a ClassCastException is thrown on tap.
                    alarmId = ((Integer)tmpLayout.getTag()).intValue();

                    // Get the dbAlarm.
                    DbAlarm lDbAlarm = getItem(alarmId);


                    CheckBox clockOnOff = (CheckBox)tmpLayout.findViewById(R.id.CheckBox_alarm_onoff);
                    // The toggle comes first so that isChecked() below gives the new state. An
                    // enabled row becomes unchecked, so false is passed, the alarm is disabled and
                    // no toast appears.
                    clockOnOff.toggle();


                    ImageView  BarOnOff = (ImageView)tmpLayout.findViewById(R.id.ImageView_alarm_onoff);


                    // Swaps the indicator image, writes the enabled flag to the database, copies
                    // it into lDbAlarm.mEnabled and, only when enabling, pops the alarm-set toast.
                    FragmentAlarmMainUtils.updateIndicatorAndAlarm(mActivity, clockOnOff.isChecked(), BarOnOff, lDbAlarm);
                }
            }
        );
        /*
         *
         * END: Add sensitive area and indicator image for enable/disable.
         *
         */




        /*
         *
         * BEGIN: Add digital clock logic.
         *
         */
        Calendar c = Calendar.getInstance();

        // mTime packs hour and minute as hour * 100 + minute. For example, 730 / 100 gives hour 7.
        c.set(Calendar.HOUR_OF_DAY
                 ,
                 mViewHolder.alarm.mTime
                 /
                 100
             );

        // 730 % 100 gives minute 30. The date and seconds keep the current values from
        // Calendar.getInstance().
        c.set(Calendar.MINUTE
                 ,
                 mViewHolder.alarm.mTime
                 %
                 100
             );


        mViewHolder.fragmentAlarmDigitalClock.setLive(false);
        // The row index stored here is what the clock's click listener reads back with
        // getPosition().
        mViewHolder.fragmentAlarmDigitalClock.setPosition(position);
        mViewHolder.fragmentAlarmDigitalClock.updateTime(c);
        mViewHolder.fragmentAlarmDigitalClock.setTypeface(Typeface.DEFAULT);



        mViewHolder.fragmentAlarmDigitalClock.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Take the position.
                    Log.d(TAG, "[onItemClick]");



                    FragmentAlarmDigitalClock fragmentAlarmDigitalClock = (FragmentAlarmDigitalClock)v;

                    int id = fragmentAlarmDigitalClock.getPosition();

                    // Get the dbAlarm.
                    DbAlarm lDbAlarm = getItem(id);



                    // Opens the set-alarm fragment for this alarm's database id. A nonzero return
                    // is only logged and the list stays as it is.
                    int ret = PnBaseActivityUtils.goToNewFragment
                    (
                        mActivity
                        ,
                        PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN
                        ,
                        lDbAlarm.mDbAlarmConfig.mAlarmDbId
                        ,
                        0
                        ,
                        -9
                        ,
                        PnBaseActivityUtils.FRAGMENT_IX_ALARM
                        ,
                        -9
                        ,
                        null
                        ,
                        null
                        ,
                        TAG
                        ,
                        "onClick(): fragmentAlarmDigitalClock"
                    );

                    if (ret != 0)
                    {
                        Log.e(TAG, "onClick(): fragmentAlarmDigitalClock: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
                    }
                }
            }
        );
        /*
         *
         * END: Add digital clock logic.
         *
         */




        /*
         *
         * BEGIN: Set days of week.
         *
         */
        TextView daysOfWeekView = (TextView)mViewHolder.fragmentAlarmDigitalClock.findViewById(R.id.FragmentAlarmTextView_daysOfWeek);

        // Not clickable, so the text view does not take taps meant for the clock around it.
        daysOfWeekView.setClickable(false);

        String daysOfWeekStr = mViewHolder.alarm.mDaysOfWeek.toString(mActivity, false);
        // A null or empty string hides the view with GONE, so it takes no space in the row.
        if (daysOfWeekStr != null && daysOfWeekStr.length() != 0)
        {
            daysOfWeekView.setText(daysOfWeekStr);
            daysOfWeekView.setVisibility(View.VISIBLE);
        }
        else
        {
            daysOfWeekView.setVisibility(View.GONE);
        }
        /*
         *
         * END: Set days of week.
         *
         */




        /*
         *
         * BEGIN: Set label.
         *
         */
        TextView labelView = (TextView)mViewHolder.fragmentAlarmDigitalClock.findViewById(R.id.FragmentAlarmTextView_label);

        labelView.setClickable(false);

        // Same rule as the days of week: a null or empty label hides the view entirely.
        if (mViewHolder.alarm.mLabel != null && mViewHolder.alarm.mLabel.length() != 0)
        {
        	labelView.setText(mViewHolder.alarm.mLabel);
            labelView.setVisibility(View.VISIBLE);
        }
        else
        {
        	labelView.setVisibility(View.GONE);
        }
        /*
         *
         * END: Set label.
         *
         */




        return listItemView;
    }



    /**
     * Holds the alarm and the two views of the row currently being filled in getView.
     */
    static class ViewHolder
    {
        DbAlarm                  alarm;
        FragmentAlarmDigitalClock fragmentAlarmDigitalClock;
        View                     indicator;
    }
}
