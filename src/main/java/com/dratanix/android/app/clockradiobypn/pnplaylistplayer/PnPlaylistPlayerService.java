/*
 * Runs alarm playback as an Android service. A start command either carries a playlist or builds
 * one from an alarm instance; the playlist is stored in the service's fields, and startPlaying
 * hands its items to a NativeStreamPlayer. The player reports track ends and errors through
 * ServiceHandler into handleWorkerMessage. That method moves through the list with navigate and
 * computeNextPosition, retries after errors, or falls back to the default alarm ringtone. Client
 * commands arrive as start intents, as a private command broadcast, or through the bound
 * PlayerCallback, and all of them end in handleCommandMessage or the play and stop helpers. An
 * idle service stops itself through a delayed-stop message that every start, bind or idle
 * transition reschedules, and state changes are reported back through broadcastState.
 */
package com.dratanix.android.app.clockradiobypn.pnplaylistplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.app.clockradiobypn.alarms.AlarmNotifier;
import com.dratanix.android.app.clockradiobypn.alarms.AlarmStateManager;
import com.dratanix.android.app.clockradiobypn.db.alarm.AlarmInstance;
import com.dratanix.android.app.clockradiobypn.playlist.PlaylistBuilder;
import com.dratanix.android.app.clockradiobypn.player.NativeStreamPlayer;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.PlayTarget;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

//======================================================================================
public class PnPlaylistPlayerService extends Service {
    private static final String TAG="PnPlaylistPlayerService";

    /**
     * Passed to the vibrator with repeat index 0. The first value is the delay before vibrating
     * and the second is the on time, both in milliseconds, so the device pulses half a second on
     * and half a second off until the vibration is cancelled.
     */
    private static final long [] VIBRATE_PATTERN = {500,500};

    /**
     * Lives as long as the service, so the last index it remembers carries across picks and two
     * shuffle picks in a row never return the same index.
     */
    private final SlotPicker mSlotPicker = new SlotPicker();
    private NativeStreamPlayer mPnNativeStreamPlayer;
    /**
     * Shared by every service instance in the process; getDefaultRingtone builds it on first use
     * and reuses it afterwards.
     */
    private static PlaylistItem defaultItem = null;
    /**
     * The alarm instance now firing, held statically; onStartCommand sets it and stopCurrentAlarm
     * clears it.
     */
    private static AlarmInstance currentAlarm;

    private TelephonyManager mTelephonyManager;
    /**
     * Call state recorded when a playlist starts; the phone listener reacts only to a non-idle
     * state that differs from this value.
     */
    private int mCallState;
    private Context mBaseContext = null;
    private Vibrator mVibrator;
    /**
     * mNumMediaStorages counts mount broadcasts and is never decreased. mNumMediaErrors counts
     * player errors for the current playlist and is reset when a new playlist starts.
     */
    private int mNumMediaStorages=0, mNumMediaErrors=0;
    /**
     * Start id of the latest onStartCommand, later passed to stopSelf(int); -1 once it has been
     * used or when none is held.
     */
    private int mServiceStartId = -1;
    /**
     * True while a client is bound; the delayed stop is skipped while it is set.
     */
    private boolean mServiceInUse = false;
    /**
     * Hash code supplied with the loaded playlist; 0 means no playlist is loaded, and several
     * checks rely on that.
     */
    private int mHashCode=0;
    /**
     * Delay in milliseconds, one minute by default, before the self-stop message fires;
     * MSG_SET_DELAYED_STOP_TIME can change it.
     */
    private int mDelayedStopTime = 60*1000;
    private Thread mThread=null;

    private ArrayList<PlaylistItem> mPnPlaylistItemsList=null;
    private PlaylistConfig mPnPlaylistConfig=null;
    /**
     * Number of entries in the active slot table and index of the item now playing; -1 means no
     * position has been chosen yet.
     */
    private int mPnPlayListLen=0, mPnPlaylistPos=-1;
    /**
     * One entry per playlist item, used for shuffle. 0 means unplayed; otherwise the entry holds
     * the unplayed count at the moment the item was picked, so a larger value means the item
     * played earlier. The array only grows, so it can be longer than mPnPlayListLen.
     */
    private int [] mPnPlaySlot=null;
    private long mPnPlaylistId=-1;
    /**
     * Wall-clock time when startPlaying began playback; it is the base for the elapsed times in
     * kill and error broadcasts.
     */
    private long mStartTime=0;
    /**
     * Volumes are in hundredths of a percent, so 10000 is full volume and becomes 1.0 in
     * setVolume. An mVolumePct100 of -1 means no ramp is active. The defaults step 25% every 10 s
     * up to 100%.
     */
    private int mVolumePct100=-1, mVolumeIncInterval=10*1000, mVolumeIncStep=2500, mVolumeIncEndPct100=100*100;

    /**
     * mIsSupposedToBePlaying stays true from startPlaying until a stop or a pause. Together with
     * mPausedByTransientLossOfFocus it keeps the service alive through the delayed stop and
     * through onUnbind.
     */
    private boolean mPausedByTransientLossOfFocus=false, mIsSupposedToBePlaying=false;

    /**
     * Intent extra key that holds the command name, both in start intents and in command
     * broadcasts.
     */
    public static final String CMDNAME = "command";

    //----------------------------------------------------------------------------------
    // Messages handled by handleCommandMessage()
    public static final int MSG_FORCE_STOP_SERVICE      = 1;
    /**
     * Codes 1 and 2 also come from DelayedStopHandler, which passes no intent.
     */
    public static final int MSG_DELAYED_STOP            = 2;
    public static final int MSG_SET_DELAYED_STOP_TIME   = 3;
    public static final int MSG_UPDATE_DELAYED_STOP_TIME= 4;
    /**
     * The three volume codes act only while a playlist id and a config are set.
     */
    public static final int MSG_MP_VOLUME_INC           = 18;
    public static final int MSG_MP_VOLUME_DEC           = 19;
    public static final int MSG_MP_SET_VOLUME           = 20;

    //----------------------------------------------------------------------------------
    // Messages handled by handleWorkerMessage()
    private static final int MSG_PLAY_ENDED             = -1;
    /**
     * Posted by the service to itself to run a single volume ramp step. Any code not matched in
     * handleWorkerMessage is treated as a player error.
     */
    private static final int VOLUME_AUTO_INC            = -8;
    /**
     * Kill timer scheduled by startPlaying. arg1 carries the playlist id and arg2 the hash code,
     * and both are echoed in the kill broadcast.
     */
    public static final int MSG_FOR_PIFF_ALARM_KILLER    = 1000;

    //----------------------------------------------------------------------------------
    // Notify codes sent with broadcastState()
    public static final int NFY_SERVICE_READ_PLAY_LIST                 = 2;
    /**
     * These codes travel in the notifyCode extra on the action from getPlaylistNotifyCodeString;
     * some calls send bare numbers that are not named here.
     */
    public static final int NFY_SERVICE_READ_PLAY_LIST_STOPPED         = 3;
    public static final int NFY_SERVICE_READ_PLAY_LIST_STOPPED_NEW     = 4;
    public static final int NFY_SERVICE_STOP_PLAY_LIST                 = 5;
    public static final int NFY_SERVICE_STOP_PLAY_LIST_NEW             = 6;
    public static final int NFY_SERVICE_STOP_PLAY_LIST_DELAYED         = 10;
    public static final int NFY_PLAYLIST_FINISHED                      = 18;
    public static final int NFY_MP_VOLUME_INCREASED                    = 19;
    public static final int NFY_MP_VOLUME_DECREASED                    = 20;

    //----------------------------------------------------------------------------------
    // Flags for playNext()/playPrevious()/computeNextPosition()
    private static final int FIRST        = 0x01;
    /**
     * The flags are bits and are combined with OR. NEXT, PREV or FIRST sets the direction.
     * NEXT_REPEAT allows wrapping or refilling at the end of the list. NEXT_DO_PLAY actually
     * starts the chosen item. NEXT_FAILED lets playNext and playPrevious go ahead even when the
     * slot table is empty.
     */
    private static final int NEXT         = 0x02;
    private static final int PREV         = 0x04;
    private static final int NEXT_REPEAT  = 0x08;
    private static final int NEXT_DO_PLAY = 0x10;
    private static final int NEXT_FAILED  = 0x20;

    //----------------------------------------------------------------------------------
    public static String getPlayerCallbackString(Context context)
    {
        // Every action string is prefixed with the package name so it is unique to this app;
        // senders and receivers must build it with the same helper to match.
        return context.getPackageName() + ".PnPlaylistPlayerServicePlayerCallback";
    }

    //----------------------------------------------------------------------------------
    public static String getCommandString(Context context)
    {
        // Action of the private command broadcast handled by mIntentReceiver; stopAlarm also sets
        // it on the start intents it sends.
        return context.getPackageName() + ".PnPlaylistPlayerServiceCommand";
    }

    //----------------------------------------------------------------------------------
    public static String getPlaylistNotifyCodeString(Context context)
    {
        return context.getPackageName() + ".PnPlaylistPlayerServiceNotifyCode";
    }

    //----------------------------------------------------------------------------------
    public static String getPlaylistIsKilledString(Context context)
    {
        return context.getPackageName() + ".PnPlaylistPlayerServicePlaylistIsKilled";
    }

    //----------------------------------------------------------------------------------
    private void sendKillBroadcast(long id, int hashCode)
    {
        // Elapsed milliseconds since startPlaying set mStartTime, sent as killedMillis.
        long timeListened = System.currentTimeMillis() - mStartTime;
        Intent kd=new Intent(getPlaylistIsKilledString(this));
        kd.putExtra("id", id);
        kd.putExtra("hashCode", hashCode);
        kd.putExtra("killedMillis", timeListened);
        sendBroadcast(kd);
    }


    public static String getMediaPlayerErrorString(Context context)
    {
        return context.getPackageName() + ".PnPlaylistPlayerServiceMediaPlayerError";
    }

    //----------------------------------------------------------------------------------
    private void sendMediaErrorBroadcast(long id, int hashCode, int what, String strOne, int tryCount)
    {
        // tryCount is the error count before this error was counted, because the caller
        // post-increments it.
        long timeErrorListened = System.currentTimeMillis() - mStartTime;
        Intent ed=new Intent(getMediaPlayerErrorString(this));
        ed.putExtra("id", id);
        ed.putExtra("hashCode", hashCode);
        ed.putExtra("errorCode", what);
        ed.putExtra("errorHexStr", strOne);
        ed.putExtra("errorCount", tryCount);
        ed.putExtra("errorMillis", timeErrorListened);
        sendBroadcast(ed);
    }

    //----------------------------------------------------------------------------------
    public static void stopAlarm(Context context, AlarmInstance instance)
    {
        Logger.verbose(TAG, "[stopAlarm] mId=" + instance.mId);
        // The stop goes through onStartCommand with the instance id in the intent data; the
        // service refuses it when a different alarm is current.
        context.startService(AlarmInstance.createIntent(context, PnPlaylistPlayerService.class, instance.mId)
                .setAction(getCommandString(context)).putExtra(CMDNAME, "cmdAlarmStop"));
    }

    //----------------------------------------------------------------------------------
    public static String getPlaylistTrackEndedString(Context context)
    {
        return context.getPackageName() + ".PnPlaylistPlayerServicePlaylistTrackEnded";
    }

    //----------------------------------------------------------------------------------
    private void sendTrackEndedBroadcast(long id, int hashCode)
    {
        // Sent only when a streamed track in repeat mode 1 ends and is about to be restarted.
        Intent kd=new Intent(getPlaylistTrackEndedString(this));
        kd.putExtra("id", id);
        kd.putExtra("hashCode", hashCode);
        sendBroadcast(kd);
    }

    //----------------------------------------------------------------------------------
    public static PlaylistItem getDefaultRingtone(Context context)
    {
        // The default alarm ringtone is resolved once per process, so a later change to the system
        // default is not seen while the cached item exists.
        if (defaultItem==null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            // If no ringtone can be loaded for the URI, the title comes from a string resource,
            // while the item still uses the default URI.
            String sTitle=(ringtone!=null) ? ringtone.getTitle(context) :
                    context.getString(R.string.pn_found_no_default_ringtone);

            // The id -222 is the same id that broadcastState sends while the fallback alarm is
            // playing.
            defaultItem=new PlaylistItem(-222L, 16, sTitle, uri, 0);
        }
        return defaultItem;
    }

    //----------------------------------------------------------------------------------
    /**
     * Receives command broadcasts sent to this service.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the command action is registered here. Within it, only cmdMessage is accepted,
            // and its message extra (-1 if missing) goes to handleCommandMessage, which logs
            // unknown codes.
            String action = intent.getAction();
            if (getCommandString(context).equals(action)) {
                String cmd = intent.getStringExtra(CMDNAME);
                if ("cmdMessage".equals(cmd)) {
                    int msgCode = intent.getIntExtra("message", -1);
                    Logger.info(TAG, "mIntentReceiver.onReceive cmd='" + cmd + "',msg=" + msgCode + ",action=" + action);
                    handleCommandMessage(msgCode, intent);
                } else {
                    Logger.error(TAG, "mIntentReceiver.onReceive unknown command='" + cmd + "',action=" + action);
                }
            }
        }
    };

    //----------------------------------------------------------------------------------
    /**
     * handle all messages that can be received from the player
     */
    private void handleWorkerMessage(Message msg)
    {
        // Runs on the service handler for every message from the player or from the service
        // itself; the default branch treats each code not listed as a media error.
        switch (msg.what)
        {
            case -9:
            {
                // Only sends the delayed-stop notification; this case schedules no stop.
                broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_STOP_PLAY_LIST_DELAYED, -1);
                break;
            }
            case VOLUME_AUTO_INC:
                // A ramp step needs all four values to be positive. When no ramp is configured,
                // mVolumePct100 stays at -1, so the step does nothing and logs nothing.
                if (mVolumePct100>0 && mVolumeIncInterval>0 && mVolumeIncStep>0 && mVolumeIncEndPct100>0)
                {
                    Logger.debug(TAG, "VOLUME_AUTO_INC: mVolumePct100=" + mVolumePct100 + ", mVolumeIncInterval=" + mVolumeIncInterval + ", mVolumeIncStep=" + mVolumeIncStep + ", mVolumeIncEndPct100=" + mVolumeIncEndPct100);
                    if (mVolumePct100<mVolumeIncEndPct100)
                    {
                        // Example: start 5000, step 2500, end 10000 gives 7500 and then 10000; the
                        // second step reaches the end, so no further message is posted. An
                        // overshoot such as 9000 plus 2500 is clamped to 10000.
                        mVolumePct100+=mVolumeIncStep;
                        if (mVolumePct100 > mVolumeIncEndPct100) mVolumePct100 = mVolumeIncEndPct100;
                        mPnNativeStreamPlayer.setVolume(mVolumePct100 / 10000f);
                        if (mVolumePct100 < mVolumeIncEndPct100) {
                            mServiceHandler.sendEmptyMessageDelayed(VOLUME_AUTO_INC, mVolumeIncInterval); //Not finished yet
                        }
                    }
                    else
                    {
                        Logger.debug(TAG, "VOLUME_AUTO_INC: mVolumePct100=" + mVolumePct100 + " < mVolumeIncEndPct100=" + mVolumeIncEndPct100 + ", mVolumeIncInterval(" + mVolumeIncInterval + ") > 0 && mVolumeIncStep(" + mVolumeIncStep + ") > 0");
                        // The volume is already at or above the end value, so any queued step is
                        // dropped.
                        mServiceHandler.removeMessages(VOLUME_AUTO_INC);
                    }
                }
                else
                {
                    // Logs only when mVolumePct100 is 0 or above while some ramp setting is not
                    // positive; -1 stays silent.
                    if (mVolumePct100>=0) Logger.error(TAG, "VOLUME_AUTO_INC: mVolumePct100("+mVolumePct100+") > 0, mVolumeIncInterval(" + mVolumeIncInterval + ") > 0 && mVolumeIncStep(" + mVolumeIncStep + ") > 0 && mVolumeIncEndPct100(" + mVolumeIncEndPct100 + ") > 0");
                }
                break;
            case -3:
            {
                // While playback is expected, NEXT_REPEAT lets the list wrap or refill at its end
                // instead of finishing.
                if (mIsSupposedToBePlaying)
                {
                    playNext(NEXT | NEXT_REPEAT | NEXT_DO_PLAY);
                }
                else
                {
                    playNext(NEXT | NEXT_DO_PLAY);
                }
                break;
            }
            case MSG_PLAY_ENDED:
            {
                // Repeat mode 1 replays the current item instead of moving on.
                if (mPnPlaylistConfig!=null && mPnPlaylistConfig.mRepeateMode==1)
                {
                    // Once errors have reached the retry limit with fallback enabled, the default
                    // alarm is what is looping, so it is restarted instead of the list item.
                    if (mPnPlaylistConfig.mPlayDefaultAlarmOnError && mNumMediaErrors>=mPnPlaylistConfig.mOnErrorMaxTries)
                    {
                        Logger.debug(TAG, "TRACK_ENDED! play default Alarm again!");
                        playDefaultAlarm2(false);
                    }
                    else
                    {
                        if (mPnPlaylistConfig.mStreamedTrack) {
                            sendTrackEndedBroadcast(mPnPlaylistId, mHashCode);
                        }
                        Logger.debug(TAG, "TRACK_ENDED! play same again! Count=" + mPnPlaylistItemsList.size()+",Pos="+mPnPlaylistPos+",'"+mPnPlaylistItemsList.get(mPnPlaylistPos).mUri+"'");
                        // Rewinds before playItem sets the data source again.
                        seekTo(0);
                        playItem(mPnPlaylistItemsList.get(mPnPlaylistPos));
                    }
                }
                else
                {
                    Logger.debug(TAG, "TRACK_ENDED! play next song!, mPnPlaylistConfig("+(mPnPlaylistConfig!=null)+") != null,mRepeateMode="+((mPnPlaylistConfig!=null) ? mPnPlaylistConfig.mRepeateMode : -1)+",mShuffleMode="+((mPnPlaylistConfig!=null) ? mPnPlaylistConfig.mShuffleMode : -1));
                    // Any other repeat mode, or no config at all, moves on; computeNextPosition
                    // decides whether to wrap or to finish.
                    playNext(NEXT | NEXT_DO_PLAY);
                }
                break;
            }
            case MSG_FOR_PIFF_ALARM_KILLER:
            {
                Logger.info(TAG, "*********** Alarm killer triggered ***********");
                // arg1 and arg2 were set by startPlaying, so the broadcast names the playlist that
                // was started, even if the fields have changed since.
                sendKillBroadcast(msg.arg1, msg.arg2);
                Logger.trace(TAG, "mMediaplayerHandler: KILLER stopSelf(), msg.arg1="+msg.arg1+",msg.arg2"+msg.arg2+", mServiceStartId="+mServiceStartId);
                // Uses the recorded start id when one is held; otherwise the service stops without
                // an id.
                if (mServiceStartId>=0) {
                    stopSelf(mServiceStartId);
                    mServiceStartId=-1;
                }
                else {
                    stopSelf();
                }
                // stopPlayer(true) also schedules the delayed stop and removes the foreground
                // notification.
                stopPlayer(true);
                break;
            }
            default:
            {
                // Every other code counts as a player error. msg.obj may carry a description;
                // otherwise the code in hex is sent.
                int mpAction = msg.arg1;
                int what = msg.what;
                String strOne = (String)msg.obj;
                if (strOne==null) strOne=Integer.toHexString(msg.what);
                // Errors are handled only while a playlist is loaded; onStartCommand sets and
                // clears the id, hash code and config together.
                if (mPnPlaylistId>=0 && mHashCode!=0 && mPnNativeStreamPlayer!=null)
                {
                    // The count is post-incremented. With mOnErrorMaxTries at 3, the first two
                    // errors retry (the count becomes 1, then 2), and the third makes it 3, which
                    // falls through to the fallback branches.
                    sendMediaErrorBroadcast(mPnPlaylistId, mHashCode, what, strOne, mNumMediaErrors++);
                    if (mNumMediaErrors<mPnPlaylistConfig.mOnErrorMaxTries)
                    { //still have retries.
                        stopPlayer(false);
                        if (mIsSupposedToBePlaying)
                        {
                            // A nonzero code adds NEXT_FAILED, so playNext goes ahead even when
                            // the slot table is empty.
                            playNext(NEXT | NEXT_REPEAT | NEXT_DO_PLAY | (what!=0?NEXT_FAILED:0));
                            Logger.debug(TAG, "handleMediaplayerMessage: pref="+mpAction+",next(true , true, "+(what!=0)+")");
                        }
                        else
                        {
                            playNext(NEXT | NEXT_DO_PLAY | (what!=0?NEXT_FAILED:0));
                            Logger.debug(TAG, "handleMediaplayerMessage: pref="+mpAction+",next(false, true, "+(what!=0)+")");
                        }
                    }
                    else if (mPnPlaylistConfig.mPlayDefaultAlarmOnError)
                    { //Finished all retries.
                        // stopPlayer(false) keeps the foreground notification, and then the
                        // default alarm loops in repeat mode 1.
                        stopPlayer(false);
                        playDefaultAlarm2(true);
                        Logger.debug(TAG, "handleMediaplayerMessage: pref=" + mpAction + ",playDefaultAlarm()");
                    }
                    else if (mPnPlaylistConfig.mStopOnError)
                    {
                        // Stop on error: the player is stopped and reset, and the playlist fields
                        // are cleared so later messages find no playlist. The service then shuts
                        // down after mDelayedStopTime unless something restarts it.
                        stopPlayer(true);
                        mPnNativeStreamPlayer.reset(0, "PnPlaylistPlayerService: error stopped");
                        synchronized (this) {
                            mDelayedStopHandler.removeCallbacksAndMessages(null);
                            Message msgOne = mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
                            mDelayedStopHandler.sendMessageDelayed(msgOne, mDelayedStopTime);
                            broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_STOP_PLAY_LIST_DELAYED, -1);
                            mPnPlaylistId=-1;
                            mHashCode = 0;
                            mPnPlaylistItemsList = null;
                            mPnPlaylistConfig = null;
                        }
                    }
                    else
                    {
                        // With no fallback and no stop on error, the owner is told through the
                        // kill broadcast and the player is left as it is.
                        sendKillBroadcast(mPnPlaylistId, mHashCode);
                        Logger.debug(TAG, "handleMediaplayerMessage: sendKillBroadcast(),what=" + msg.what + ", pref=" + mpAction+",playDefaultAlarm()");
                    }
                }
                break;
            }
        }
    }


    //----------------------------------------------------------------------------------
    private void prepareSource(NativeStreamPlayer player, boolean streamedTrack, PlayTarget playTarget)
    {
        // While a ramp runs, its current volume replaces the target's volume, so a restart during
        // the ramp does not jump back. If prepare fails, the service goes idle and schedules its
        // own stop.
        int playVolume = playTarget.mVolume;
        if (!player.prepare(playTarget.mStreamType, streamedTrack, mVolumePct100 >= 0 ? mVolumePct100 : playVolume))
        {
            gotoIdleState2();
        }
    }

    //----------------------------------------------------------------------------------
    private void playItem(PlaylistItem playlistItem) {
        try {
            // During a call, a quiet built-in sound plays at one eighth volume instead of the
            // item.
            if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Logger.info(TAG, "Using the in-call alarm");
                mPnNativeStreamPlayer.setVolume(0.125f);
                playRawResource(getResources(), mPnNativeStreamPlayer, R.raw.in_call_alarm);
            } else {
                // A null item means the default ringtone. The slot table shrinks to one entry and
                // position 0 is chosen, so later navigation treats it as a single track.
                if (playlistItem==null)
                {
                    setPlaylistSize(1);
                    computeNextPosition(FIRST);
                    playlistItem=getDefaultRingtone(this);
                    Logger.info(TAG, "Using default alarm: " + playlistItem.mUri.toString());
                }
                Logger.info(TAG, "mUri='"+playlistItem.mUri+"'");
                mPnNativeStreamPlayer.setDataSource(playlistItem.mUri, playlistItem.mDataSource, playlistItem.mPlaylistSize);
            }
            // Runs for both the in-call sound and the item.
            prepareSource(mPnNativeStreamPlayer, false, mPnPlaylistConfig.mPlayTarget);
        } catch (Exception ex) {
            // Any exception, whether from the data source or from preparing, switches to the
            // bundled fallback ringtone; if that fails too, nothing plays and only a log line
            // remains.
            Logger.info(TAG, "Using the fallback ringtone");
            try {
                playRawResource(getResources(), mPnNativeStreamPlayer, R.raw.fallbackring);
                prepareSource(mPnNativeStreamPlayer, false, mPnPlaylistConfig.mPlayTarget);
            } catch (Exception ex2) {
                // At this point we just don't play anything.
                Logger.info(TAG, "Failed to play fallback ringtone", ex2);
            }
        }
    }

    //----------------------------------------------------------------------------------
    private void playRawResource(Resources resources, NativeStreamPlayer player, int resId) throws IOException
    {
        // The player gets the descriptor together with the resource's offset and length, because
        // raw resources sit inside the package file. The AssetFileDescriptor is closed right
        // after. A null descriptor leaves the player's data source as it was.
        AssetFileDescriptor afd = resources.openRawResourceFd(resId);
        if (afd != null) {
            player.setRawDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    //----------------------------------------------------------------------------------
    private int countUnplayed(int len)
    {
        // Counts the entries that are still 0 among the first len slots. Example: slots [4,0,3,0]
        // with len 4 give 2.
        int numLeft=len;
        for (int i=0; i<len; i++)
        {
            if (mPnPlaySlot[i]!=0)
            {
                numLeft--;
            }
        }
        return numLeft;
    }

    //----------------------------------------------------------------------------------
    private static class SlotPicker
    {
        /**
         * Index returned by the previous pick; it starts at 0.
         */
        private int lastIndex;
        private Random random=new Random();

        /**
         * Returns a random index in [0, interval) that differs from the previous one when interval
         * is above 1. An interval of 1 always gives 0. An interval of 0 or less makes nextInt
         * throw, so the last index is returned again, and the loop ends because interval is not
         * above 1.
         */
        public int pick(int interval)
        {
            int nextIndex;
            do
            {
                try
                {
                    nextIndex = random.nextInt(interval);
                }
                catch (IllegalArgumentException ex)
                {
                    nextIndex=lastIndex;
                    Logger.error(TAG, "nextInt(): IllegalArgumentException interval="+interval+",errMsg="+ex.getMessage());
                }
            } while (nextIndex==lastIndex && interval>1);
            lastIndex=nextIndex;
            return nextIndex;
        }
    }

    //----------------------------------------------------------------------------------
    private void assignSlot(int nNumUnplayed)
    {
        // nSelectedIndex counts unplayed slots only, not all slots.
        int nSelectedIndex=mSlotPicker.pick(nNumUnplayed);

        int oldPos=mPnPlaylistPos;
        mPnPlaylistPos=-1;
        // Walks the table, skipping played slots and counting down on each unplayed one; the slot
        // reached at 0 is chosen. Example: slots [0,5,0,0] and a pick of 1 count down at index 0,
        // skip index 1, and choose index 2.
        for (int i=0; i<mPnPlayListLen; i++)
        {
            if (mPnPlaySlot[i]==0)
            {
                if (nSelectedIndex<=0)
                { //Play this slot.
                    mPnPlaylistPos=i;

                    // Marking with the current unplayed count makes the marks fall as the list
                    // progresses (4, 3, 2, 1 for four items); the previous-track branch uses this
                    // to find the item played just before.
                    mPnPlaySlot[i]=nNumUnplayed;
                    break;
                }
                nSelectedIndex--;
            }
        }
        // No unplayed slot matched, for example when nNumUnplayed was 0, so the old position is
        // kept.
        if (mPnPlaylistPos==-1)
        {
            mPnPlaylistPos=oldPos;
        }
    }

    //----------------------------------------------------------------------------------
    private void clearSlots(int len)
    {
        // Clears only the first len entries; any entries beyond them keep their values.
        for (int i=0; i< len; i++)
        {
            mPnPlaySlot[i]=0;
        }
    }

    //----------------------------------------------------------------------------------
    private void setPlaylistSize(int newPlayListLen)
    {
        // The array is reallocated only when it is too short and never shrinks, so it can be
        // longer than mPnPlayListLen; callers scan only up to mPnPlayListLen. Every call clears
        // the used part and so forgets the shuffle history.
        mPnPlayListLen=newPlayListLen;

        if (mPnPlaySlot==null || mPnPlaySlot.length<mPnPlayListLen)
        {
            mPnPlaySlot=new int[mPnPlayListLen];
        }

        clearSlots(newPlayListLen);
    }

    //----------------------------------------------------------------------------------
    private int computeNextPosition(int mpAction)
    {
        // Returns the new position, or -1 when the list is finished. With one item or none,
        // position 0 is returned whatever the flags are.
        if (mPnPlayListLen<=1)
        {
            mPnPlaylistPos=0;
        }
        else
        {
            // NEXT_REPEAT decides what happens once every item has played or the end of the list
            // is reached.
            boolean bRepeat=((mpAction & NEXT_REPEAT)!=0);
            // Shuffle mode 0 plays in order; any other value uses the slot table for shuffle.
            switch (mPnPlaylistConfig.mShuffleMode)
            {
                default:
                {
                    // FIRST and NEXT pick a new unplayed slot; anything else, in practice PREV,
                    // goes back to the item played before.
                    if ((mpAction & (FIRST|NEXT))!=0)
                    {
                        int nNumUnplayed=countUnplayed(mPnPlayListLen);
                        if (nNumUnplayed<=0)
                        {
                            // Every item has played. Repeat mode 1 refills only with NEXT_REPEAT,
                            // mode 0 finishes unless NEXT_REPEAT is set, and any other mode always
                            // refills. Without a refill, nNumUnplayed stays 0, assignSlot finds no
                            // free slot, and the position stays the same.
                            switch (mPnPlaylistConfig.mRepeateMode)
                            {
                                case 1:
                                {
                                    if (bRepeat)
                                    {
                                        clearSlots(mPnPlayListLen);
                                        nNumUnplayed=mPnPlayListLen;
                                    }
                                    break;
                                }
                                case 0:
                                    if (!bRepeat)
                                    {
                                        return -1;
                                    }
                                    break;
                                default:
                                {
                                    clearSlots(mPnPlayListLen);
                                    nNumUnplayed=mPnPlayListLen;
                                }
                            }
                        }
                        assignSlot(nNumUnplayed);
                    }
                    else
                    {
                        // Shuffle going back: counts the unplayed slots and finds the smallest
                        // mark, which belongs to the item picked most recently.
                        int nMaxUnplayed=mPnPlayListLen;
                        int nMinPlayed=mPnPlayListLen+1;
                        int nMinIdx=-1;
                        for (int i=0; i<mPnPlayListLen; i++)
                        {
                            if (mPnPlaySlot[i]!=0)
                            {
                                nMaxUnplayed--;
                                if (nMinPlayed>mPnPlaySlot[i])
                                {
                                    nMinPlayed=mPnPlaySlot[i];
                                    nMinIdx=i;
                                }
                            }
                        }
                        // Same refill rules as the forward case, except that repeat mode 0 always
                        // finishes here.
                        if (nMaxUnplayed<=0)
                        {
                            switch (mPnPlaylistConfig.mRepeateMode)
                            {
                                case 1:
                                {
                                    if (bRepeat)
                                    {
                                        clearSlots(mPnPlayListLen);
                                        nMaxUnplayed=mPnPlayListLen;
                                        nMinPlayed=mPnPlayListLen+1;
                                        nMinIdx=-1;
                                    }
                                    break;
                                }
                                case 0:
                                    return -1;
                                default:
                                {
                                    clearSlots(mPnPlayListLen);
                                    nMaxUnplayed=mPnPlayListLen;
                                    nMinPlayed=mPnPlayListLen+1;
                                    nMinIdx=-1;
                                }
                            }
                        }
                        // Moves back to the slot marked one higher than the latest one, which was
                        // picked just before it, and clears the latest slot so it counts as
                        // unplayed again. Example: marks [4,0,3,2] give latest index 3 and
                        // previous index 2, leaving [4,0,3,0] at position 2. If no such slot
                        // exists, as after the first pick, nothing changes.
                        if (nMinIdx!=-1)
                        {
                            int newPos = -1;
                            for (int i=0; i<mPnPlayListLen; i++)
                            {
                                if (mPnPlaySlot[i]!=0 && mPnPlaySlot[i]==nMinPlayed+1)
                                {
                                    newPos = i;
                                    break;
                                }
                            }
                            if (newPos!=-1) {
                                mPnPlaySlot[nMinIdx] = 0;
                                mPnPlaylistPos=newPos;
                            }
                        }
                        else
                        {
                            // Nothing has played yet, so going back picks a fresh random slot.
                            assignSlot(nMaxUnplayed);
                        }
                    }
                    break;
                }
                case 0:
                {
                    // In-order NEXT steps forward. At the last item, repeat mode 0 finishes unless
                    // NEXT_REPEAT is set and otherwise stays on the last item; mode 1 wraps to 0
                    // only with NEXT_REPEAT; other modes always wrap.
                    if ((mpAction & NEXT)!=0)
                    {
                        if (mPnPlaylistPos<mPnPlayListLen-1) mPnPlaylistPos++;
                        else
                        {
                            boolean bWrap;
                            switch (mPnPlaylistConfig.mRepeateMode)
                            {
                                case 0:
                                    if (!bRepeat) return -1;
                                    bWrap=false;
                                    break;
                                case 1:
                                    bWrap=bRepeat;
                                    break;
                                default:
                                    bWrap=true;
                            }
                            if (bWrap) mPnPlaylistPos=0;
                        }
                    }
                    else if ((mpAction & PREV)!=0)
                    {
                        // In-order PREV mirrors NEXT at the first item, wrapping to the last
                        // index.
                        if (mPnPlaylistPos>0) mPnPlaylistPos--;
                        else
                        {
                            boolean bWrap;
                            switch (mPnPlaylistConfig.mRepeateMode)
                            {
                                case 0:
                                    if (!bRepeat) return -1;
                                    bWrap=false;
                                    break;
                                case 1:
                                    bWrap=bRepeat;
                                    break;
                                default:
                                    bWrap=true;
                            }
                            if (bWrap) mPnPlaylistPos=mPnPlayListLen-1;
                        }
                    }
                    else
                    {
                        // FIRST, or no direction flag, starts again from the first item.
                        mPnPlaylistPos=0;
                    }
                }
            }
        }
        // If no branch moved it, the unchanged position comes back, and navigate then replays that
        // item.
        return mPnPlaylistPos;
    }

    //----------------------------------------------------------------------------------
    /**
     * Handler to handle delayed stop message.
     */
    static class DelayedStopHandler extends Handler {
        /**
         * Held weakly so that queued delayed messages do not keep a destroyed service in memory.
         */
        private final WeakReference<PnPlaylistPlayerService> mService;

        DelayedStopHandler(PnPlaylistPlayerService service) {
            mService = new WeakReference<PnPlaylistPlayerService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PnPlaylistPlayerService service = mService.get();
            // Handles only the two stop codes; any other message is dropped without a log.
            switch (msg.what) {
                case PnPlaylistPlayerService.MSG_FORCE_STOP_SERVICE:
                case PnPlaylistPlayerService.MSG_DELAYED_STOP:
                    if (service != null) {
                        service.handleCommandMessage(msg.what, null);
                    } else {
                        Logger.error(TAG, "mDelayedStopHandler: service==null, message" + msg.what);
                    }
                    break;
            }
        }
    };

    DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);

    //----------------------------------------------------------------------------------
    /**
     * Handles command messages received from clients and from the delayed stop handler.
     * @param msgID id of message
     * @param intent Intent, from which it can be taken additional information
     */
    protected void handleCommandMessage(int msgID, Intent intent)
    {
        switch (msgID)
        {
            case MSG_FORCE_STOP_SERVICE:
            case MSG_DELAYED_STOP:
            {
                // Holds the service lock, which the playback methods also take, so the stop check
                // and stopSelf see consistent state.
                synchronized (this) {
                    mDelayedStopHandler.removeCallbacksAndMessages(msgID);

                    // A delayed stop is ignored while playing, while a playlist is loaded, while
                    // paused for focus, while bound, or while a track-end message is waiting. It
                    // is not rescheduled here, so a later idle transition must queue it again.
                    // MSG_FORCE_STOP_SERVICE skips these checks.
                    if (msgID==MSG_DELAYED_STOP && (mIsSupposedToBePlaying == true || mHashCode != 0 || mPausedByTransientLossOfFocus == true || mServiceInUse == true || mServiceHandler.hasMessages(MSG_PLAY_ENDED))) {
                        Logger.info(TAG, "MessageHandler(MSG_DELAYED_STOP) mIsSupposedToBePlaying=" + mIsSupposedToBePlaying + ",mHashCode=" + mHashCode + ",mPausedByTransientLossOfFocus=" + mPausedByTransientLossOfFocus + ",mServiceInUse=" + mServiceInUse + ",TRACK_END=" + mServiceHandler.hasMessages(MSG_PLAY_ENDED));
                    } else {
                        // Stops only when a start id is held: the worker thread is interrupted
                        // first, then stopSelf is called, and then the player is stopped with its
                        // idle handling.
                        if (mServiceStartId >= 0)
                        {
                            if (mThread!=null && mThread.isAlive()) mThread.interrupt();

                            Logger.trace(TAG, "MessageHandler(" + ((msgID == MSG_DELAYED_STOP) ? "MSG_DELAYED_STOP" : "MSG_FORCE_STOP_SERVICE") + ") stopSelf(" + mServiceStartId + ")");
                            stopSelf(mServiceStartId);
                            mServiceStartId = -1;

                            stopPlayer(true);
                        }
                        else
                        {
                            Logger.debug(TAG, "MessageHandler(" + ((msgID == MSG_DELAYED_STOP) ? "MSG_DELAYED_STOP" : "MSG_FORCE_STOP_SERVICE") + ") already stopped");
                        }
                    }
                }
                break;
            }
            case MSG_SET_DELAYED_STOP_TIME:
            {
                mDelayedStopHandler.removeCallbacksAndMessages(msgID);

                // The new delay, in milliseconds, must be positive. It affects stops scheduled
                // later, not one already queued.
                if (intent!=null) {
                    int delayedStopTime = intent.getIntExtra("delayedStopTime", -1);
                    if (delayedStopTime>0) {
                        Logger.info(TAG, "MessageHandler(CMD_SET_DELAYED_STOP_TIME), delayedStopTime(" + delayedStopTime + "), old(" + mDelayedStopTime + ")");
                        mDelayedStopTime = delayedStopTime;
                    }
                    else
                    {
                        Logger.error(TAG, "MessageHandler(CMD_SET_DELAYED_STOP_TIME), invalid delayedStopTime(" + delayedStopTime + ") <= 0");
                    }
                }
                else
                {
                    Logger.debug(TAG, "MessageHandler(MSG_SET_DELAYED_STOP_TIME) intent=null");
                }
                break;
            }
            case MSG_UPDATE_DELAYED_STOP_TIME:
            {
                mDelayedStopHandler.removeCallbacksAndMessages(msgID);
                Logger.info(TAG, "MessageHandler(MSG_UPDATE_DELAYED_STOP_TIME), delayedStopTime("+mDelayedStopTime+")");

                // Replaces any queued delayed stop with one due mDelayedStopTime from now.
                mDelayedStopHandler.removeCallbacksAndMessages(MSG_DELAYED_STOP);
                Message msg=mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
                mDelayedStopHandler.sendMessageDelayed(msg, mDelayedStopTime);
                break;
            }
            case 11: // toggle play/pause
                // Pauses when playing and clears the focus-pause flag; otherwise nothing happens.
                if (mIsSupposedToBePlaying) {
                    stopPlayerNow();
                    mPausedByTransientLossOfFocus=false;
                }
                else {
                    noOp();
                }
                break;
            case 12:
                // Pauses without rewinding.
                stopPlayerNow();
                mPausedByTransientLossOfFocus=false;
                break;
            case 13:
                // Pauses and rewinds to the start.
                stopPlayerNow();
                mPausedByTransientLossOfFocus=false;
                seekTo(0);
                break;
            case 14:
                // Full stop, which also schedules the self-stop.
                stopPlayer(true);
                mPausedByTransientLossOfFocus=false;
                break;
            case 15:
                break;
            case 16: // next track
                playNext(NEXT | NEXT_REPEAT | NEXT_DO_PLAY);
                break;
            case 17: // restart track or previous track
                // Within the first 2 s of playback the previous track plays, otherwise the current
                // one restarts.
                if (getCurrentPosition() > 2000) {
                    seekTo(0);
                    noOp();
                } else {
                    // Also taken when no item is prepared, because getCurrentPosition then returns
                    // -1.
                    playPrevious(PREV | NEXT_REPEAT | NEXT_DO_PLAY);
                }
                break;
            case MSG_MP_VOLUME_INC:
                if (mPnPlaylistId >=0 && mPnPlaylistConfig!=null)
                {
                    Logger.info(TAG, "MSG_MP_VOLUME_INC: mPnPlaylistId("+mPnPlaylistId+") >= 0 && mPnPlaylistConfig != null");

                    // The player changes the volume for the target's stream type; a negative
                    // result means it reported no change, so nothing is broadcast.
                    int nNewVolumePct=mPnNativeStreamPlayer.increaseVolume(mPnPlaylistConfig.mPlayTarget.mStreamType);
                    if (nNewVolumePct>=0) {
                        broadcastState(getPlaylistNotifyCodeString(this), NFY_MP_VOLUME_INCREASED, nNewVolumePct);
                    }
                }
                else
                {
                    Logger.error(TAG, "MSG_MP_VOLUME_INC: mPnPlaylistId("+mPnPlaylistId+") < 0 || mPnPlaylistConfig(" + (mPnPlaylistConfig == null) + ") == null");
                }
                break;
            case MSG_MP_VOLUME_DEC:
                if (mPnPlaylistId >=0 && mPnPlaylistConfig!=null)
                {
                    Logger.info(TAG, "MSG_MP_VOLUME_DEC: mPnPlaylistId("+mPnPlaylistId+") >= 0 && mPnPlaylistConfig != null");
                    int nNewVolumePct=mPnNativeStreamPlayer.decreaseVolume(mPnPlaylistConfig.mPlayTarget.mStreamType);
                    if (nNewVolumePct>=0) {
                        broadcastState(getPlaylistNotifyCodeString(this), NFY_MP_VOLUME_DECREASED, nNewVolumePct);
                    }
                }
                else
                {
                    Logger.error(TAG, "MSG_MP_VOLUME_DEC: mPnPlaylistId("+mPnPlaylistId+") < 0 || mPnPlaylistConfig(" + (mPnPlaylistConfig == null) + ") == null");
                }
                break;
            case MSG_MP_SET_VOLUME:
            {
                if (intent!=null)
                {
                    // volumePct100 defaults to 5000, which is half volume. Values below 100 (under
                    // 1%) are rejected; 2500 gives setVolume(0.25).
                    int iVolumePercent=intent.getIntExtra("volumePct100", 5000);
                    float fVolumePercent=iVolumePercent/10000f;
                    if (fVolumePercent>=0.01f) {
                        Logger.info(TAG, "MessageHandler(MSG_MP_SET_VOLUME), fVolumePercent("+fVolumePercent+"), volumePct100("+iVolumePercent+"),mVolumePct100=("+mVolumePct100+")");
                        mPnNativeStreamPlayer.setVolume(fVolumePercent);
                    }
                    else
                    {
                        Logger.error(TAG, "MessageHandler(MSG_MP_SET_VOLUME), invalid fVolumePercent("+fVolumePercent+") <= 0.01f");
                    }
                }
                else
                {
                    Logger.debug(TAG, "MessageHandler(MSG_MP_SET_VOLUME) intent=null");
                }
                break;
            }
            case 99:
                // Only broadcasts notify code 7 with the current state.
                broadcastState(getPlaylistNotifyCodeString(this), 7, -1);
                break;
            default:
                Logger.error(TAG, "MessageHandler(): unknown msgCode=" + msgID);
                break;
        }
    }

    //----------------------------------------------------------------------------------
    /**
     * Forwards messages of the native stream player to the service.
     */
    static class ServiceHandler extends Handler
    {
        private final WeakReference<PnPlaylistPlayerService> mService;

        //------------------------------------------------------------------------------
        ServiceHandler(PnPlaylistPlayerService service)
        {
            mService=new WeakReference<PnPlaylistPlayerService>(service);
        }

        //------------------------------------------------------------------------------
        @Override
        public void handleMessage(Message msg)
        {
            // Messages that arrive after the service has been collected are dropped.
            PnPlaylistPlayerService service = mService.get();
            if (service != null) {
                service.handleWorkerMessage(msg);
            }
        }
    };

    //----------------------------------------------------------------------------------
    ServiceHandler mServiceHandler=new ServiceHandler(this);

    // used to check for card install/removal
    private BroadcastReceiver mMediaReceiver = null;

    //----------------------------------------------------------------------------------
    public void onStorageEject(String storagePath) {
        // Playback stops for every eject; the path is checked only for logging.
        if (storagePath != null) {
            stopPlayer(true);
        } else {
            stopPlayer(true);
            Logger.error(TAG, "storagePathe == null");
        }
    }

    /*
     * Holds the service only weakly so that it can be garbage collected
     * while a remote reference to the stub still exists.
     */
    static class PlayerCallback extends callback.PlaybackCallback {
    /**
     * PlayerCallback is the binder handed out by onBind. Each method forwards to the service, and
     * once the service has been collected, returns -1 or does nothing.
     */
    WeakReference<PnPlaylistPlayerService> mService;

    /**
     * Constructor of <code>PlayerCallback</code>
     */
    PlayerCallback(PnPlaylistPlayerService service)
    {
        mService=new WeakReference<PnPlaylistPlayerService>(service);
    }

    @Override
    public long seekTo(long msec)
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            return service.seekTo(msec);
        }
        return -1;
    }

    @Override
    public void onIdle()
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            service.noOp();
        }
    }

    @Override
    public void getState()
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            service.getPlayerState();
        }
    }

    @Override
    public void stop()
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            service.stopPlayerNow();
        }
    }

    @Override
    public void volumeUp()
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            // Steps to the previous track without NEXT_REPEAT. At the start of an in-order list,
            // repeat mode 0 therefore finishes and mode 1 restarts the first item.
            service.playPrevious(NEXT_DO_PLAY | PREV);
        }
    }

    @Override
    public void next2() {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            // Moves on without NEXT_REPEAT, so at the end of a list in repeat mode 0 playback
            // finishes.
            service.playNext(NEXT_DO_PLAY | NEXT);
        }
    }

    @Override
    public long getPosition() {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            return service.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public long getDuration() {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            return service.getDuration();
        }
        return -1;
    }

    @Override
    public int getMountCount()
    {
        PnPlaylistPlayerService service=mService.get();
        if (service!=null)
        {
            return service.getMountCount();
        }
        return -1;
    }
    }
    /**
     * Created once per service; every bind gets this same binder.
     */
    private final IBinder mBinder=new PlayerCallback(this);

    //----------------------------------------------------------------------------------
    public long seekTo(long position)
    {
        // Returns the position the player reports after seeking, or -1 when there is no prepared
        // player. Negative requests are clamped to 0.
        long actualPos=-1;
        NativeStreamPlayer player=mPnNativeStreamPlayer;
        if (player!=null && player.isPrepared())
        {
            if (position<0) position=0;
            // Seeks go to the requested position in either direction.
            long limited = position;
            actualPos = player.seekTo(limited);
        }
        return actualPos;
    }

    //----------------------------------------------------------------------------------
    public long getCurrentPosition()
    {
        // Returns -1 when nothing is prepared; command 17 relies on this.
        NativeStreamPlayer player=mPnNativeStreamPlayer;
        if (player!=null && player.isPrepared())
        {
            return player.getCurrentPosition();
        }
        return -1;
    }

    //----------------------------------------------------------------------------------
    public long getDuration()
    {
        NativeStreamPlayer player=mPnNativeStreamPlayer;
        if (player!=null && player.isPrepared())
        {
            return player.getDuration();
        }
        return -1;
    }

    //----------------------------------------------------------------------------------
    public static String getPlaylistProfilingString(Context context)
    {
        return context.getPackageName() + ".PnPlaylistPlayerServicePlayerCallbackProfiling";
    }

    //----------------------------------------------------------------------------------
    public int stopPlayerNow()
    {
        // Pausing also ends any volume ramp: the queued step is removed and mVolumePct100 is set
        // to -1, so the next prepare uses the target's own volume.
        synchronized (this) {
            mServiceHandler.removeMessages(VOLUME_AUTO_INC);
            mVolumePct100 = -1;
            // 1 is reported when there is no player, the same value getPlayerState returns.
            int newState = 1;
            int oldState = 1;
            NativeStreamPlayer player = mPnNativeStreamPlayer;
            if (player != null) {
                oldState = player.getState();
                newState = player.pause();
            }
            // Sends notify code 14 when the pause moved the player into state 8 and 15 when it was
            // already there; any other resulting state sends nothing.
            if (newState == 8) { //Check this state to avoid false state event sending.
                if (oldState != newState) broadcastState(getPlaylistNotifyCodeString(this), 14, -1);
                else broadcastState(getPlaylistNotifyCodeString(this), 15, -1);
            }
            if (mIsSupposedToBePlaying) {
                mIsSupposedToBePlaying = false;
            }
            return newState;
        }
    }

    //----------------------------------------------------------------------------------
    private int stopPlayer(boolean bActuallyStop)
    {
        // With bActuallyStop true, the service goes idle (self-stop scheduled, notification
        // removed) and the playing flag is cleared. With false, it only leaves the foreground and
        // keeps the notification, as happens between tracks.
        int newState=1;
        int oldState=1;
        NativeStreamPlayer player=mPnNativeStreamPlayer;
        if (player!=null)
        {
            oldState=player.getState();
            newState=player.stop(true, 0);
        }
        if (bActuallyStop)
        {
            gotoIdleState2();
        }
        else
        {
            stopForeground(false);
        }
        if (bActuallyStop)
        {
            mIsSupposedToBePlaying=false;
            // Sends notify code 12 on a change into state 9 and 13 if the player was already
            // there; when the stop ends in state 3 or 2, code 12 is sent only if the player came
            // from state 5.
            if (newState==9)
            {
                if (oldState!=newState) broadcastState(getPlaylistNotifyCodeString(this), 12, -1);
                else broadcastState(getPlaylistNotifyCodeString(this), 13, -1);
            }
            else if (newState==3 || newState==2)
            {
                if (oldState==5) {
                    broadcastState(getPlaylistNotifyCodeString(this), 12, -1);
                }
            }
        }
        return newState;
    }

    //----------------------------------------------------------------------------------
    public void noOp()
    {
    }

    //----------------------------------------------------------------------------------
    /**
     * Returns the current state of the media player
     */
    public int getPlayerState()
    {
        // Reports the player state without changing it.
        NativeStreamPlayer player=mPnNativeStreamPlayer;
        return (player!=null) ? player.getState() : 1;
    }

    /**
     * Number of mount broadcasts seen since the media receiver was registered.
     */
    public int getMountCount() {
        return mNumMediaStorages;
    }

    //----------------------------------------------------------------------------------
    /**
     * This is the phone state listener handle the incoming calls
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            // Any change to a non-idle call state other than the one recorded at playlist start
            // ends playback: the owner gets the kill broadcast and the service stops. A return to
            // idle never does this. Example: a playlist started during a call records that state,
            // so only a switch to a different non-idle state triggers the stop.
            if (state!=TelephonyManager.CALL_STATE_IDLE && state!=mCallState)
            {
                sendKillBroadcast(mPnPlaylistId, mHashCode);
                Logger.trace(TAG, "mPhoneStateListener: stopSelf() mServiceStartId=" + mServiceStartId);
                if (mServiceStartId>=0) {
                    stopSelf(mServiceStartId);
                    mServiceStartId=-1;
                }
                else {
                    stopSelf();
                }
            }
        }
    };

    //----------------------------------------------------------------------------------
    public void registerMediaReceiver()
    {
        // Registers at most once; onDestroy unregisters the receiver and clears the field.
        if (mMediaReceiver==null)
        {
            mMediaReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null)
                    {
                        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                            Uri data = intent.getData();
                            String path = (data != null) ? data.getPath() : null;
                            onStorageEject(path);
                        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                            // A mount only increments the counter; an eject does not decrement it.
                            mNumMediaStorages++;
                        }
                    }
                }
            };
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            commandFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject broadcasts carry the volume path as a file URI, so the filter
            // must name that scheme to match them.
            commandFilter.addDataScheme("file");
            registerReceiver(mMediaReceiver, commandFilter);
        }
    }    

    //----------------------------------------------------------------------------------
    public void playPrevious(int mpAction)
    {
        synchronized(this)
        {
            // With an empty slot table, only a failure-driven call (NEXT_FAILED) goes on to
            // navigate; any other request is just logged.
            if (mPnPlayListLen <= 0 && (mpAction & NEXT_FAILED)==0)
            {
                Logger.verbose(TAG, "prev(): No play queue");
            }
            else
            {
                navigate(mpAction);
            }
        }
    }

    //----------------------------------------------------------------------------------
    public void playNext(int mpAction)
    {
        // Same guard as playPrevious; both run navigation under the service lock.
        synchronized(this)
        {
            if (mPnPlayListLen <= 0 && (mpAction & NEXT_FAILED)==0)
            {
                Logger.verbose(TAG, "next(): No play queue");
            }
            else
            {
                navigate(mpAction);
            }
        }
    }

    //----------------------------------------------------------------------------------
    public void playDefaultAlarm2(boolean stopFirst)
    {
        if (stopFirst)
        {
            stopPlayer(false);
        }
        // Builds a config from the current one and forces in-order play and repeat mode 1, so each
        // track end replays the default alarm through MSG_PLAY_ENDED.
        PlaylistConfig config=new PlaylistConfig(mPnPlaylistConfig);
        config.mShuffleMode=0;
        config.mRepeateMode=1;
        mPnPlaylistConfig=config;
        playItem(getDefaultRingtone(this));
        Logger.debug(TAG, "playDefaultAlarm: stopFirst=" + stopFirst);
        // Set after playItem, so later track ends and errors treat the fallback as expected
        // playback.
        mIsSupposedToBePlaying=true;
    }

    //----------------------------------------------------------------------------------
    private void navigate(int mpAction)
    {
        // Multi-track lists go through computeNextPosition; single-track lists either finish or
        // replay.
        if (isMultiTrack())
        {
            int oldPos = mPnPlaylistPos;
            int newPos = computeNextPosition(mpAction);
            // A new position stops the current track first when the new item is to be played; -1
            // means the list is used up.
            if (oldPos != newPos)
            {
                if ((mpAction & NEXT_DO_PLAY)!=0)
                {
                    stopPlayer(false);
                }
                if (newPos < 0)
                {
                    finishPlayback();
                }
                else if ((mpAction & NEXT_DO_PLAY)!=0)
                {
                    playItem(mPnPlaylistItemsList.get(newPos));
                    // Notify code 16 for forward moves and 17 for all others.
                    broadcastState(getPlaylistNotifyCodeString(this), (mpAction & NEXT)!=0 ? 16 : 17, -1);
                    Logger.debug(TAG, "getNewPos(): GET_TYPE_PLAY, oldPos("+oldPos+") != ("+newPos+")newPos,mErrorUnknownCount("+mNumMediaErrors+") <= ("+mPnPlaylistConfig.mOnErrorMaxTries+")mPnPlaylistConfig.mOnErrorMaxTries");
                }
            }
            else if (oldPos != -1)
            {
                // Same position: the current item restarts from the beginning, without a stop
                // first and whether or not NEXT_DO_PLAY is set.
                seekTo(0);
                playItem(mPnPlaylistItemsList.get(oldPos));
                Logger.debug(TAG, "getNewPos(): oldPos("+oldPos+") != -1,mErrorUnknownCount("+mNumMediaErrors+") <= ("+mPnPlaylistConfig.mOnErrorMaxTries+")mPnPlaylistConfig.mOnErrorMaxTries");
            }
        }
        else if (mPnPlaylistItemsList==null || (mPnPlaylistConfig!=null && mPnPlaylistConfig.mRepeateMode==0 && (mpAction & NEXT_FAILED) == 0))
        {
            // With no list, or in repeat mode 0 after a normal end, playback finishes; a failure
            // (NEXT_FAILED) still retries the same item.
            finishPlayback();
        }
        else
        {
            if ((mpAction & NEXT_DO_PLAY)!=0)
            {
                // Otherwise the single item restarts from the beginning at the current position.
                seekTo(0);
                playItem(mPnPlaylistItemsList.get(mPnPlaylistPos));
                Logger.debug(TAG, "getNewPos(): GET_TYPE_PLAY,mErrorUnknownCount("+mNumMediaErrors+") <= ("+mPnPlaylistConfig.mOnErrorMaxTries+")mPnPlaylistConfig.mOnErrorMaxTries");
            }
        }
    }

    //----------------------------------------------------------------------------------
    private void gotoIdleState2()
    {
        Logger.verbose(TAG, "gotoIdleState() called");
        // Replaces any queued delayed stop, so the service stops mDelayedStopTime after the last
        // idle transition unless a new start, a bind or playback prevents it. stopForeground(true)
        // also removes the notification.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg=mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
        mDelayedStopHandler.sendMessageDelayed(msg, mDelayedStopTime);
        stopForeground(true);
        Logger.verbose(TAG, "gotoIdleState() leaving");
    }

    //Returns true if more than one
    private boolean isMultiTrack()
    {
        // A list with one item or none counts as single-track.
        if (mPnPlayListLen <= 1)
        {
            return false;
        }
        else
        {
            // Keeps the slot array at least as long as the list, since computeNextPosition scans up
            // to mPnPlayListLen.
            if (mPnPlaySlot == null || mPnPlaySlot.length < mPnPlayListLen)
            {
                setPlaylistSize(mPnPlayListLen);
            }
        }
        return true;
    }
    
    //----------------------------------------------------------------------------------
    private void finishPlayback()
    {
        // The finished notification goes out only on the change out of playing, so repeated calls
        // do not repeat it; the idle timer is restarted on every call.
        if (mIsSupposedToBePlaying)
        {
            mIsSupposedToBePlaying=false;
            broadcastState(getPlaylistNotifyCodeString(this), NFY_PLAYLIST_FINISHED, -1);
        }
        gotoIdleState2();
    }

    //----------------------------------------------------------------------------------
    private void stopCurrentAlarm()
    {
        if (currentAlarm == null) {
            Logger.info(TAG, "[stopCurrentAlarm] There is no current alarm to stop");
        } else {
            // The alarm is read again by id so its notification is cleared from the stored
            // instance; then the PlaybackLock taken when the alarm started is released.
            long instanceId = currentAlarm.mId;
            Logger.info(TAG, "[stopCurrentAlarm] with instance id: " + currentAlarm.mId);
            stopForeground(true);
            currentAlarm = AlarmInstance.getInstance(getContentResolver(), instanceId);
            if (currentAlarm != null) {
                AlarmNotifier.clearNotification(this, currentAlarm);
            }
            currentAlarm = null;
            PlaybackLock.release();
        }
    }

    //----------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate() called!");

        mBaseContext = getBaseContext();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call-state changes are watched for the whole life of the service and unregistered in
        // onDestroy.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        registerMediaReceiver();

        // create the playback service, and register for incoming intents
        mPnNativeStreamPlayer = new NativeStreamPlayer(this);
        // Player events reach handleWorkerMessage through mServiceHandler.
        mPnNativeStreamPlayer.setHandler(mServiceHandler);

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(getCommandString(this));
        // From Android 13 on, the receiver is registered as not exported, so other apps cannot
        // deliver commands to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mIntentReceiver, commandFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mIntentReceiver, commandFilter);
        }

        // onDestroy releases both locks. A delayed stop is queued at once, so a service started
        // without any work shuts itself down.
        PlaybackLock.acquire(this);
        PlaybackLock.acquireServiceLock(this);
        Message msg=mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
        mDelayedStopHandler.sendMessageDelayed(msg, mDelayedStopTime);
    }    

    //----------------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The previous start id is kept so the older start can be stopped once this one is
        // recorded.
        int oldServiceStartId=mServiceStartId;
        if (intent!=null)
        {
            String action = intent.getAction();
            String cmd = intent.getStringExtra(CMDNAME);
            Logger.trace(TAG, "onStartCommand  startId=" + startId + "(" + mServiceStartId + "),flags=" + Integer.toHexString(flags) + ",cmd='"+cmd+"', action="+action);
            // An alarm state change is applied first, and only a resulting state of 5 starts
            // playback; every other state ends here. The branch then becomes cmdPlayPlaylist by
            // filling in the same extras a client would send.
            if ("cmdAlarmChangeState".equals(cmd)) {
                long instanceId = AlarmInstance.getId(intent.getData());
                intent.setAction("change_state");
                AlarmStateManager.handleIntent(this, intent);
                int state = intent.getIntExtra("intent.extra.alarm.state", -1);
                if (state != 5) {
                    return START_NOT_STICKY;
                }
                AlarmInstance instance = AlarmInstance.getInstance(getContentResolver(), instanceId);
                if (instance == null) {
                    Logger.error(TAG, "No instance found to start alarm: " + instanceId);
                    if (currentAlarm != null) {
                        PlaybackLock.release();
                    }
                    return START_NOT_STICKY;
                }

                if (currentAlarm != null && currentAlarm.mId == instanceId) {
                    // The same alarm is already firing
                    Logger.error(TAG, "Alarm already started for instance: " + instanceId);
                    return START_NOT_STICKY;
                }

                if (currentAlarm != null) {
                    // Another alarm is firing; silence it before starting the new one.
                    AlarmStateManager.handleSilencedAlarm(this, currentAlarm);
                    stopCurrentAlarm();
                }

                cmd = "cmdPlayPlaylist";

                // Taken for the new alarm; stopCurrentAlarm releases it.
                PlaybackLock.acquire(this);
                currentAlarm = instance;
                AlarmNotifier.showAlarmNotification(this, currentAlarm);

                sendBroadcast(new Intent(".alarm.ALARM_ALERT"));

                long lPlayListStartTime = instance.mAlarm.mTime;
                final int daysOfWeek = instance.mAlarm.mDaysOfWeek;
                boolean mSingleTrack=false;
                boolean mStreamedTrack=false;

                // daysOfWeek sets the shape of the playlist. -1, 0, or any bit in the low byte or
                // in bits 16-23 gives a single track; bits 16-23, when the value is not -1, also
                // mark it as streamed. Example: 0x100 gives a multi-track, non-streamed list, and
                // 0x10000 a single streamed track.
                if (daysOfWeek == -1 || daysOfWeek==0 || (daysOfWeek & 0xff)!=0 || (daysOfWeek & 0xff0000)!=0)
                {
                    mSingleTrack=true;
                }

                if (daysOfWeek!=-1 && (daysOfWeek & 0xff0000)!=0)
                {
                    mStreamedTrack=true;
                }
                PlaylistConfig PnPlaylistConfig=new PlaylistConfig(instance.mAlarm,
                        false,
                        mSingleTrack,
                        mStreamedTrack,
                        -1,
                        -1,
                        3,
                        true,
                        true);

                Logger.debug(TAG, "[startAlarm] mSingleTrack="+PnPlaylistConfig.mSingleTrack+",mStreamedTrack="+PnPlaylistConfig.mStreamedTrack+",mRepeateMode="+PnPlaylistConfig.mRepeateMode+",mShuffleMode="+PnPlaylistConfig.mShuffleMode);
                ArrayList<PlaylistItem> alarmPlaylistItems = PlaylistBuilder.buildAlarmPlaylist(this, daysOfWeek, lPlayListStartTime);

                intent.putExtra("playListConfig", PnPlaylistConfig);
                intent.putExtra("playListItemsList", alarmPlaylistItems);
                // The instance's hash code identifies this playlist and must be nonzero for the
                // play branch to accept it.
                intent.putExtra("hashCode", instance.hashCode());
            }
            else if ("cmdAlarmStop".equals(cmd)) {
                long instanceId = AlarmInstance.getId(intent.getData());
                // A stop for a different instance than the one firing is refused; with no current
                // alarm, the stop goes ahead.
                if (currentAlarm != null && currentAlarm.mId != instanceId) {
                    Logger.error(TAG, "Can't stop alarm for instance: " + instanceId +
                            " because current alarm is: " + currentAlarm.mId);
                    return START_NOT_STICKY;
                }

                stopCurrentAlarm();
                cmd = "cmdStopPlaylist";
            }

            mServiceStartId = startId;

            // Queued delayed stops are cancelled while the command runs; the end of this method
            // queues a fresh one.
            mDelayedStopHandler.removeCallbacksAndMessages(null);

            if ("cmdPlayPlaylist".equals(cmd)) {
                // An older start that is not playing is stopped first.
                if (mIsSupposedToBePlaying == false && oldServiceStartId >= 0) {
                    Logger.info(TAG, "onStartCommand(): old stopSelf(" + oldServiceStartId + ")");
                    stopSelf(oldServiceStartId);
                    oldServiceStartId = -1;
                }

                // While an older start still holds a loaded playlist, the new playlist is refused
                // and STOPPED_NEW is broadcast.
                if (oldServiceStartId >= 0 && mHashCode != 0) {
                    Logger.info(TAG, "onStartCommand() CMD_READ_PLAY_LIST, oldServiceStartId("+oldServiceStartId
                            +") >= 0, stopSelf("
                            +startId+"), START_NOT_STICKY");
                    broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_READ_PLAY_LIST_STOPPED_NEW, -1);
                } else {
                    synchronized (this) {
                        int hashCode = intent.getIntExtra("hashCode", 0);
                        PlaylistConfig PnPlaylistConfig = intent.getParcelableExtra("playListConfig");
                        ArrayList<PlaylistItem> alarmPlaylistItems = intent.getParcelableArrayListExtra("playListItemsList");
                        // A play command needs a nonzero hash code, a config and a non-empty item
                        // list; otherwise it is rejected with START_NOT_STICKY.
                        if (hashCode == 0 || PnPlaylistConfig == null || alarmPlaylistItems == null || alarmPlaylistItems.size() <= 0) {
                            Logger.info(TAG, "onStartCommand() CMD_READ_PLAY_LIST, hashCode == 0, stopSelf("
                                    + startId + "), START_NOT_STICKY");
                            broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_READ_PLAY_LIST_STOPPED, -1);
                            return START_NOT_STICKY;
                        }
                        if (oldServiceStartId >= 0 && mHashCode == 0) {
                            stopSelf(oldServiceStartId);
                        }
                        // Replacing a loaded playlist with one for a different target id sends the
                        // old owner a kill broadcast.
                        if (mPnPlaylistItemsList != null && PnPlaylistConfig.mPlayTarget.mId != mPnPlaylistId) {
                            sendKillBroadcast(mPnPlaylistId, mHashCode);
                            Logger.info(TAG, "onStartCommand() CMD_READ_PLAY_LIST, sendKillBroadcast(), hashCode=" + hashCode + ", stopSelf(" + startId + "), START_STICKY");
                        }
                        mPnPlaylistItemsList = alarmPlaylistItems;
                        mPnPlaylistConfig = PnPlaylistConfig;
                        mHashCode = hashCode;
                        mPnPlaylistId = PnPlaylistConfig.mPlayTarget.mId;
                        // The fields are set before startPlaying because it reads the list and the
                        // config; the error count is cleared and the call state recorded
                        // afterwards.
                        startPlaying();
                        mNumMediaErrors = 0;
                        broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_READ_PLAY_LIST, -1);
                        // This call state is the baseline that mPhoneStateListener compares
                        // against.
                        mCallState = mTelephonyManager.getCallState();
                    }
                }
            } else if ("cmdStopPlaylist".equals(cmd)) {
                synchronized (this) {
                    // Stopping ends the volume ramp and arms the self-stop.
                    mServiceHandler.removeMessages(VOLUME_AUTO_INC);
                    mVolumePct100 = -1;

                    mDelayedStopHandler.removeCallbacksAndMessages(null);
                    Message msg = mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
                    mDelayedStopHandler.sendMessageDelayed(msg, mDelayedStopTime);

                    mPausedByTransientLossOfFocus = false;
                    if (mPnPlaylistItemsList != null && mPnNativeStreamPlayer != null) {
                        // The playlist is forgotten only when reset leaves the player in state 3
                        // or 2; any other state keeps it and sends STOP_PLAY_LIST_NEW.
                        int state = mPnNativeStreamPlayer.reset(0, "CMD_STOP_PLAYLIST");
                        if (state != 3 && state != 2) {
                            Logger.error(TAG, "onStartCommand(CMD_STOP_PLAYLIST): newState(+" + NativeStreamPlayer.STATE_NAMES[state] + "+) != IDLE_NEW or IDLE");
                            broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_STOP_PLAY_LIST_NEW, -1);
                        } else {
                            Logger.error(TAG, "onStartCommand(CMD_STOP_PLAYLIST): newState(+" + NativeStreamPlayer.STATE_NAMES[state] + "+) == IDLE_NEW or IDLE");

                            broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_STOP_PLAY_LIST, -1);

                            mPnPlaylistId = -1;
                            mHashCode = 0;
                            mPnPlaylistItemsList = null;
                            mPnPlaylistConfig = null;
                            mIsSupposedToBePlaying = false;
                            // Cancels the kill timer and the vibration so that neither outlasts
                            // the stopped playlist.
                            mServiceHandler.removeMessages(MSG_FOR_PIFF_ALARM_KILLER);
                            if (mVibrator != null) {
                                mVibrator.cancel();
                            }
                        }
                    } else {
                        // With no playlist or no player there is nothing to reset, so the state is
                        // cleared directly.
                        Logger.error(TAG, "onStartCommand(CMD_STOP_PLAYLIST): mPnPlaylistItemsList(" + (mPnPlaylistItemsList == null) + ") == null || mPnNativeStreamPlayer(" + (mPnNativeStreamPlayer == null) + ") == null");
                        broadcastState(getPlaylistNotifyCodeString(this), NFY_SERVICE_STOP_PLAY_LIST, -1);

                        mPnPlaylistId = -1;
                        mHashCode = 0;
                        mPnPlaylistItemsList = null;
                        mPnPlaylistConfig = null;
                        mIsSupposedToBePlaying = false;
                        mServiceHandler.removeMessages(MSG_FOR_PIFF_ALARM_KILLER);
                        if (mVibrator != null) {
                            mVibrator.cancel();
                        }
                    }
                }

                Logger.info(TAG, "onStartCommand(CMD_STOP_PLAYLIST), stopSelf(" + startId + "," + mServiceStartId + "), START_NOT_STICKY");

                //-----------------------------------------------------------------------------------
                // messages received from handler created in other activity
            } else if ("cmdMessage".equals(cmd)) {
                // Start intents can carry the same message codes as command broadcasts.
                int mpAction = intent.getIntExtra("message", -1);
                handleCommandMessage(mpAction, intent);
                Logger.info(TAG, "onStartCommand() CMD_MSG msgCode="+mpAction+", oldServiceStartId("+oldServiceStartId+") >= 0, stopSelf("+startId+"), START_NOT_STICKY");
            }
            else if (cmd==null)
            {
                // A start without a command only records the id and marks that no playlist is
                // loaded.
                mServiceStartId = startId;
                mHashCode=0;
                Logger.error(TAG, "onStartCommand() cmd == null, stopSelf("+startId+"), START_NOT_STICKY");
            }
            else {
                Logger.error(TAG, "onStartCommand() unknown command='"+cmd+"', stopSelf(" + startId + "), START_NOT_STICKY");
            }
        }
        else
        {
            // A null intent arrives when the system restarts this sticky service; only the start
            // id is recorded.
            Logger.trace(TAG, "onStartCommand  startId=" + startId + "(" + mServiceStartId + "), intent=null" + ",flags=" + Integer.toHexString(flags));
            mServiceStartId=startId;
        }
        synchronized(this)
        {
            // Every start that reaches this point ends with the self-stop rescheduled
            // mDelayedStopTime ahead.
            mDelayedStopHandler.removeCallbacksAndMessages(null);
            Message msg=mDelayedStopHandler.obtainMessage(MSG_DELAYED_STOP);
            mDelayedStopHandler.sendMessageDelayed(msg, mDelayedStopTime);
        }
        //----------------------------------------------------------------------------------
        if (oldServiceStartId>=0)
        {
            // The older start id is passed to stopSelf, and clients get notify code 7.
            Logger.info(TAG, "onStartCommand(): old stopSelf(" + oldServiceStartId + ")");
            stopSelf(oldServiceStartId);
            broadcastState(getPlaylistNotifyCodeString(this), 7, -1);
        }
        // START_STICKY asks the system to recreate the service after it is killed, in which case a
        // null intent is delivered.
        return START_STICKY;
    }

    //----------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        Logger.trace(TAG, "onBind() called!");
        // Binding cancels any pending self-stop and marks the service as in use, which the delayed
        // stop checks.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse=true;
        return mBinder;
    }

    //----------------------------------------------------------------------------------
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.trace(TAG, "onRebind() called!");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse=true;
    }

    //----------------------------------------------------------------------------------
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.trace(TAG, "onUnbind() called!");
        mServiceInUse=false;

        // When the last client leaves and nothing is playing or paused for focus, the service
        // stops right away instead of waiting for the delay.
        if (!mIsSupposedToBePlaying && !mPausedByTransientLossOfFocus)
        {
            Logger.trace(TAG, "onUnbind(): stopSelf(" + mServiceStartId + ")");
            if (mServiceStartId >= 0) {
                stopSelf(mServiceStartId);
                mServiceStartId = -1;
            }
            else {
                stopSelf();
            }
            stopPlayer(true);
        }

        // Return 'true' if we want onRebind() to be called the next time we have a client
        return true;
    }

    //----------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        Logger.trace(TAG, "onDestroy() called!");

        if (mIsSupposedToBePlaying)
        {    
            Logger.error(TAG, "Service being destroyed while still playing.");
        }

        // The player is stopped first, then its handler is detached, then it is reset and dropped;
        // the handlers' queued messages are removed below.
        stopPlayer(true);

        // Vibration is cancelled whether or not a playlist started it.
        mVibrator.cancel();
        mVibrator=null;
        mTelephonyManager.listen(mPhoneStateListener, 0);
        mPnNativeStreamPlayer.setHandler(null);
        mPnNativeStreamPlayer.reset(0, "PnPlaylistPlayerService(): onDestroy()");
        mPnNativeStreamPlayer=null;
        mServiceStartId=-1;

        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(mIntentReceiver);

        if (mThread!=null && mThread.isAlive())
        {
            Logger.error(TAG, "onDestroy: mThread is alive :(, calling interrupt()");
            mThread.interrupt();
        }

        // Notify code 1 tells clients that the service is going away.
        broadcastState(getPlaylistNotifyCodeString(this), 1, -1);

        if (mMediaReceiver!=null)
        {
            unregisterReceiver(mMediaReceiver);
            mMediaReceiver=null;
        }
        mThread=null;

        // Releases the locks taken in onCreate.
        PlaybackLock.releaseServiceLock();
        PlaybackLock.release();

        super.onDestroy();
    }

    //----------------------------------------------------------------------------------
    private void startPlaying()
    { 
        synchronized(this)
        {
            // The previous track is stopped before the slot table is rebuilt.
            stopPlayer(false);
            // The slot table is rebuilt for the new list, which clears all shuffle history.
            setPlaylistSize(mPnPlaylistItemsList.size());

            // The position is set before computeNextPosition(FIRST); for multi-track lists, -1
            // marks that there is no current item yet.
            if (mPnPlayListLen==1)
            {
                mPnPlaylistPos=0; //Always make 0.
            }
            else
            {
                mPnPlaylistPos=-1;
            }

            int newPos=computeNextPosition(FIRST);
            // A nonzero mVolumeIncrease turns the ramp on and starts it from the target volume; 0
            // leaves the ramp fields unchanged. Example: step 25, interval 10 and end 10000 packed
            // together give a 2500 step every 10000 ms up to full volume.
            if (mPnPlaylistConfig.mPlayTarget.mVolumeIncrease !=0)
            {
                // Packed as: bits 26-31 step/100, bits 16-25 interval in seconds, bits 0-15 end volume
                mVolumeIncInterval=((mPnPlaylistConfig.mPlayTarget.mVolumeIncrease>>16)&0x03ff)*1000;
                mVolumeIncStep=((mPnPlaylistConfig.mPlayTarget.mVolumeIncrease>>26)&0x3f)*100;
                mVolumeIncEndPct100=(mPnPlaylistConfig.mPlayTarget.mVolumeIncrease&0xffff);
                mVolumePct100=mPnPlaylistConfig.mPlayTarget.mVolume;
            }
            // The first step is queued even without a ramp; handleWorkerMessage ignores it while
            // mVolumePct100 is negative. The extra 3000 ms puts the first step at 13 s with the
            // default 10 s interval.
            mServiceHandler.sendEmptyMessageDelayed(VOLUME_AUTO_INC, mVolumeIncInterval+3000);
            Logger.debug(TAG, "startPlayingUri(): VOLUME_AUTO_INC started!, mVolumeIncInterval(" + mVolumeIncInterval + ") > 0 && mVolumeIncStep(" + mVolumeIncStep + ") > 0 && mVolumeIncEndPct100(" + mVolumeIncEndPct100 + ") > 0");

            Logger.debug(TAG, "playPlayList(): mPnPlaylistPos="+mPnPlaylistPos+",newPos="+newPos+",mPnPlayListLen="+mPnPlayListLen);

            // A negative position means computeNextPosition finished at once; nothing plays, but
            // the steps below still run.
            if (newPos>=0)
                playItem(mPnPlaylistItemsList.get(newPos));
            else
            {
                Logger.error(TAG, "playPlayList(): mPnPlaylistPos="+mPnPlaylistPos+",newPos="+newPos+",mPnPlayListLen="+mPnPlayListLen);
            }

            if (mPnPlaylistConfig.mPlayTarget.mVibrate)
            {
                // Repeats the pattern from index 0 until a stop or onDestroy cancels it.
                mVibrator.vibrate(VIBRATE_PATTERN, 0);
            }
            else
            {
                mVibrator.cancel();
            }

            if (mPnPlaylistConfig.mAlarmKillerEnabled && mPnPlaylistConfig.mPlayTarget.mKillerDelay>0)
            { //Create killer only if there is a positive delay.
                // The kill message fires after mKillerDelay milliseconds, with the id cast to int
                // in arg1 and the hash code in arg2.
                mServiceHandler.sendMessageDelayed(mServiceHandler.obtainMessage(MSG_FOR_PIFF_ALARM_KILLER, (int)mPnPlaylistId, mHashCode), mPnPlaylistConfig.mPlayTarget.mKillerDelay);
            }

            // Marked as playing last; mStartTime becomes the base for killedMillis and
            // errorMillis.
            mIsSupposedToBePlaying=true;
            mStartTime=System.currentTimeMillis();
        }
    }    

    //----------------------------------------------------------------------------------
    private void broadcastState(String action, int notifyCode, int volumePct100)
    {
        // special marks the state in which the error limit has switched playback to the default
        // alarm. The id then becomes -222, matching the default ringtone item, and that item is
        // sent as currentItem.
        boolean special = false;
        if (mPnPlaylistConfig!=null && mPnPlaylistConfig.mPlayDefaultAlarmOnError && mNumMediaErrors >=mPnPlaylistConfig.mOnErrorMaxTries)
        {
            special = true;
        }
        Intent intent = new Intent(action);
        intent.putExtra("hashCode", mHashCode);
        intent.putExtra("notifyCode", notifyCode);
        // id is -1 when no playlist config is loaded.
        intent.putExtra("id", (mPnPlaylistConfig!=null) ? (special ? -222L : mPnPlaylistConfig.mPlayTarget.mId) : -1L);
        intent.putExtra("isPlaying", mIsSupposedToBePlaying);
        intent.putExtra("volumePct100", volumePct100);
        if (special)
        {
            intent.putExtra("currentItem", getDefaultRingtone(mBaseContext));
        }
        else if (mPnPlaylistItemsList!=null && mPnPlaylistPos>=0 && mPnPlaylistPos<mPnPlaylistItemsList.size())
        {
            // Otherwise the current item is attached only when the position lies inside the list.
            intent.putExtra("currentItem", mPnPlaylistItemsList.get(mPnPlaylistPos));
        }
        sendBroadcast(intent);
    }
}
