package com.dratanix.android.lib.fragmenttime;

import android.widget.TextView;

/**
 * Declares references to all views for base functionality
 * within the time base layout.
 *
 */
public class FragmentTimeBaseControls {
    /**
     * References to Views within layout.
     */
    public PnDigitalClock mTime = null;
    /**
     * Plain holder with public fields; nothing here assigns them, so they stay null until the
     * owner fills them.
     */
    public TextView mDate = null;
    public TextView mNextAlarm = null;
    public TextView mNextAlarmSignal = null;
    public TextView mBatteryDisplay = null;
    public TextView mRadioPlaying = null;
}
