package com.dratanix.android.lib.fragmentalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.utils.Log;

public class AlarmInitReceiver extends BroadcastReceiver {
    public static final String TAG = "AlarmInitReceiver";

    /**
     * Sets alarm on ACTION_BOOT_COMPLETED.  Resets alarm on
     * any other received action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is ignored outright, so neither expired alarms nor the next alert are
        // touched.
        String action = intent.getAction();
        if (action != null) {
            // On boot the flag stays false and the stored snooze is cleared; every other action
            // passes true and keeps the snooze.
            boolean ansText = false;
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                Log.v(TAG, "action=" + action + ",getTitle=" + ansText);
                // clear snooze, this will clear the alarm snooze
                Alarms.saveSnoozeAlert(context, -1, -1, ansText);
            } else {
                ansText = true;
                Log.v(TAG, "action=" + action + ",getTitle=" + ansText);
            }

            // clear expired alarms
            Alarms.disableExpiredAlarms(context);

            // reset the alarms
            Alarms.setNextAlert(context, ansText);
        }
    }
}
