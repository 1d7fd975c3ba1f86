/*
 * Handles alarm and playlist-player broadcasts. When an alarm fires, it decodes the alarm, updates
 * its stored state and, on a worker thread, starts PnPlaylistPlayerService and posts an ongoing
 * full-screen notification. Other actions post status notifications: the player was killed, hit a
 * media error or ended a track, or an alarm's internet stream was removed. onReceive chooses the
 * branch by comparing the intent action with action strings built by Alarms,
 * PnPlaylistPlayerService and TimerExpiredActivity. The alert branch keeps the decoded alarm and
 * the context in instance fields, which the worker thread then reads. Notification ids come from
 * the alarm id, with a high bit OR'ed in for each kind of notification.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.fragmenttimer.TimerExpiredActivity;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistConfig;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerServiceWakeLock;
import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;

/**
 * Receives alarm and player broadcasts: starts the alarm playback and
 * shows the related notifications.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String TAG = "AlarmReceiver";

    /** If the alarm is older than STALE_WINDOW, ignore.  It
    *  is probably the result of a time or timezone change */
    private final static int STALE_WINDOW = 30 * 60 * 1000;

    /**
     * Alarm decoded by the alert branch of onReceive, reset to null on each alert so a failed
     * decode is detected; the worker thread started there reads it after onReceive has returned.
     */
    DbAlarm mAlarm = null;
    /**
     * Context of the current alert broadcast, saved so the worker thread can reach system services
     * and start the player service.
     */
    Context mContext = null;

    /**
     * Compares the action with each known action string in turn and runs the first branch that
     * matches. An unknown or null action falls through every branch and does nothing, because each
     * comparison calls equals on the built action string rather than on the intent's action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The player service reports that playback was stopped after a set time; the extras carry
        // the alarm id, a caller hash and the elapsed milliseconds shown in the notification.
        if (PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(context).equals(intent.getAction())) {
            // A missing "id" extra becomes -1, which is at or below 5, so updateKilledNotification
            // returns early.
            long dbAlarmId = intent.getIntExtra("id", -1);
            int hashCode = intent.getIntExtra("hashCode", 0);
            long millis = intent.getLongExtra("killedMillis", -1);
            updateKilledNotification(context, dbAlarmId, hashCode, millis);
        } else if (PnPlaylistPlayerService.getActionPnPlaylistMediaPlayerErrorString(context).equals(intent.getAction())) {
            // Media player error report: code, hex text, repeat count and time are all forwarded
            // unchanged to updateErrorNotification, which filters out ids at or below 0, a zero
            // hash and zero millis.
            long dbAlarmId = intent.getIntExtra("id", -1);
            int hashCode = intent.getIntExtra("hashCode", 0);
            int errorCode = intent.getIntExtra("errorCode", 0);
            String hexStr = intent.getStringExtra("errorHexStr");
            int count = intent.getIntExtra("errorCount", -1);
            long millis = intent.getLongExtra("errorMillis", -1);
            updateErrorNotification(context, dbAlarmId, hashCode, errorCode, hexStr, count, millis);
        } else if (PnPlaylistPlayerService.getActionPnPlaylistTrackEndedString(context).equals(intent.getAction())) {
            // Track-ended report; only the alarm id and the hash are needed, since the
            // notification text is fixed.
            long dbAlarmId = intent.getIntExtra("id", -1);
            int hashCode = intent.getIntExtra("hashCode", 0);
            updateTrackEndedNotification(context, dbAlarmId, hashCode);
        } else if (Alarms.getActionRemoveINetStreamString(context).equals(intent.getAction())) {
            // This action carries the alarm as a Parcelable extra; a missing extra gives null,
            // which the called method checks first.
            updateRemoveINetStreamNotification(context, (DbAlarm)intent.getParcelableExtra("intent.extra.alarm"));
        } else if (Alarms.getActionCancelSnoozeString(context).equals(intent.getAction())) {
            // Dismiss snooze, same as turning the Snooze button off.
            Alarms.saveSnoozeAlert(context, -1, -1, true);
        } else if (TimerExpiredActivity.getActionTimerExpiredAlertString(context).equals(intent.getAction())) {
            // The timer has ended (SetTimer): the screen plays its sound. The CPU lock holds until
            // PnPlaylistPlayerService picks it up.
            PnPlaylistPlayerServiceWakeLock.acquireCpuWakeLock(context);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task to start an
            // activity in; the wake lock taken just before keeps the CPU awake while the activity
            // comes up.
            context.startActivity(new Intent(context, TimerExpiredActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        } else if (Alarms.getActionAlarmAlertString(context).equals(intent.getAction())) {
            // Saved before the worker thread starts, because the thread reads these fields and not
            // the onReceive parameters.
            mContext = context;
            mAlarm = null;
            // The alarm arrives as raw parcel bytes, not as a Parcelable extra, so it is rebuilt
            // by hand below.
            byte[] data = intent.getByteArrayExtra(
                    "intent.extra.alarm_raw");
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound to 0 before CREATOR can read the fields back in the order they were
                // written.
                in.setDataPosition(0);
                mAlarm = DbAlarm.CREATOR.createFromParcel(in);
                // Hands the Parcel back to the pool; mAlarm is already fully built from it at this
                // point.
                in.recycle();
            }

            // Without a decoded alarm there is nothing to play, but the next alert is still
            // scheduled so later alarms keep firing.
            if (mAlarm == null) {
                Log.wtf("Failed to parse the alarm from the intent");
                // Make sure we set the next alert if needed.
                Alarms.setNextAlert(context, true);
            } else {

                // remove expired snooze if (it has expired)
                Alarms.disableSnoozeAlert(context, mAlarm.mDbAlarmConfig.mAlarmDbId);

                // Disable this alarm if it does not repeat.
                if (!mAlarm.mDaysOfWeek.isRepeatSet()) {
                    // A one-shot alarm is switched off once it has fired; a repeating alarm stays
                    // enabled and the next occurrence is scheduled instead.
                    Alarms.enableAlarm(context, mAlarm.mDbAlarmConfig.mAlarmDbId, false);
                } else {
                    // Enable the next alert if there is one.
                    Alarms.setNextAlert(context, true);
                }

                // Wall-clock time, compared with the alarm's calendar time to detect alarms
                // delivered long after they were due.
                long now = System.currentTimeMillis();

                Log.v(TAG, "Recevied alarm set for "  +
                                       Log.formatTime(mAlarm.mCalenderTime));

                // Example: an alarm due at 07:00 and received at 07:31 is more than STALE_WINDOW
                // (1,800,000 ms, i.e. 30 minutes) late and is only logged; one received at 07:29
                // is played. The stored state changes above happen in both cases.
                if (now > mAlarm.mCalenderTime + STALE_WINDOW) {
                    Log.v(TAG, "Ignoring stale alarm");
                } else {
                    // Maintain a cpu wake lock until the PnPlaylistPlayerService can
                    // pick it up.
                    PnPlaylistPlayerServiceWakeLock.acquireCpuWakeLock(context);

                    /* close dialogs and window shade */
                    Intent closeDialogs =
                                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    // Closes system dialogs and the notification shade so the alert activity is
                    // not hidden behind them.
                    context.sendBroadcast(closeDialogs);

                    // Start the playback and post the alarm notification. The broadcast stays
                    // pending until the thread ends, so the process is not killed meanwhile.
                    final PendingResult pendingResult = goAsync();
                    // Playlist building and notification work run off the main thread;
                    // pendingResult.finish at the end of run releases the broadcast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The alert notification uses the alarm id as its id, so cancelling it
                            // first removes any alert still showing for this alarm.
                            NotificationManager nm = getNotificationManager(mContext);

                            // Make sure we cancel any previous alert.
                            nm.cancel(mAlarm.mDbAlarmConfig.mAlarmDbId);

                            Class<?> c;
                            // Decide which activity to start based on the state
                            // of the keyguard.
                            KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                            // On a locked keyguard the full-screen alert activity is used;
                            // otherwise the ordinary AlarmAlert activity is used. The chosen class
                            // serves both the content intent and the full-screen intent below.
                            if (km.inKeyguardRestrictedInputMode()) {
                                c = AlarmAlertFullScreen.class;
                            } else {
                                c = AlarmAlert.class;
                            }

                            boolean checkLibExist = false;
                            boolean checkStreamed = false;
                            int alarmType = mAlarm.mAlarmType;
                            // The check is on when the type is -1, 0, or has any bit set in the
                            // lowest byte or in the third byte. Example: 0x000100 sets neither
                            // flag, 0x010000 sets both, and -1 sets only this one because the next
                            // test excludes it.
                            if (alarmType == -1 || alarmType == 0 ||
                                (alarmType & 0xff) != 0 ||
                                (alarmType & 0xFF0000) != 0) {
                                checkLibExist = true;
                            }

                            // -1 is excluded explicitly because all of its bits are set, so the
                            // mask test alone would switch streaming on.
                            if (alarmType != -1 &&
                                    ((alarmType & 0xFF0000) != 0)) {
                                checkStreamed = true;
                            }

                            // The last five arguments are passed as literals; the log line below
                            // prints the track, stream, repeat and shuffle settings that the
                            // config ends up with.
                            PnPlaylistConfig playListConfig = new PnPlaylistConfig(mAlarm.mDbAlarmConfig,
                                                                                   checkLibExist,
                                                                                   checkStreamed,
                                                                                   -1,
                                                                                   -1,
                                                                                   3,
                                                                                   true,
                                                                                   true);
                            Log.w(TAG, "mSingleTrack=" + playListConfig.mSingleTrack +
                                    ",mStreamedTrack=" + playListConfig.mStreamedTrack +
                                    ",mRepeateMode=" + playListConfig.mRepeatMode +
                                    ",mShuffleMode=" + playListConfig.mShuffleMode);

                            // The list of tracks to play is built from the alarm's database rows
                            // and sent to the service along with the config.
                            ArrayList<PnPlaylistItem> playListItemsList = DbAlarmCursorUtils.getPnPlaylistItemsList(mContext, mAlarm);

                            // Play the alarm playlist.
                            Intent playAlarm = new Intent(mContext, PnPlaylistPlayerService.class);
                            // The command travels in the "command" extra of the service action
                            // rather than as a separate action.
                            playAlarm.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
                            playAlarm.putExtra("command", "cmdPlayPlaylist");
                            // Unqualified hashCode() here resolves to the anonymous Runnable, so
                            // this is that Runnable's identity hash. The handlers in this class
                            // drop any report whose hashCode extra is 0.
                            playAlarm.putExtra("hashCode", hashCode());
                            playAlarm.putExtra("playListConfig", playListConfig);
                            playAlarm.putExtra("playListItemsList", playListItemsList);
                            mContext.startService(playAlarm);

                            // The label becomes the notification title; getLabelOrDefault supplies
                            // a fallback text when the alarm has none.
                            String label = mAlarm.getLabelOrDefault(mContext);

                            Intent alarmAlert = new Intent(mContext, c);
                            alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            alarmAlert.putExtra("intent.extra.alarm", mAlarm);
                            // The alarm id is the request code, so alerts for different alarms get
                            // separate PendingIntents instead of sharing one.
                            PendingIntent pendingNotify = PendingIntent.getActivity(mContext, mAlarm.mDbAlarmConfig.mAlarmDbId, alarmAlert, 0);

                            Intent notifyIntent = new Intent(mContext, c);
                            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            notifyIntent.putExtra("intent.extra.alarm", mAlarm);

                            // Built from a second Intent with the same target, flags and extras,
                            // and passed as the full-screen intent so the alert activity can open
                            // straight away.
                            PendingIntent noteIntent = PendingIntent.getActivity(
                                                                mContext,
                                                                mAlarm.mDbAlarmConfig.mAlarmDbId,
                                                                notifyIntent,
                                                                0);

                            // Ongoing keeps the notification from being swiped away while the
                            // alarm is active; auto-cancel removes it once the content intent is
                            // tapped.
                            Notification notification = new NotificationCompat.Builder(mContext)
                                .setSmallIcon(R.drawable.pn_stat_notify_alarm)
                                .setContentTitle(label)
                                .setContentText(mContext.getString(R.string.pn_alarm_notify_text))
                                .setOngoing(true)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setAutoCancel(true)
                                .setFullScreenIntent(noteIntent, true)
                                .setContentIntent(pendingNotify)
                                .build();

                            // priority and category are set on the built Notification and only on
                            // platform levels that have these fields.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.priority = Notification.PRIORITY_MAX;
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                notification.category = Notification.CATEGORY_ALARM;
                            }

                            // Added after build so the light flag is set regardless of what the
                            // builder defaults produced.
                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

                            // using the same tag and Id will drop the old notification in favor of this new one
                            nm.notify(mAlarm.mDbAlarmConfig.mAlarmDbId, notification);
                            Log.w(TAG, "Thread ended");
                            // Must run last: it ends the goAsync broadcast, after which the
                            // process may be stopped.
                            pendingResult.finish();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Shared lookup of the notification service used by the alert thread and the update methods.
     */
    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a content intent that names only this package, so tapping error and track-ended
     * notifications just dismisses them through auto-cancel. FLAG_UPDATE_CURRENT with request code
     * 0 means both kinds share and refresh one PendingIntent; FLAG_IMMUTABLE is added where the
     * platform has it.
     */
    private PendingIntent getEmptyContentIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent emptyIntent = new Intent();
        emptyIntent.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, emptyIntent, flags);
    }

    /**
     * Turns a duration into text. Example: 5,400,000 ms gives hours 1 and minutes 30 (90 minutes
     * mod 60), so the singular hour string, the plural minutes string and format index 3 are used.
     */
    private String formatSilencedText(Context context, long millis) {
        long hours = millis/(60 * 60 * 1000);
        long minutes = (millis/(60 * 1000))%60;

        String minText;
        if (minutes == 0) {
            minText = "";
        } else {
            if (minutes == 1) {
                minText = context.getString(R.string.pn_settings_confirm_minute);
            } else {
                minText = context.getString(R.string.pn_settings_confirm_minutes, Long.toString(minutes));
            }
        }

        String hourText;
        if (hours == 0) {
            hourText = "";
        } else {
            if (hours == 1) {
                hourText = context.getString(R.string.pn_settings_confirm_hour);
            } else {
                hourText = context.getString(R.string.pn_settings_confirm_hours, Long.toString(hours));
            }
        }

        // Each part counts only when it is non-zero, so 45 minutes uses index 2 and exactly 2
        // hours uses index 1.
        boolean dispHours = hours > 0;
        boolean dispMinutes = minutes > 0;

        // Bit 0 marks hours and bit 1 marks minutes, giving an index from 0 to 3; the string array
        // must hold at least four formats.
        int index = (dispHours ? 1 : 0) |
                    (dispMinutes ? 2 : 0);

        String[] formats = context.getResources().getStringArray(R.array.pn_alarm_alert_silenced);
        // Both texts are always passed; a format that skips a part simply leaves its empty text
        // unused.
        return String.format(formats[index], hourText, minText);
    }

    /**
     * Ids up to 5 and up to 10 are rejected with separate log messages, then a zero hash is
     * rejected, before the alarm is looked up.
     */
    private void updateKilledNotification(Context context, long dbAlarmId, int hashCode, long millis) {
        if (dbAlarmId <= 5) {
            Log.v(TAG, "Radio quick is turned off");
            return;
        } else if (dbAlarmId <= 10) {
            Log.v(TAG, "Radio is turned off");
            return;
        } else if (hashCode == 0) {
            Log.v(TAG, "hashCode == 0");
            return;
        }

        {
            // The id is narrowed to int for the database lookup; an alarm that no longer exists
            // gives null and ends the method.
            DbAlarm alarm = Alarms.getAlarm(context, (int)dbAlarmId);
            if (alarm == null) {
                Log.v(TAG, "Cannot update notification for killer callback");
                return;
            }

            String label = alarm.getLabelOrDefault(context);
            Log.v(TAG, "label='" + label + "',alarmDbId=" + dbAlarmId + ",hashCode=" + hashCode + ",millis" + millis);

            Class<?> clsBaseActivity = null;
            try {
                // The target activity is found by name inside the host application's package, so
                // this library code needs no compile-time link to it.
                clsBaseActivity = context.getClassLoader().loadClass(context.getPackageName() + ".ClockRadioByPNActivity");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }

            if (clsBaseActivity != null) {
                Intent clockIntent = new Intent(context,
                                                clsBaseActivity);
                // These extras tell the loaded activity which screen and alarm to open; the -1 and
                // null values fill the remaining keys.
                clockIntent.putExtra("fragmentIndex", 48);
                clockIntent.putExtra("dbAlarmId", (int)dbAlarmId);
                clockIntent.putExtra("dbAlarmIdIs", 0);
                clockIntent.putExtra("generalSettingCode", -1);
                clockIntent.putExtra("backCode", -1);
                clockIntent.putExtra("returnCode", -1);
                clockIntent.putExtra("returnBundle", (Bundle)null);
                clockIntent.putExtra("sendBundle",(Bundle)null);

                // Using the alarm id as the request code keeps one PendingIntent per alarm.
                PendingIntent viewPendingIntent =
                    PendingIntent.getActivity(context, (int)dbAlarmId, clockIntent, 0);

                Notification n = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.pn_stat_notify_alarm)
                        .setContentTitle(label)
                        .setContentText(formatSilencedText(context, millis))
                        .setContentIntent(viewPendingIntent)
                        .build();
                // Auto-cancel makes the notification disappear when the user taps it.
                n.flags |= Notification.FLAG_AUTO_CANCEL;

                // Dismiss the previous notification before reissuing it.
                NotificationManager nm = getNotificationManager(context);
                // The same id as the ongoing alert notification is used, so this replaces the
                // alert for that alarm with the silenced text.
                nm.cancel((int)dbAlarmId);
                nm.notify((int)dbAlarmId, n);
            } else {
                Log.e(TAG, "updateKilledNotification() failed to get class ClockRadioByPNActivity");
            }
        }
    }

    private void updateErrorNotification(Context context,
                        long dbAlarmId, int hashCode, int errorCode, String hexStr, int count, long millis) {

        NotificationManager nm = getNotificationManager(context);

        // Reports with no alarm id, no caller hash or a zero time are dropped without showing
        // anything.
        if (dbAlarmId <= 0) {
            Log.v(TAG, "alarmDbId(" + dbAlarmId + ") <= 0");
            return;
        } else if (hashCode == 0) {
            Log.v(TAG, "hashCode == 0");
            return;
        } else if (millis == 0) {
            Log.v(TAG, "millis == 0");
            return;
        }

        {
            // The title packs the repeat count, the code in hex followed by the extra hex text,
            // and the decimal code in brackets.
            String label = "Count:" + count + ",code:" + Integer.toHexString(errorCode) + hexStr + "[" + (errorCode) + "]";

            PendingIntent intent = getEmptyContentIntent(context);

            String textStr;
            // Named MediaPlayer error codes get fixed explanations; any other code falls to the
            // default branch.
            switch (errorCode) {
                case -5:
                    textStr = "Unknown error from Android MediaPlayer!";
                    break;

                case -110: // MediaPlayer.MEDIA_ERROR_TIMED_OUT
                    textStr = "Some operation takes too long to complete, usually more than 3-5 seconds. from Android MediaPlayer!";
                    break;

                case -1010: // MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                    textStr = "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature. from Android MediaPlayer!";
                    break;

                case -1007: // MediaPlayer.MEDIA_ERROR_MALFORMED
                    textStr = "Bitstream is not conforming to the related coding standard or file spec. from Android MediaPlayer!";
                    break;

                case -1004: // MediaPlayer.MEDIA_ERROR_IO
                    textStr = "File or network related operation errors from Android MediaPlayer!";
                    break;

                case -10:
                    textStr = "Fatal unknown error, content length > Integer.MAX_VALUE from Android MediaPlayer!";
                    break;

                default:
                    // Player too slow errors carry the lost data percentage in the low bits
                    if ((errorCode & 0x10000000) != 0) {
                        int percentDataLost;
                        if (errorCode > 0x1F000000) {
                            percentDataLost =  (~errorCode) & 0xFFFFFFF;
                        } else {
                            percentDataLost =  -(errorCode & 0xFFFFFFF);
                        }

                        textStr =
                            "Player to slow (" + percentDataLost +
                            " %), you have to use a lower bitrate or move to a better internet connection location?";
                    } else {
                        // Fallback text for a code with no known meaning and without the data-loss
                        // bit.
                        textStr = "Don't know yet why you getting this, send a email (support@mail.example) what happen when you got this error, maybe i can fix it!";
                    }

                    break;
            }

            Notification n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.pn_stat_notify_alarm)
                    .setContentTitle(label)
                    .setContentText(textStr)
                    .setContentIntent(intent)
                    .build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            // The id is built from the error code, so a repeated report of the same code replaces
            // the earlier notification instead of adding a new one.
            nm.cancel(0x1000000 | errorCode);
            nm.notify(0x1000000 | errorCode, n);
        }
    }

    private void updateTrackEndedNotification(Context context,
                    long dbAlarmId, int hashCode) {
        NotificationManager nm = getNotificationManager(context);

        // Only a zero hash is rejected here; an unknown alarm id is caught by the lookup below.
        if (hashCode == 0) {
            Log.v(TAG, "hashCode == 0");
            return;
        }

        {
            DbAlarm alarm = Alarms.getAlarm(context, (int)dbAlarmId);
            if (alarm == null) {
                Log.v(TAG, "Cannot update notification for killer callback");
                return;
            }

            String label = alarm.getLabelOrDefault(context);

            PendingIntent intent = getEmptyContentIntent(context);

            String textStr = "Track Ended!";

            Notification n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.pn_stat_notify_alarm)
                    .setContentTitle(label)
                    .setContentText(textStr)
                    .setContentIntent(intent)
                    .build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            // OR-ing 0x800000 into the alarm id gives the track-ended notice its own slot, so it
            // does not replace the alarm's alert notification, which uses the plain id.
            nm.cancel((int)dbAlarmId | 0x800000);
            nm.notify((int)dbAlarmId | 0x800000, n);
        }
    }

    private void updateRemoveINetStreamNotification(Context context, DbAlarm alarm) {

        if (alarm == null) {
            Log.v(TAG, "Cannot update notification for 'remove internet steam' callback");
            return;
        }

        // Alarms with ids below 7 are skipped with a log message and get no notification.
        if (alarm.mDbAlarmConfig.mAlarmDbId < 7) {
            Log.v(TAG, "Radio is turned off");
            return;
        }

        Class<?> clsBaseActivity = null;
        try {
            clsBaseActivity = context.getClassLoader().loadClass(context.getPackageName() + ".ClockRadioByPNActivity");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        if (clsBaseActivity != null) {
            Intent clockIntent = new Intent(context,
                                            clsBaseActivity);
            clockIntent.putExtra("fragmentIndex", 48);
            // Unlike the killed notification, dbAlarmIdIs is -1 here; the target activity receives
            // the same set of keys.
            clockIntent.putExtra("dbAlarmId", alarm.mDbAlarmConfig.mAlarmDbId);
            clockIntent.putExtra("dbAlarmIdIs", -1);
            clockIntent.putExtra("generalSettingCode", -1);
            clockIntent.putExtra("backCode", -1);
            clockIntent.putExtra("returnCode", -1);
            clockIntent.putExtra("returnBundle", (Bundle)null);
            clockIntent.putExtra("sendBundle",(Bundle)null);

            PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, alarm.mDbAlarmConfig.mAlarmDbId, clockIntent, 0);

            // The title uses the raw label field rather than getLabelOrDefault, so an alarm with
            // no label shows whatever that field holds.
            String label = "'" + alarm.mLabel + "', removed inet stream!";
            String text = "Select to choose new ringtone for alarm.";

            Notification n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.pn_stat_notify_alarm)
                    .setContentTitle(label)
                    .setContentText(text)
                    .setContentIntent(viewPendingIntent)
                    .build();

            n.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 0x4000000 sets this notice apart from the alert notification, which uses the plain
            // alarm id, and from the track-ended notice, which uses 0x800000.
            nm.cancel(0x4000000 | alarm.mDbAlarmConfig.mAlarmDbId);
            nm.notify(0x4000000 | alarm.mDbAlarmConfig.mAlarmDbId, n);

            Log.w(TAG,
                  "SDK_INT=" + Build.VERSION.SDK_INT +
                  ", Notification for remove inet stream alarm label=" + alarm.mLabel +
                  ", Id=" + alarm.mDbAlarmConfig.mAlarmDbId);
        } else {
            // Without the host activity class there is nothing to open, so only an error is logged
            // and no notification is posted.
            Log.e(TAG, "updateRemoveINetStreamNotification() failed to get class ClockRadioByPNActivity");
        }
    }

}
