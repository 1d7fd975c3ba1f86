/*
 * Runs alarm playlists as a started and bound Android service. Tracks are fed one at a time into a
 * PnStreamPlayer, and each state change goes out as a broadcast whose action starts with the
 * package name. Commands arrive as onStartCommand intents, as command broadcasts routed to
 * MessageHandler, or through the ServiceStub binder. Player events come back through
 * MediaplayerHandler into handleMediaplayerMessage. Track changes always run next/prev → getNewPos
 * → getSong → playPnPlaylistItem, all updating shared playlist state under the service lock.
 * DelayedStopHandler stops the service after mDelayedStopTime unless something is still active, so
 * paths that go idle repost MSG_DELAYED_STOP.
 */
package com.dratanix.android.lib.pnplaylistplayer;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dratanix.android.lib.dbalarm.R;
import com.dratanix.android.lib.pnstreamplayermp.PnStreamPlayer;
import com.dratanix.android.lib.utils.DbAlarmConfig;
import com.dratanix.android.lib.utils.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Provides "background" audio playback capabilities, allowing the
 * user to switch between activities without stopping playback.
 */
public class PnPlaylistPlayerService extends Service
{
    public static final String TAG = "PnPlaylistPlayerService";
    /**
     * Passed to Vibrator.vibrate with repeat index 0, so the device stays off for 500 ms, vibrates
     * for 500 ms and repeats until cancel() is called.
     */
    private static final long[] sVibratePattern = new long[] { 500, 500 };
    /**
     * Player volume fraction used while a call is active; 0.125 is one eighth of full scale.
     */
    private static final float IN_CALL_VOLUME = 0.125f;

    // used to play default ringtone
    public static final long TRACK_MERGED_DEFAULT_RINGTONE_ID = -222;

    /**
     * Created in onCreate and released and set to null in onDestroy; several methods check it for
     * null because they can run outside that span.
     */
    private PnStreamPlayer mPnNativeStreamPlayer = null;
    /**
     * One instance for the whole service life, so its remembered previous value carries over from
     * one playlist to the next.
     */
    private final Shuffler sRandShuffler = new Shuffler();
    private Context mContext = null;
    //Handler to UI commands
    private Handler uiHandler = null;

    private BroadcastReceiver mUnMountReceiver = null;
    // count of MEDIA_MOUNTED broadcasts received since the service was created
    private int mMediaMountedCount = 0;
    // count of media player errors for the current playlist
    private int mErrorUnknownCount = 0;
    /**
     * Most recent start id from onStartCommand, or -1 once stopSelf(int) was issued for it; stop
     * paths pass it so that only the current start request is ended.
     */
    private int mServiceStartId = -1;
    /**
     * True while a client is bound; a firing MSG_DELAYED_STOP leaves the service running while
     * this is set.
     */
    private boolean mServiceInUse = false;
    private int mHashCode = 0; // 0: no playlist
    /**
     * Static cache shared by all instances in the process; once built, its title and URI are never
     * refreshed.
     */
    private static PnPlaylistItem mDefaultRingtoneItem = null;

    /**
     * Idle time in milliseconds before MSG_DELAYED_STOP fires; MSG_SET_DELAYED_STOP_TIME accepts
     * only positive replacements.
     */
    private int mDelayedStopTime = DEFAULT_DELAYED_STOP_TIME;
    private Thread mThread = null;
    private ArrayList<PnPlaylistItem> mPnPlaylistItemsList = null;
    private PnPlaylistConfig mPnPlaylistConfig = null;

    /**
     * Number of positions getSong works over; it can differ from the item list size, for example
     * it becomes 1 when a null item is replaced by the default ringtone.
     */
    private int mPnPlayListLen = 0;
    /**
     * Index of the current track in mPnPlaylistItemsList, -1 before the first pick.
     */
    private int mPnPlaylistPos = -1;
    /**
     * One mark per position: 0 means not yet played in this round, otherwise the count of unplayed
     * slots when it was picked, so later picks get smaller marks. With 3 tracks the first pick is
     * marked 3, the second 2, the third 1.
     */
    private int[] mShuffleList = null;
    /**
     * Alarm database id of the active playlist, -1 when none; error handling and the volume
     * commands require it to be non-negative.
     */
    private int mPnPlaylistId = -1;
    /**
     * Set when a playlist starts; kill and error broadcasts report milliseconds elapsed since this
     * value.
     */
    private long mPnPlaylistStartTime = 0;
    /**
     * Ramp volume in hundredths of a percent, so 10000 is full scale and 2500 reaches the player
     * as 0.25; -1 means no ramp, and startPlayingUri then uses the configured volume.
     */
    private int mVolumePct100 = -1;
    /**
     * Milliseconds between ramp steps.
     */
    private int mVolumeIncInterval = 10000;
    /**
     * Amount added per ramp step, in the units of mVolumePct100.
     */
    private int mVolumeIncStep = 2500;
    /**
     * The ramp stops once the volume reaches this value.
     */
    private int mVolumeIncEndPct100 = 10000;
    private Vibrator mVibrator = null;
    private TelephonyManager mTelephonyManager = null;
    /**
     * Call state captured right after a playlist starts, so only a change away from it ends the
     * alarm.
     */
    private int mTelephonyInitialCallState;
    private boolean mPausedByTransientLossOfFocus = false;
    /**
     * True while playback is expected; stop(true), pause and allSongsPlayed clear it, and the
     * error path uses it to decide whether the skip to the next track is forced.
     */
    private boolean mIsSupposedToBePlaying = false;
    /**
     * Both handlers are created during field initialization, on the looper of the thread that
     * constructs the service.
     */
    MediaplayerHandler mMediaplayerHandler = new MediaplayerHandler (this);
    DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler (this);

    /*
     * COMMAND API SECTION
     */
    public static final String CMD_MSG = "cmdMessage";
    public static final String CMD_PLAY_PLAYLIST = "cmdPlayPlaylist";
    public static final String CMD_STOP_PLAYLIST = "cmdStopPlaylist";
    /**
     * Suffixes only; the getter methods below prepend the package name, so each app using this
     * code gets its own action strings.
     */
    public static final String ACTION_PLAYER_CALLBACK = ".PnPlaylistPlayerServicePlayerCallback";
    public static final String ACTION_PLAYER_CALLBACK_PROF = ".PnPlaylistPlayerServicePlayerCallbackProfiling";
    public static final String ACTION_NOTIFY_CODE = ".PnPlaylistPlayerServiceNotifyCode";
    public static final String ACTION_SERVICE_CMD = ".PnPlaylistPlayerServiceCommand";
    public static final String ACTION_PLAYLIST_IS_KILLED = ".PnPlaylistPlayerServicePlaylistIsKilled";
    public static final String ACTION_PLAYLIST_TRACK_ENDED = ".PnPlaylistPlayerServicePlaylistTrackEnded";
    public static final String ACTION_MEDIA_PLAYER_ERROR = ".PnPlaylistPlayerServiceMediaPlayerError";

    public static final String NAME_KILLED_MILLIS = "killedMillis";
    public static final String NAME_MESSAGE = "message";
    public static final String NAME_CMD = "command";
    public static final String NAME_ID = "id";
    public static final String NAME_HASH_CODE = "hashCode";
    public static final String NAME_PLAYLIST_CONFIG = "playListConfig";
    public static final String NAME_PLAYLIST_ITEMS_LIST = "playListItemsList";
    public static final String NAME_NOTIFY_CODE = "notifyCode";
    public static final String NAME_CURRENT_ITEM = "currentItem";
    public static final String NAME_PLAYING = "isPlaying";
    public static final String NAME_VOLUME_PCT100 = "volumePct100";
    public static final String NAME_DELAYED_STOP_TIME = "delayedStopTime";
    public static final String NAME_ERROR_CODE = "errorCode";
    public static final String NAME_ERROR_HEXSTR = "errorHexStr";
    public static final String NAME_ERROR_COUNT = "errorCount";
    public static final String NAME_ERROR_MILLIS = "errorMillis";

    /**
     * Flags selecting how the next playlist position is chosen
     */
    public static final int GET_TYPE_FIRST = 0x01;
    /**
     * Flags are ORed together; GET_TYPE_PLAY | GET_TYPE_FORCE | GET_TYPE_NEXT is 0x1A and means
     * advance, wrap at the end if needed, and start playing.
     */
    public static final int GET_TYPE_NEXT = 0x02;
    public static final int GET_TYPE_PREV = 0x04;
    public static final int GET_TYPE_FORCE = 0x08;
    public static final int GET_TYPE_PLAY = 0x10;
    public static final int GET_TYPE_ON_ERROR = 0x20;

    /**
     * One minute in milliseconds.
     */
    public static final int DEFAULT_DELAYED_STOP_TIME = 60 * 1000;

    /**
     * Message codes read from the NAME_MESSAGE extra by MessageHandler; the two stop codes are
     * also posted to DelayedStopHandler.
     */
    public static final int MSG_FORCE_STOP_SERVICE = 1;
    public static final int MSG_DELAYED_STOP = 2;
    public static final int MSG_SET_DELAYED_STOP_TIME = 3;
    public static final int MSG_UPDATE_DELAYED_STOP_TIME = 4;
    public static final int MSG_MP_PAUSE_TOGGLE = 11;
    public static final int MSG_MP_PAUSE = 12;
    public static final int MSG_MP_PAUSE_ZERO = 13;
    public static final int MSG_MP_STOP = 14;
    public static final int MSG_MP_RELEASE = 15;
    public static final int MSG_MP_NEXT = 16;
    public static final int MSG_MP_PREVIOUS = 17;
    public static final int MSG_MP_VOLUME_INC = 18;
    public static final int MSG_MP_VOLUME_DEC = 19;

    public static final int MSG_REQUEST_METADATA = 99;

    /**
     * Values carried in NAME_NOTIFY_CODE by notifyChange.
     */
    public static final int NOTIFY_CODE_SERVICE_IS_DESTROYED = 1;
    public static final int NOTIFY_CODE_CMD_PLAY_PLAYLIST_STARTED = 2;
    public static final int NOTIFY_CODE_CMD_PLAY_PLAYLIST_INVALID = 3;
    public static final int NOTIFY_CODE_CMD_PLAY_PLAYLIST_RUNNING = 4;
    public static final int NOTIFY_CODE_CMD_STOP_PLAYLIST_STOPPED = 5;
    public static final int NOTIFY_CODE_CMD_STOP_PLAYLIST_INVALID = 6;
    public static final int NOTIFY_CODE_REQUESTED_METADATA = 7;
    public static final int NOTIFY_CODE_MEDIA_PLAYER_TRACK_STARTED = 10;
    public static final int NOTIFY_CODE_MEDIA_PLAYER_STOPPED_ON_ERROR = 11;
    public static final int NOTIFY_CODE_STOPPED = 12;
    public static final int NOTIFY_CODE_STOPPED_AGAIN = 13;
    public static final int NOTIFY_CODE_PAUSED = 14;
    public static final int NOTIFY_CODE_PAUSED_AGAIN = 15;
    public static final int NOTIFY_CODE_NEXT_SONG = 16; //!<In playlist is the next song playing
    public static final int NOTIFY_CODE_PREV_SONG = 17; //!<In playlist is the previous song playing
    public static final int NOTIFY_CODE_ALL_SONGS_PLAYED = 18; //!<All songs are done
    public static final int NOTIFY_CODE_VOLUME_INC = 19; //!<Volume increased while alarm playing
    public static final int NOTIFY_CODE_VOLUME_DEC = 20; //!<Volume descreased while alarm playing

    /**
     * Each action is the package name followed by a suffix, so sender and receiver must build it
     * from a Context of the same package.
     */
    public static String getActionPnPlaylistPlayerServicePlayerCallbackString (Context context)
    { return context.getPackageName() + ACTION_PLAYER_CALLBACK; }
    public static String getActionPnPlaylistPlayerServicePlayerCallbackProfilingString (Context context)
    { return context.getPackageName() + ACTION_PLAYER_CALLBACK_PROF; }
    public static String getActionPnPlaylistPlayerServiceNotifyCodeString (Context context)
    { return context.getPackageName() + ACTION_NOTIFY_CODE; }
    public static String getActionPnPlaylistPlayerServiceCmdString (Context context)
    { return context.getPackageName() + ACTION_SERVICE_CMD; }
    public static String getActionPnPlaylistIsKilledString (Context context)
    { return context.getPackageName() + ACTION_PLAYLIST_IS_KILLED; }
    public static String getActionPnPlaylistMediaPlayerErrorString (Context context)
    { return context.getPackageName() + ACTION_MEDIA_PLAYER_ERROR; }
    public static String getActionPnPlaylistTrackEndedString (Context context)
    { return context.getPackageName() + ACTION_PLAYLIST_TRACK_ENDED; }

    /**
     * Builds the alarm-type default ringtone item on first use and caches it. When no Ringtone
     * object is returned, the title comes from a string resource but the URI is still the default
     * alarm URI.
     */
    public static PnPlaylistItem getDefaultRingtone (Context context)
    {
        if (mDefaultRingtoneItem == null)
        {
            Uri lDefaultRingtoneUri = RingtoneManager.getDefaultUri (RingtoneManager.TYPE_ALARM);
            final Ringtone lDefaultRingtone = RingtoneManager.getRingtone (context, lDefaultRingtoneUri);
            String defaultRingtoneTitle;
            if (lDefaultRingtone != null)
            {
                defaultRingtoneTitle = lDefaultRingtone.getTitle (context);
            }
            else
            {
                defaultRingtoneTitle = context.getString (R.string.pn_found_no_default_ringtone);
            }
            // source type 16: uri
            mDefaultRingtoneItem = new PnPlaylistItem (TRACK_MERGED_DEFAULT_RINGTONE_ID, 16, defaultRingtoneTitle, lDefaultRingtoneUri,
                    0);
        }

        return mDefaultRingtoneItem;
    }

    /**
     * Reports that the playlist with this id and hash was ended, with the time since
     * mPnPlaylistStartTime; before any playlist started that field is 0, so the value equals the
     * current epoch time.
     */
    private void sendKillBroadcast (int id, int hashCode)
    {
        long killedMillis = System.currentTimeMillis() - mPnPlaylistStartTime;

        Intent killIntent = new Intent (getActionPnPlaylistIsKilledString (this));
        killIntent.putExtra (NAME_ID, id);
        killIntent.putExtra (NAME_HASH_CODE, hashCode);
        killIntent.putExtra (NAME_KILLED_MILLIS, killedMillis);
        sendBroadcast (killIntent);
    }

    /**
     * errCount is the number of errors before this one, because the caller passes
     * mErrorUnknownCount before incrementing it.
     */
    private void sendErrorBroadcast (int id, int hashCode, int errorCode, String errorHexStr, int errCount)
    {
        long errorMillis = System.currentTimeMillis() - mPnPlaylistStartTime;

        Intent killIntent = new Intent (getActionPnPlaylistMediaPlayerErrorString (this));
        killIntent.putExtra (NAME_ID, id);
        killIntent.putExtra (NAME_HASH_CODE, hashCode);
        killIntent.putExtra (NAME_ERROR_CODE, errorCode);
        killIntent.putExtra (NAME_ERROR_HEXSTR, errorHexStr);
        killIntent.putExtra (NAME_ERROR_COUNT, errCount);
        killIntent.putExtra (NAME_ERROR_MILLIS, errorMillis);
        sendBroadcast (killIntent);
    }

    /**
     * Sent each time a streamed track restarts under repeat mode 1.
     */
    private void sendTrackEndedBroadcast (int id, int hashCode)
    {
        Intent killIntent = new Intent (getActionPnPlaylistTrackEndedString (this));
        killIntent.putExtra (NAME_ID, id);
        killIntent.putExtra (NAME_HASH_CODE, hashCode);
        sendBroadcast (killIntent);
    }

    /**
     * Broadcasts the current state under the given action; callers pass -1 as newVolumePct100 when
     * the notice carries no volume.
     */
    private void notifyChange (String what, int noticeCode, int newVolumePct100)
    {
        boolean mDefaultRingtone = false;
        // Same condition that the error and TRACK_ENDED paths use to decide that the default
        // ringtone has taken over, so the reported id and item match what is playing.
        if ((mPnPlaylistConfig != null) &&
                mPnPlaylistConfig.mOnErrorPlayDefault &&
                (mErrorUnknownCount >= mPnPlaylistConfig.mOnErrorMaxTries))
        { mDefaultRingtone = true; }
        Intent intent = new Intent (what);
        intent.putExtra (NAME_HASH_CODE, mHashCode);
        intent.putExtra (NAME_NOTIFY_CODE, noticeCode);
        // The id is -1 without a config, the fixed default-ringtone id while in fallback, and the
        // alarm database id otherwise.
        intent.putExtra (NAME_ID, (mPnPlaylistConfig != null) ? (mDefaultRingtone ? TRACK_MERGED_DEFAULT_RINGTONE_ID : mPnPlaylistConfig.mDbAlarmConfig.mAlarmDbId) : -1);
        intent.putExtra (NAME_PLAYING, mIsSupposedToBePlaying);
        intent.putExtra (NAME_VOLUME_PCT100, newVolumePct100);
        // The current item is left out when the position is outside the list, such as -1 before
        // the first pick.
        if (mDefaultRingtone)
        { intent.putExtra (NAME_CURRENT_ITEM, getDefaultRingtone (mContext)); }
        else if ((mPnPlaylistItemsList != null) &&
                (mPnPlaylistPos >= 0) && (mPnPlaylistPos < mPnPlaylistItemsList.size()))
        { intent.putExtra (NAME_CURRENT_ITEM, mPnPlaylistItemsList.get (mPnPlaylistPos)); }

        sendBroadcast (intent);
    }

    /**
     * Runs on the handler's looper for each player message; named codes are handled first and
     * every other what value is treated as a player error.
     */
    private void handleMediaplayerMessage (Message msg)
    {
        switch (msg.what)
        {
            /*
                * MEDIA_PLAYER_TRACK_STARTED
                */
            case MediaplayerHandler.TRACK_STARTED:
            {
                notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_MEDIA_PLAYER_TRACK_STARTED, -1);
            }
            break;
            /*
                * Increase volume step by step while ringing
                */
            case MediaplayerHandler.VOLUME_AUTO_INC:
            {
                // The ramp runs only while all four values are positive; pause sets mVolumePct100
                // to -1, so later ticks do nothing. Example: start 2500, step 2500, end 10000
                // gives 5000, 7500, 10000, and then no further tick is posted.
                if ((mVolumePct100 > 0) && (mVolumeIncInterval > 0) && (mVolumeIncStep > 0) && (mVolumeIncEndPct100 > 0))
                {
                    Log.w (TAG, "VOLUME_AUTO_INC: mVolumePct100=" + mVolumePct100 + ", mVolumeIncInterval=" + mVolumeIncInterval + ", mVolumeIncStep=" +
                            mVolumeIncStep + ", mVolumeIncEndPct100=" + mVolumeIncEndPct100);
                    if (mVolumePct100 < mVolumeIncEndPct100)
                    {
                        // The last step is clamped, so with end 9000 a step from 7500 lands on
                        // 9000 rather than 10000.
                        mVolumePct100 += mVolumeIncStep;
                        if (mVolumePct100 > mVolumeIncEndPct100)
                        { mVolumePct100 = mVolumeIncEndPct100; }
                        mPnNativeStreamPlayer.setVolume ((float) mVolumePct100 / 10000.0f);
                        // Each tick posts the next one, so removing VOLUME_AUTO_INC messages is
                        // enough to halt the ramp.
                        if (mVolumePct100 < mVolumeIncEndPct100)
                        { mMediaplayerHandler.sendEmptyMessageDelayed (MediaplayerHandler.VOLUME_AUTO_INC, mVolumeIncInterval); }
                    }
                    else
                    {
                        Log.w (TAG, "VOLUME_AUTO_INC: mVolumePct100=" + mVolumePct100 + " < mVolumeIncEndPct100=" + mVolumeIncEndPct100 + ", mVolumeIncInterval(" +
                                mVolumeIncInterval + ") > 0 && mVolumeIncStep(" + mVolumeIncStep + ") > 0");
                        mMediaplayerHandler.removeMessages (MediaplayerHandler.VOLUME_AUTO_INC);
                    }
                }
                else if (mVolumePct100 >= 0)
                {
                    Log.e (TAG, "VOLUME_AUTO_INC: mVolumePct100(" + mVolumePct100 + ") > 0, mVolumeIncInterval(" + mVolumeIncInterval + ") > 0 && mVolumeIncStep(" +
                            mVolumeIncStep + ") > 0 && mVolumeIncEndPct100(" + mVolumeIncEndPct100 + ") > 0");
                }
            }
            break;
            /*
                * TRACK_PLAYER_STALLED
                */
            case MediaplayerHandler.TRACK_PLAYER_STALLED:
            {
                // A stall skips to the next track; the force flag, and with it wrapping at the
                // list end, is added only while playback is expected.
                if (mIsSupposedToBePlaying)
                { next (GET_TYPE_PLAY | GET_TYPE_FORCE | GET_TYPE_NEXT); }
                else
                { next (GET_TYPE_PLAY | GET_TYPE_NEXT); }
            }
            break;
            /*
                * TRACK_ENDED
                */
            case MediaplayerHandler.TRACK_ENDED:
            {
                // repeat mode 1: play the same track again
                if ((mPnPlaylistConfig != null) && (mPnPlaylistConfig.mRepeatMode == 1))
                {
                    // Once the default ringtone has taken over, each repeat plays it instead of
                    // the list item.
                    if (mPnPlaylistConfig.mOnErrorPlayDefault &&
                            (mErrorUnknownCount >= mPnPlaylistConfig.mOnErrorMaxTries))
                    {
                        Log.w (TAG, "TRACK_ENDED! play default Alarm again!");
                        playDefaultAlarm (false);
                    }
                    else
                    {
                        // Streamed tracks announce every restart before the rewind and reload.
                        if (mPnPlaylistConfig.mStreamedTrack)
                        { sendTrackEndedBroadcast (mPnPlaylistId, mHashCode); }
                        Log.w (TAG, "TRACK_ENDED! play same again! Count=" + mPnPlaylistItemsList.size() + ",Pos=" + mPnPlaylistPos + ",'" +
                                mPnPlaylistItemsList.get (mPnPlaylistPos).mUri + "'");
                        // Rewinds, then reloads the same item; mPnPlaylistPos must be a valid
                        // index here.
                        seek (0);
                        playPnPlaylistItem (mPnPlaylistItemsList.get (mPnPlaylistPos));
                    }
                }
                else
                {
                    Log.w (TAG, "TRACK_ENDED! play next song!, mPnPlaylistConfig(" + (mPnPlaylistConfig != null) + ") != null,mRepeateMode=" +
                            (mPnPlaylistConfig != null ? mPnPlaylistConfig.mRepeatMode : -1) + ",mShuffleMode=" + (mPnPlaylistConfig != null ? mPnPlaylistConfig.mShuffleMode : -1));
                    // Not forced, so with repeat mode 0 the last track ending makes getSong return
                    // -1 and allSongsPlayed runs.
                    next (GET_TYPE_PLAY | GET_TYPE_NEXT);
                }
            }
            break;
            /*
                * Alarm Killer
                */
            case MediaplayerHandler.KILLER:
            {
                Log.v (TAG, "*********** Alarm killer triggered ***********");
                // arg1 and arg2 carry the id and hash captured when playPlayList posted the
                // message, not the current fields.
                sendKillBroadcast (msg.arg1, msg.arg2);
                Log.i (TAG, "mMediaplayerHandler: KILLER stopSelf(), msg.arg1=" + msg.arg1 + ",msg.arg2" + msg.arg2 + ", mServiceStartId=" + mServiceStartId);
                stopSelf();
            }
            break;
            /*
                * ERROR Code
                */
            default:
            {
                // arg1 is only logged; msg.obj, when present, must be a String error code.
                final int pref = msg.arg1;
                final int errWhat = msg.what;
                String errCode = (String) msg.obj;
                if (errCode == null)
                { errCode = Integer.toHexString (msg.what); }

                // Errors are ignored unless a playlist is active and the player still exists.
                if ((mPnPlaylistId >= 0) && (mHashCode != 0) && (mPnNativeStreamPlayer != null))
                {
                    // Post-increment: with mOnErrorMaxTries 3, the first error reports 0 and
                    // leaves 1, the second reports 1 and leaves 2, both skip ahead; the third
                    // reports 2, reaches 3 and takes the fallback branch.
                    sendErrorBroadcast (mPnPlaylistId, mHashCode, errWhat, errCode, mErrorUnknownCount++);
                    if (mErrorUnknownCount < mPnPlaylistConfig.mOnErrorMaxTries)
                    {
                        // stop(false) keeps mIsSupposedToBePlaying, so the check below still sees
                        // the state from before the error.
                        stop (false);
                        if (mIsSupposedToBePlaying)
                        {
                            // play next
                            next (GET_TYPE_PLAY | GET_TYPE_FORCE | GET_TYPE_NEXT | ((errWhat != 0) ? GET_TYPE_ON_ERROR : 0));
                            Log.w (TAG, "handleMediaplayerMessage: pref=" + pref + ",next(true , true, " + (errWhat != 0) + ")");
                        }
                        else
                        {
                            // Only errWhat 0 omits GET_TYPE_ON_ERROR; that flag lets next and
                            // getNewPos go on even with an empty or single-item list under repeat
                            // mode 0.
                            next (GET_TYPE_PLAY | GET_TYPE_NEXT | ((errWhat != 0) ? GET_TYPE_ON_ERROR : 0));
                            Log.w (TAG, "handleMediaplayerMessage: pref=" + pref + ",next(false, true, " + (errWhat != 0) + ")");
                        }
                    }
                    else
                    {
                        // Fallbacks in priority order: switch to the default alarm, stop and send
                        // a stopped-on-error notice, or only send the kill broadcast.
                        if (mPnPlaylistConfig.mOnErrorPlayDefault)
                        {
                            stop (false);
                            playDefaultAlarm (true);
                            Log.w (TAG, "handleMediaplayerMessage: pref=" + pref + ",playDefaultAlarm()");
                        }
                        else if (mPnPlaylistConfig.mOnErrorSendNotice)
                        {
                            // The player is stopped, released and the idle stop scheduled before
                            // the state is cleared, so the notice still carries the old hash and
                            // id.
                            stop (true);
                            mPnNativeStreamPlayer.release (0, "PnPlaylistPlayerService: error stopped");
                            synchronized (this)
                            {
                                mDelayedStopHandler.removeCallbacksAndMessages (null);
                                Message msgDelayStop = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
                                mDelayedStopHandler.sendMessageDelayed (msgDelayStop, mDelayedStopTime);
                                notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_MEDIA_PLAYER_STOPPED_ON_ERROR, -1);
                                // Clearing the hash and list lets the next CMD_PLAY_PLAYLIST start
                                // instead of being reported as running, and a zero hash no longer
                                // holds off the delayed stop.
                                mPnPlaylistId = -1;
                                mHashCode = 0;
                                mPnPlaylistItemsList = null;
                                mPnPlaylistConfig = null;
                            }
                        }
                        else
                        {
                            // Only the broadcast is sent; player and playlist state are left
                            // unchanged here.
                            sendKillBroadcast (mPnPlaylistId, mHashCode);
                            Log.w (TAG, "handleMediaplayerMessage: sendKillBroadcast(),what=" + msg.what + ", pref=" + pref + ",playDefaultAlarm()");
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle message from application
     */
    protected void MessageHandler (int msgCode, Intent intent)
    {
        // Called from onStartCommand, the command receiver and DelayedStopHandler; the handler
        // passes a null intent.
        switch (msgCode)
        {
            case MSG_FORCE_STOP_SERVICE:
            case MSG_DELAYED_STOP:
            {
                synchronized (this)
                {
                    mDelayedStopHandler.removeCallbacksAndMessages (msgCode);
                    // A delayed stop is skipped while anything is active, and nothing is reposted
                    // here, so a later idle transition or start command has to schedule it again.
                    // MSG_FORCE_STOP_SERVICE ignores these conditions.
                    if ((msgCode == MSG_DELAYED_STOP) && (mIsSupposedToBePlaying || (mHashCode != 0) || mPausedByTransientLossOfFocus || mServiceInUse || mMediaplayerHandler.hasMessages (MediaplayerHandler.TRACK_ENDED)))
                    {
                        Log.v (TAG, "MessageHandler(MSG_DELAYED_STOP) mIsSupposedToBePlaying=" + mIsSupposedToBePlaying + ",mHashCode=" +
                                mHashCode + ",mPausedByTransientLossOfFocus=" + mPausedByTransientLossOfFocus + ",mServiceInUse=" + mServiceInUse + ",TRACK_END=" +
                                mMediaplayerHandler.hasMessages (MediaplayerHandler.TRACK_ENDED));
                    }
                    else if (mServiceStartId >= 0)
                    {
                        if ((mThread != null) && mThread.isAlive ())
                        { mThread.interrupt (); }
                        Log.i (TAG, "MessageHandler(" + ((msgCode == MSG_DELAYED_STOP) ? "MSG_DELAYED_STOP" : "MSG_FORCE_STOP_SERVICE") + ") stopSelf(" + mServiceStartId + ")");
                        // stopSelf(int) ends the service only when the id is the most recent start
                        // id; after the reset to -1 further stop messages just log that the
                        // service is already stopped.
                        stopSelf (mServiceStartId);
                        mServiceStartId = -1;
                    }
                    else
                    { Log.w (TAG, "MessageHandler(" + ((msgCode == MSG_DELAYED_STOP) ? "MSG_DELAYED_STOP" : "MSG_FORCE_STOP_SERVICE") + ") already stopped"); }
                }
            }
            break;

            case MSG_SET_DELAYED_STOP_TIME:
            {
                mDelayedStopHandler.removeCallbacksAndMessages (msgCode);
                if (intent != null)
                {
                    int newTime = intent.getIntExtra (NAME_DELAYED_STOP_TIME, -1);
                    // Only positive values replace the time; an already pending delayed stop keeps
                    // its old delay until something reposts it.
                    if (newTime > 0)
                    {
                        Log.v (TAG, "MessageHandler(CMD_SET_DELAYED_STOP_TIME), " + NAME_DELAYED_STOP_TIME + "(" + newTime + "), old(" + mDelayedStopTime + ")");
                        mDelayedStopTime = newTime;
                    }
                    else
                    { Log.e (TAG, "MessageHandler(CMD_SET_DELAYED_STOP_TIME), invalid " + NAME_DELAYED_STOP_TIME + "(" + newTime + ") <= 0"); }
                }
                else
                { Log.w (TAG, "MessageHandler(MSG_SET_DELAYED_STOP_TIME) intent=null"); }
            }
            break;

            case MSG_UPDATE_DELAYED_STOP_TIME:
            {
                mDelayedStopHandler.removeCallbacksAndMessages (msgCode);
                Log.v (TAG, "MessageHandler(MSG_UPDATE_DELAYED_STOP_TIME), " + NAME_DELAYED_STOP_TIME + "(" + mDelayedStopTime + ")");
                // Replaces any pending delayed stop with one using the current mDelayedStopTime.
                mDelayedStopHandler.removeCallbacksAndMessages (MSG_DELAYED_STOP);
                Message msg = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
                mDelayedStopHandler.sendMessageDelayed (msg, mDelayedStopTime);
            }
            break;

            case MSG_MP_VOLUME_INC:
            {
                if ((mPnPlaylistId >= 0) && (mPnPlaylistConfig != null))
                {
                    Log.v (TAG, "MSG_MP_VOLUME_INC: mPnPlaylistId(" + mPnPlaylistId + ") >= 0 && mPnPlaylistConfig != null");
                    // The player returns the new volume as a percentage or a negative value, and
                    // only non-negative results are announced.
                    int ret = mPnNativeStreamPlayer.setVolumeInc (mPnPlaylistConfig.mDbAlarmConfig.mStreamType); // this return a pct value
                    if (ret >= 0)
                    { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_VOLUME_INC, ret); }
                }
                else
                {
                    Log.e (TAG, "MSG_MP_VOLUME_INC: mPnPlaylistId(" + mPnPlaylistId + ") < 0 || mPnPlaylistConfig(" +
                            ((mPnPlaylistConfig != null) ? false : true) + ") == null");
                }
            }
            break;

            case MSG_MP_VOLUME_DEC:
            {
                if ((mPnPlaylistId >= 0) && (mPnPlaylistConfig != null))
                {
                    Log.v (TAG, "MSG_MP_VOLUME_DEC: mPnPlaylistId(" + mPnPlaylistId + ") >= 0 && mPnPlaylistConfig != null");
                    int ret = mPnNativeStreamPlayer.setVolumeDec (mPnPlaylistConfig.mDbAlarmConfig.mStreamType); // this return percent value
                    if (ret >= 0)
                    { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_VOLUME_DEC, ret); }
                }
                else
                {
                    Log.e (TAG, "MSG_MP_VOLUME_DEC: mPnPlaylistId(" + mPnPlaylistId + ") < 0 || mPnPlaylistConfig(" +
                            ((mPnPlaylistConfig != null) ? false : true) + ") == null");
                }
            }
            break;

            case MSG_MP_PAUSE_TOGGLE:
            {
                if (mIsSupposedToBePlaying)
                {
                    pause ();
                    mPausedByTransientLossOfFocus = false;
                }
                else
                { play (); }
            }
            break;

            case MSG_MP_PAUSE:
            {
                pause ();
                mPausedByTransientLossOfFocus = false;
            }
            break;

            case MSG_MP_PAUSE_ZERO:
            {
                // Pauses, which also ends the volume ramp, then rewinds the track to its start.
                pause ();
                mPausedByTransientLossOfFocus = false;
                seek (0);
            }
            break;

            case MSG_MP_STOP:
            {
                // stop(true) also clears mIsSupposedToBePlaying and arms the idle stop.
                stop (true);
                mPausedByTransientLossOfFocus = false;
            }
            break;

            // nothing to do
            case MSG_MP_RELEASE:
            break;

            case MSG_MP_NEXT:
            {
                next (GET_TYPE_PLAY | GET_TYPE_FORCE | GET_TYPE_NEXT);
            }
            break;

            case MSG_MP_PREVIOUS:
            {
                // If we are more than two seconds in to the track then go to the beginning of the
                // current track otherwise play the previous track.
                if (position() > 2000)
                {
                    seek (0);
                    play();
                } else
                    prev (GET_TYPE_PLAY | GET_TYPE_FORCE | GET_TYPE_PREV);
            }
            break;

            case MSG_REQUEST_METADATA:
            {
                notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_REQUESTED_METADATA, -1);
            }
            break;

            default:
            {
                Log.e (TAG, "MessageHandler(): unknown msgCode=" + msgCode);
            }
            break;
        }
    }

    /**
     * Acts only on the command action carrying cmd CMD_MSG; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            String action = intent.getAction();

            if (getActionPnPlaylistPlayerServiceCmdString (context).equals (action))
            {
                String cmd = intent.getStringExtra (NAME_CMD);

                if (CMD_MSG.equals (cmd))
                {
                    // A missing NAME_MESSAGE gives -1, which MessageHandler logs as unknown.
                    int msg = intent.getIntExtra (NAME_MESSAGE, -1);
                    Log.v (TAG, "mIntentReceiver.onReceive cmd='" + cmd + "',msg=" + msg + ",action=" + action);
                    MessageHandler (msg, intent);
                }
                else
                { Log.e (TAG, "mIntentReceiver.onReceive unknown command='" + cmd + "',action=" + action); }
            }
        }
    };

    /**
     * Playback is stopped and the service goes idle whether or not a path is given; the path is
     * only checked so its absence can be logged.
     */
    public void closeExternalStorageFiles (String storagePath)
    {
        if (storagePath != null)
        {
            stop (true);
        }
        else
        {
            stop (true);
            Log.e(TAG, "storagePathe == null");
        }
    }

    public void registerExternalStorageListener()
    {
        // Registers at most once per instance; onDestroy unregisters it and clears the field.
        if (mUnMountReceiver == null)
        {
            mUnMountReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive (Context context, Intent intent)
                {
                    String action = intent.getAction();
                    if (action != null)
                    {
                        if (action.equals (Intent.ACTION_MEDIA_EJECT))
                        {
                            Uri data = intent.getData();
                            String storagePath = (data != null) ? data.getPath() : null;
                            closeExternalStorageFiles (storagePath);
                        }
                        else if (action.equals (Intent.ACTION_MEDIA_MOUNTED))
                        { mMediaMountedCount++; }
                    }
                }
            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction (Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction (Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject broadcasts carry a file: data URI, so the filter needs this
            // scheme to match them.
            iFilter.addDataScheme ("file");
            registerReceiver (mUnMountReceiver, iFilter);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.w (TAG, "onCreate() called!");

        // Kept for getDefaultRingtone calls made from notifyChange.
        mContext = getBaseContext();
        mVibrator = (Vibrator) getSystemService (Context.VIBRATOR_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
        // Starting to listen delivers the current call state at once; mPhoneStateListener compares
        // against mTelephonyInitialCallState so that first report does not end a running alarm.
        mTelephonyManager.listen (mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Register for Storage state broadcasts
        registerExternalStorageListener();

        mPnNativeStreamPlayer = new PnStreamPlayer (this);
        // Player events are routed to MediaplayerHandler, and the player exists before the command
        // receiver below can deliver commands.
        mPnNativeStreamPlayer.setHandler (mMediaplayerHandler);

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction (getActionPnPlaylistPlayerServiceCmdString (this));

        registerReceiver (mIntentReceiver, commandFilter);

        // Both wake locks stay held for the whole service life and are released only in onDestroy.
        PnPlaylistPlayerServiceWakeLock.acquireCpuWakeLock (this);
        PnPlaylistPlayerServiceWakeLock.acquireWiFiWakeLock (this);

        // Arms the idle stop so a service started without a playlist still ends after
        // mDelayedStopTime.
        Message msg = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
        mDelayedStopHandler.sendMessageDelayed (msg, mDelayedStopTime);

        uiHandler = new Handler();
    }

    @Override
    public void onDestroy()
    {
        Log.i (TAG, "onDestroy() called!");

        if (mIsSupposedToBePlaying)
        { Log.e (TAG, "Service being destroyed while still playing."); }
        // stop playing, or it will continue after service is destroyed
        stop (true);

        // Cancels any repeating vibration started by playPlayList.
        mVibrator.cancel();
        mVibrator = null;
        mTelephonyManager.listen (mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Detaching the handler before release keeps the player from posting events into a service
        // that is going away.
        mPnNativeStreamPlayer.setHandler (null);
        mPnNativeStreamPlayer.release (0, "PnPlaylistPlayerService(): onDestroy()");
        mPnNativeStreamPlayer = null;
        // make sure there aren't any other messages coming
        mDelayedStopHandler.removeCallbacksAndMessages (null);
        // Drops queued ramp ticks, KILLER and track messages so none of them runs after the player
        // is gone.
        mMediaplayerHandler.removeCallbacksAndMessages (null);

        unregisterReceiver (mIntentReceiver);

        if ((mThread != null) && (mThread.isAlive()))
        {
            Log.e (TAG, "onDestroy: mThread is alive :(, calling interrupt()");
            mThread.interrupt();
        }

        // Sent after stop(true), so the notice reports not playing.
        notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_SERVICE_IS_DESTROYED, -1);

        if (mUnMountReceiver != null)
        {
            unregisterReceiver (mUnMountReceiver);
            mUnMountReceiver = null;
        }

        mThread = null;
        PnPlaylistPlayerServiceWakeLock.releaseWiFiLock();
        PnPlaylistPlayerServiceWakeLock.releaseCpuLock();

        super.onDestroy();
    }

    /**
     * Any call state other than idle and other than the one seen at playlist start sends the kill
     * broadcast and stops the service.
     */
    private PhoneStateListener mPhoneStateListener =
            new PhoneStateListener()
            {
                @Override
                public void onCallStateChanged (int state, String ignored)
                {
                    // The user might already be in a call when the alarm fires. When
                    // we register onCallStateChanged, we get the initial in-call state
                    // which kills the alarm. Check against the initial call state so
                    // we don't kill the alarm during a call.
                    if ((state != TelephonyManager.CALL_STATE_IDLE) && (state != mTelephonyInitialCallState))
                    {
                        sendKillBroadcast (mPnPlaylistId, mHashCode);
                        Log.i (TAG, "mPhoneStateListener: stopSelf() mServiceStartId=" + mServiceStartId);
                        stopSelf();
                    }
                }
            };

    /**
     * Binding cancels all pending delayed stops; mServiceInUse then keeps later ones from stopping
     * the service.
     */
    @Override
    public IBinder onBind (Intent intent)
    {
        Log.i (TAG, "onBind() called!");
        mDelayedStopHandler.removeCallbacksAndMessages (null);
        mServiceInUse = true;
        return mBinder;
    }

    /**
     * A rebind cancels delayed stops just as onBind does.
     */
    @Override
    public void onRebind (Intent intent)
    {
        super.onRebind (intent);
        Log.i (TAG, "onRebind() called!");
        mDelayedStopHandler.removeCallbacksAndMessages (null);
        mServiceInUse = true;
    }

    /**
     * Returning true makes the system call onRebind for later binds; the service stops at once
     * only when nothing is playing and playback was not paused by focus loss.
     */
    @Override
    public boolean onUnbind (Intent intent)
    {
        Log.i (TAG, "onUnbind() called!");
        mServiceInUse = false;

        if (!mIsSupposedToBePlaying && !mPausedByTransientLossOfFocus)
        {
            // No active playlist, OK to stop the service right now
            Log.i (TAG, "onUnbind(): stopSelf(" + mServiceStartId + ")");
            stopSelf (mServiceStartId);
            mServiceStartId = -1;
        }

        return true;
    }

    /**
     * Raw resources live inside the package file, so the player gets the descriptor together with
     * the resource's offset and length; the descriptor is closed after setDataSource returns, and
     * nothing is set when it is null.
     */
    private void setDataSourceFromResource (Resources resources, PnStreamPlayer player, int res) throws IOException
    {
        AssetFileDescriptor afd = resources.openRawResourceFd (res);
        if (afd != null)
        {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    /**
     * Prepares the player for the current data source.
     * When the player can't be prepared, the service goes to idle state.
     */
    private void startPlayingUri (PnStreamPlayer player, boolean isStreamed, DbAlarmConfig inDbAlarmConfig)
            throws IOException, IllegalArgumentException, IllegalStateException
    {
        // The local variable hides the field: this.mVolumePct100 is used while a ramp is active (0
        // or more), otherwise the configured volume.
        int mVolumePct100 = inDbAlarmConfig.mVolumePct100;
        int streamType = inDbAlarmConfig.mStreamType;
        // A failed prepare moves the service to idle, which arms the delayed stop.
        if (!player.prepare (streamType, isStreamed, (this.mVolumePct100 >= 0) ? this.mVolumePct100 : mVolumePct100))
        { gotoIdleState(); }
    }

    /**
     * Loads one item into the player and prepares it; mPnPlaylistConfig must be non-null. Any
     * exception switches to the bundled fallback ringtone, and a second failure leaves the player
     * silent.
     */
    private void playPnPlaylistItem (PnPlaylistItem pnPlaylistItem)
    {
        try
        {
            // During a call a bundled in-call sound at IN_CALL_VOLUME replaces the item.
            if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
            {
                Log.v (TAG, "Using the in-call alarm");
                mPnNativeStreamPlayer.setVolume (IN_CALL_VOLUME);
                setDataSourceFromResource (getResources(), mPnNativeStreamPlayer, R.raw.in_call_alarm);
            }
            else
            {
                if (pnPlaylistItem == null)
                {
                    // A null item turns the playlist into a single position, so getSong and later
                    // track-end handling stay on index 0.
                    preparePlayList (1);
                    getSong (GET_TYPE_FIRST);
                    pnPlaylistItem = getDefaultRingtone (this);
                    Log.v (TAG, "Using default alarm: " + pnPlaylistItem.mUri.toString());
                }
                Log.v (TAG, "mUri='" + pnPlaylistItem.mUri + "'");
                mPnNativeStreamPlayer.setDataSource (pnPlaylistItem.mUri, pnPlaylistItem.mSrcType, pnPlaylistItem.mAltBitRate); //get ring tone
            }
            // isStreamed is always false here, whatever mStreamedTrack says.
            startPlayingUri (mPnNativeStreamPlayer, false, mPnPlaylistConfig.mDbAlarmConfig);
        }
        catch (Exception ex)
        {
            // The alert may be on the sd card which could be busy right now.
            // Use the fallback ringtone.
            try
            {
                Log.v (TAG, "Using the fallback ringtone");
                setDataSourceFromResource (getResources(), mPnNativeStreamPlayer, R.raw.fallbackring);
                startPlayingUri (mPnNativeStreamPlayer, false, mPnPlaylistConfig.mDbAlarmConfig);
            }
            catch (Exception ex2)
            {
                // At this point we just don't play anything.
                Log.e (TAG, "Failed to play fallback ringtone", ex2);
            }
        }
    }

    /**
     * Switches the rest of the playlist to the default ringtone; with stopFirst the player is
     * stopped before the new source is set.
     */
    public void playDefaultAlarm (boolean stopFirst)
    {
        if (stopFirst)
        { stop (false); }

        // A new config built from the current one with shuffle off and repeat mode 1, so later
        // TRACK_ENDED messages replay instead of advancing.
        PnPlaylistConfig pnPlaylistConfig = new PnPlaylistConfig (mPnPlaylistConfig);
        pnPlaylistConfig.mShuffleMode = 0; // no shuffle
        pnPlaylistConfig.mRepeatMode = 1;  // repeat the same track

        mPnPlaylistConfig = pnPlaylistConfig;

        PnPlaylistItem pnPlaylistItem = getDefaultRingtone (this);
        playPnPlaylistItem (pnPlaylistItem);

        Log.w (TAG, "playDefaultAlarm: stopFirst=" + stopFirst);
        // Set after the start attempt, so it holds even if preparation failed and the service went
        // idle.
        mIsSupposedToBePlaying = true; // force supposed to be playing because some errors can occur
    }

    /**
     * Starts the list in mPnPlaylistItemsList with mPnPlaylistConfig, both set by the caller
     * first, and arms the volume ramp, vibration and the KILLER timeout.
     */
    private void playPlayList()
    {
        synchronized (this)
        {
            // stop() is stop(false): the previous track stops without the idle transition.
            stop();
            preparePlayList (mPnPlaylistItemsList.size());

            // With one item the position starts at 0; otherwise at -1 so the first pick lands on a
            // real index.
            mPnPlaylistPos = ((mPnPlayListLen == 1) ? 0 : -1);
            // With shuffle mode 0 GET_TYPE_FIRST sets position 0; with shuffle on, a random
            // unplayed slot is picked and marked.
            int newPos = getSong (GET_TYPE_FIRST);

            if (mPnPlaylistConfig.mDbAlarmConfig.mVolumeAutoInc != 0)
            {
                // mVolumeAutoInc packs three fields: bits 16 to 25 hold the interval in seconds,
                // bits 26 to 31 the step in hundreds, bits 0 to 15 the end volume. Interval field
                // 5, step field 10 and end 8000 give 5000 ms, 1000 and 8000.
                mVolumeIncInterval = ((mPnPlaylistConfig.mDbAlarmConfig.mVolumeAutoInc >> 16) & 0x3ff) * 1000;
                mVolumeIncStep = ((mPnPlaylistConfig.mDbAlarmConfig.mVolumeAutoInc >> 26) & 0x3f) * 100;
                mVolumeIncEndPct100 = mPnPlaylistConfig.mDbAlarmConfig.mVolumeAutoInc & 0xffff;
                // The ramp starts from the configured volume; when mVolumeAutoInc is 0 the ramp
                // fields keep their earlier values.
                mVolumePct100 = mPnPlaylistConfig.mDbAlarmConfig.mVolumePct100;
            }
            // start the auto increment a bit later than the first interval
            mMediaplayerHandler.sendEmptyMessageDelayed (MediaplayerHandler.VOLUME_AUTO_INC, mVolumeIncInterval + 3000);
            Log.w (TAG, "startPlayingUri(): VOLUME_AUTO_INC started!, mVolumeIncInterval(" + mVolumeIncInterval + ") > 0 && mVolumeIncStep(" + mVolumeIncStep + ") > 0 && mVolumeIncEndPct100(" + mVolumeIncEndPct100 + ") > 0");

            Log.w (TAG, "playPlayList(): mPnPlaylistPos=" + mPnPlaylistPos + ",newPos=" + newPos + ",mPnPlayListLen=" + mPnPlayListLen);

            // newPos is -1 only when getSong finds nothing; nothing starts then, but vibration,
            // KILLER and the playing flag are still set below.
            if (newPos >= 0)
            { playPnPlaylistItem (mPnPlaylistItemsList.get (newPos)); }
            else
            {
                Log.e (TAG, "playPlayList(): mPnPlaylistPos=" + mPnPlaylistPos + ",newPos=" + newPos + ",mPnPlayListLen=" + mPnPlayListLen);
            }

            // The vibration repeats until cancel(), which the stop command and onDestroy call.
            if (mPnPlaylistConfig.mDbAlarmConfig.mVibrateIsOn)
            { mVibrator.vibrate (sVibratePattern, 0); }
            else
            { mVibrator.cancel(); }

            // The timeout carries the current id and hash; CMD_STOP_PLAYLIST removes it.
            if (mPnPlaylistConfig.mDbAlarmConfig.mKillerTime > 0)
            {
                // Alarm Killer after KillTime
                mMediaplayerHandler.sendMessageDelayed (mMediaplayerHandler.obtainMessage (MediaplayerHandler.KILLER, mPnPlaylistId, mHashCode), mPnPlaylistConfig.mDbAlarmConfig.mKillerTime);
            }

            mIsSupposedToBePlaying = true;
            // Taken after playback was started; kill and error durations count from here.
            mPnPlaylistStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Arms a fresh delayed stop and leaves the foreground state, removing its notification.
     */
    private void gotoIdleState()
    {
        Log.d (TAG, "gotoIdleState() called");
        mDelayedStopHandler.removeCallbacksAndMessages (null);
        Message msg = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
        mDelayedStopHandler.sendMessageDelayed (msg, mDelayedStopTime);
        stopForeground (true);
        Log.d (TAG, "gotoIdleState() leaving");
    }

    /**
     * Stops playback.
     * @param remove_status_icon    True if the playback should stop and the status icon should be removed.
     *                              False if playback should stop and the status icon should stay in the
     *                              status bar with the paused icon.
     * @return the new player state
     */
    private int stop (boolean remove_status_icon)
    {
        // Without a player, 1 is returned and oldResult equals it, so no stopped notice is sent.
        int result = 1;
        int oldResult = result;

        if (mPnNativeStreamPlayer != null)
        {
            oldResult = mPnNativeStreamPlayer.getMediaPlayerState();
            result = mPnNativeStreamPlayer.stop (true, 0);
        }

        // With remove_status_icon false only the foreground state is dropped and
        // mIsSupposedToBePlaying is kept, which the skip and error paths read after stopping.
        if (remove_status_icon)
        { gotoIdleState(); }
        else
        { stopForeground (false); }

        if (remove_status_icon)
        {
            mIsSupposedToBePlaying = false;

            // state 9: stopped
            if (result == 9)
            {
                if (oldResult != result)
                { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_STOPPED, -1); }
                else
                { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_STOPPED_AGAIN, -1); }
            }
            // states 3 and 2: idle, state 5: playing
            else if (((result == 3) || (result == 2)) && (oldResult == 5))
            { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_STOPPED, -1); }
        }
        return result;
    }

    /**
     * Pauses playing the current stream.
     *
     * @return  state value.
     */
    public int pause()
    {
        synchronized (this)
        {
            // Pausing ends the ramp and resets mVolumePct100 to -1, so the next prepare uses the
            // configured volume.
            mMediaplayerHandler.removeMessages (MediaplayerHandler.VOLUME_AUTO_INC);
            mVolumePct100 = -1;
            int result = 1;
            int oldResult = result;

            if (mPnNativeStreamPlayer != null)
            {
                oldResult = mPnNativeStreamPlayer.getMediaPlayerState();
                result = mPnNativeStreamPlayer.pause();
            }

            // state 8: paused
            if (result == 8)
            {
                if (oldResult != result)
                { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_PAUSED, -1); }
                else
                { notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_PAUSED_AGAIN, -1); }
            }

            if (mIsSupposedToBePlaying)
            {
                mIsSupposedToBePlaying = false;
            }
            return result;
        }
    }

    /**
     * Every path except an invalid play command reposts the delayed stop and returns START_STICKY;
     * after a restart the system delivers a null intent, handled in the last branch.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        // Saved before the update so the code can tell a fresh start from one arriving while an
        // earlier start is still active.
        final int oldServiceStartId = mServiceStartId;
        String action, cmd;

        if (intent != null)
        {
            action = intent.getAction();
            cmd = (String) intent.getStringExtra (NAME_CMD);

            Log.i (TAG, "onStartCommand  startId=" + startId + "(" + mServiceStartId + ")"
                    + ",flags=" + Integer.toHexString (flags) + ",cmd='" + cmd + "', action=" + action);
            mServiceStartId = startId;
            // Cancels the pending stop while the command runs; it is reposted after the command
            // branches.
            mDelayedStopHandler.removeCallbacksAndMessages (null);

            if (CMD_PLAY_PLAYLIST.equals (cmd))
            {
                // An earlier start id together with a live hash means a playlist is running; the
                // new playlist is dropped and RUNNING is reported.
                if ((oldServiceStartId >= 0) && (mHashCode != 0))
                {
                    Log.v (TAG, "onStartCommand() CMD_READ_PLAY_LIST, oldServiceStartId(" + oldServiceStartId + ") >= 0" +
                            ", stopSelf(" + startId + "), START_NOT_STICKY");
                    notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_PLAY_PLAYLIST_RUNNING, -1);
                }
                else
                {
                    synchronized (this)
                    {
                        int hashCode = intent.getIntExtra (NAME_HASH_CODE, 0);
                        PnPlaylistConfig playlistConfig =
                                (PnPlaylistConfig) intent.getParcelableExtra (NAME_PLAYLIST_CONFIG);
                        ArrayList<PnPlaylistItem> playListItemsList =
                                intent.getParcelableArrayListExtra (NAME_PLAYLIST_ITEMS_LIST);

                        // A playlist needs a non-zero hash, a config and at least one item;
                        // otherwise INVALID is sent and the method returns before the delayed stop
                        // is reposted.
                        if ((hashCode == 0) || (playlistConfig == null) ||
                                (playListItemsList == null) || (playListItemsList.size() <= 0))
                        {
                            Log.v (TAG, "onStartCommand() CMD_READ_PLAY_LIST, hashCode == 0" +
                                    ", stopSelf(" + startId + "), START_NOT_STICKY");
                            notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_PLAY_PLAYLIST_INVALID, -1);
                            return START_NOT_STICKY;
                        }

                        // An earlier start that carried no playlist is ended here before the new
                        // playlist takes over.
                        if ((oldServiceStartId >= 0) && (mHashCode == 0))
                        { stopSelf (oldServiceStartId); }

                        // A different alarm id ends the previous playlist with a kill broadcast; a
                        // repeat of the same id replaces it without one.
                        if ((mPnPlaylistItemsList != null) &&
                                (playlistConfig.mDbAlarmConfig.mAlarmDbId != mPnPlaylistId))
                        {
                            sendKillBroadcast (mPnPlaylistId, mHashCode);
                            Log.v (TAG, "onStartCommand() CMD_READ_PLAY_LIST, sendKillBroadcast(), hashCode=" + hashCode +
                                    ", stopSelf(" + startId + "), START_STICKY");
                        }

                        // All four fields must be set before playPlayList, which reads the list
                        // and config and posts KILLER with the id and hash.
                        mPnPlaylistItemsList = playListItemsList; // playlist from the intent
                        mPnPlaylistConfig = playlistConfig;
                        mHashCode = hashCode;
                        mPnPlaylistId = playlistConfig.mDbAlarmConfig.mAlarmDbId;
                        playPlayList();
                        // Reset after playPlayList and before the STARTED notice, so errors from
                        // an earlier playlist do not make the notice report the default ringtone.
                        mErrorUnknownCount = 0;
                        notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_PLAY_PLAYLIST_STARTED, -1);
                        // Captured once playback has started; mPhoneStateListener treats this
                        // state as harmless.
                        mTelephonyInitialCallState = mTelephonyManager.getCallState();
                    }
                }
            }
            else if (CMD_STOP_PLAYLIST.equals (cmd))
            {
                synchronized (this)
                {
                    // The ramp is ended first so no tick touches the player during release.
                    mMediaplayerHandler.removeMessages (MediaplayerHandler.VOLUME_AUTO_INC);
                    mVolumePct100 = -1;
                    // Reposts the idle stop so the service can end once the playlist is released.
                    mDelayedStopHandler.removeCallbacksAndMessages (null);
                    Message msg = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
                    mDelayedStopHandler.sendMessageDelayed (msg, mDelayedStopTime);
                    mPausedByTransientLossOfFocus = false;

                    if ((mPnPlaylistItemsList != null) && (mPnNativeStreamPlayer != null))
                    {
                        // release returns the new player state; per the comment below, 3 and 2
                        // mean idle.
                        int result = mPnNativeStreamPlayer.release (0, "CMD_STOP_PLAYLIST");
                        // states 3 and 2: IDLE_NEW or IDLE
                        if ((result == 3) || (result == 2))
                        {
                            Log.e (TAG, "onStartCommand(CMD_STOP_PLAYLIST): newState(+" + PnStreamPlayer.MEDIAPLAYER_STATE_STR[result] + "+) == IDLE_NEW or IDLE");
                            notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_STOP_PLAYLIST_STOPPED, -1);
                            mPnPlaylistId = -1;
                            mHashCode = 0;
                            mPnPlaylistItemsList = null;
                            mPnPlaylistConfig = null;
                            // Only this branch clears mIsSupposedToBePlaying; the no-player branch
                            // below leaves it unchanged.
                            mIsSupposedToBePlaying = false;
                            // Removes the pending kill timeout so it cannot fire for a playlist
                            // that is already gone.
                            mMediaplayerHandler.removeMessages (MediaplayerHandler.KILLER);
                            if (mVibrator != null)
                            { mVibrator.cancel(); }
                        }
                        else
                        {
                            Log.e (TAG, "onStartCommand(CMD_STOP_PLAYLIST): newState(+" + PnStreamPlayer.MEDIAPLAYER_STATE_STR[result] + "+) != IDLE_NEW or IDLE");
                            // The player did not reach idle, so playlist state is kept and INVALID
                            // is reported.
                            notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_STOP_PLAYLIST_INVALID, -1);
                        }
                    }
                    else
                    {
                        // With no list or no player there is nothing to release, so the state is
                        // cleared and STOPPED is reported anyway.
                        Log.e (TAG, "onStartCommand(CMD_STOP_PLAYLIST): mPnPlaylistItemsList(" + (mPnPlaylistItemsList == null) + ") == null || mPnNativeStreamPlayer(" + (mPnNativeStreamPlayer == null) + ") == null");
                        notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_CMD_STOP_PLAYLIST_STOPPED, -1);
                        mPnPlaylistId = -1;
                        mHashCode = 0;
                        mPnPlaylistItemsList = null;
                        mPnPlaylistConfig = null;
                        mMediaplayerHandler.removeMessages (MediaplayerHandler.KILLER);
                        if (mVibrator != null)
                        { mVibrator.cancel(); }
                    }
                }
                Log.v (TAG, "onStartCommand(CMD_STOP_PLAYLIST), stopSelf(" + startId + "," + mServiceStartId +
                        "), START_NOT_STICKY");
            }
            else if (CMD_MSG.equals (cmd))
            {
                // Same routing as the command broadcast, but arriving as a start command it also
                // replaces the start id.
                int msg = intent.getIntExtra (NAME_MESSAGE, -1);
                MessageHandler (msg, intent);
                Log.v (TAG, "onStartCommand() CMD_MSG msgCode=" + msg + ", oldServiceStartId(" + oldServiceStartId + ")" +
                        " >= 0, stopSelf(" + startId + "), START_NOT_STICKY");
            }
            else if (cmd == null)
            {
                mServiceStartId = startId;
                // A start without a command clears the hash, so a later CMD_PLAY_PLAYLIST is not
                // reported as running and the delayed stop is not held off by it.
                mHashCode = 0;
            }
            else
            { Log.e (TAG, "onStartCommand() unknown command='" + cmd + "'" + ", stopSelf(" + startId + "), START_NOT_STICKY"); }
        }
        else // intent == null
        {
            Log.i (TAG, "onStartCommand  startId=" + startId + "(" + mServiceStartId + ")"
                    + ", intent=null,flags=" + Integer.toHexString (flags));
            // A null intent comes from a sticky restart; only the start id is updated.
            mServiceStartId = startId;
        }

        synchronized (this)
        {
            // Reposted after every command; when it fires, the MSG_DELAYED_STOP check decides
            // whether the service may actually stop.
            mDelayedStopHandler.removeCallbacksAndMessages (null);
            Message msg = mDelayedStopHandler.obtainMessage (MSG_DELAYED_STOP);
            mDelayedStopHandler.sendMessageDelayed (msg, mDelayedStopTime);
        }

        if (oldServiceStartId >= 0)
        {
            Log.v (TAG, "onStartCommand(): old stopSelf(" + oldServiceStartId + ")");
            stopSelf (oldServiceStartId);
            // Clients get a metadata notice whenever a new start arrives while an earlier one was
            // active.
            notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_REQUESTED_METADATA, -1);
        }

        return START_STICKY;
    }

    /**
     * Does nothing; playback is started by the playlist commands.
     */
    public void play()
    {
    }

    /**
     * Stops playback.
     *
     * @return  state value.
     */
    public int stop()
    { return stop (false); }

    /**
     * Clears only the first len marks; slots beyond len in a larger reused array are left as they
     * are.
     */
    private void clearShuffleList (int len)
    {
        for (int i = 0; i < len; i++)
        { mShuffleList[i] = 0; }
    }

    /**
     * The mark array is reused when large enough, so its length can exceed mPnPlayListLen.
     */
    private void preparePlayList (int len)
    {
        mPnPlayListLen = len;

        if ((mShuffleList == null) || (mShuffleList.length < mPnPlayListLen))
        { mShuffleList = new int[mPnPlayListLen]; }

        clearShuffleList (len);
    }

    /**
     * getNewPos uses this in every shuffle mode: it is false for zero or one position, which sends
     * getNewPos to its single-item handling.
     */
    private boolean checkShufflePlayList()
    {
        boolean isValid = true;
        if (mPnPlayListLen <= 1)
        { isValid = false; }
        else
        {
            // Grows the mark array if the length was raised without preparing it.
            if (mShuffleList.length < mPnPlayListLen)
            { preparePlayList (mPnPlayListLen); }
        }

        return isValid;
    }

    /**
     * Counts positions whose mark is 0, that is, not yet played in this round.
     */
    private int getNotUsedShuffleList (int playListLen)
    {
        int notUsed = playListLen;
        for (int i = 0; i < playListLen; i++)
        {
            if (mShuffleList[i] != 0)
            { notUsed--; }
        }

        return notUsed;
    }

    /**
     * Takes the rank-th unmarked position, with the rank from the Shuffler, and marks it with
     * notUsed. Example: marks [4,0,0,0], notUsed 3, rank 1: index 1 is rank 0, index 2 is rank 1,
     * so index 2 is picked and marked 3.
     */
    private void setNextPlayPos (int notUsed)
    {
        int pos = sRandShuffler.nextInt (notUsed);
        int old_pos = mPnPlaylistPos;
        mPnPlaylistPos = -1;
        for (int i = 0; i < mPnPlayListLen; i++)
        {
            if (mShuffleList[i] == 0)
            {
                if (pos <= 0)
                {
                    mPnPlaylistPos = i;
                    mShuffleList[i] = notUsed;
                    break;
                }
                pos--;
            }
        }
        // When no unmarked slot is found, for example with notUsed 0, the position stays where it
        // was.
        if (mPnPlaylistPos == -1)
        { mPnPlaylistPos = old_pos; }
    }

    /*
     * Shuffle mode 0 plays the list in order, any other value shuffles.
     * Repeat mode 0 stops at the end of the list, 1 keeps the current
     * position unless forced.
     */
    private int getSong (int type)
    {
        // Returns the new position, or -1 when the list is finished and the move was not forced.
        boolean forced = (type & GET_TYPE_FORCE) != 0;
        int notUsed;

        // Lists of zero or one position always resolve to index 0.
        if (mPnPlayListLen <= 1)
        { mPnPlaylistPos = 0; }
        else
        {
            modeSwitch:
            switch (mPnPlaylistConfig.mShuffleMode)
            {
                case 0:
                {
                    if ((type & GET_TYPE_NEXT) != 0)
                    {
                        if (mPnPlaylistPos < (mPnPlayListLen - 1))
                        { mPnPlaylistPos++; }
                        else
                        {
                            // At the last track: repeat 0 unforced ends the list, repeat 0 forced
                            // and repeat 1 unforced keep the position, and repeat 1 forced or any
                            // other mode wraps to 0.
                            switch (mPnPlaylistConfig.mRepeatMode)
                            {
                                case 0:
                                {
                                    if (!forced)
                                    { return -1; } // no more song to play
                                }
                                break modeSwitch;
                                case 1:
                                {
                                    if (!forced)
                                    { break modeSwitch; }
                                }
                                break;
                                default:
                                break;
                            }
                            mPnPlaylistPos = 0; // restart playlist
                        }
                        break;
                    }

                    if ((type & GET_TYPE_PREV) != 0)
                    {
                        if (mPnPlaylistPos > 0)
                        { mPnPlaylistPos--; }
                        else
                        {
                            switch (mPnPlaylistConfig.mRepeatMode)
                            {
                                case 0:
                                {
                                    if (!forced)
                                    { return -1; } // no more song to play
                                }
                                break modeSwitch;
                                case 1:
                                {
                                    if (!forced)
                                    { break modeSwitch; }
                                }
                                break;
                                default:
                                break;
                            }
                            // PREV at the first track follows the same repeat rules, wrapping to
                            // the last index instead of 0.
                            mPnPlaylistPos = mPnPlayListLen - 1; // restart playlist from the end
                        }
                        break;
                    }

                    // Without NEXT or PREV, as with GET_TYPE_FIRST, the position goes to 0.
                    mPnPlaylistPos = 0; // always start with first
                }
                break;

                default:
                {
                    // NEXT and FIRST both pick a random unplayed position.
                    if ((type & (GET_TYPE_FIRST | GET_TYPE_NEXT)) != 0)
                    {
                        notUsed = getNotUsedShuffleList (mPnPlayListLen);
                        // All played: repeat 0 unforced returns -1; repeat 0 forced and repeat 1
                        // unforced go on with notUsed 0, so setNextPlayPos leaves the position
                        // unchanged; repeat 1 forced and other modes clear the marks and start a
                        // new round.
                        if (notUsed <= 0)
                        {
                            switch (mPnPlaylistConfig.mRepeatMode)
                            {
                                case 0:
                                {
                                    if (!forced)
                                    { return -1; } // no more song to play
                                }
                                break;
                                case 1:
                                {
                                    if (!forced)
                                    { break; }
                                    clearShuffleList (mPnPlayListLen); // restart playlist
                                    notUsed = mPnPlayListLen;
                                }
                                break;
                                default:
                                {
                                    clearShuffleList (mPnPlayListLen); // restart playlist
                                    notUsed = mPnPlayListLen;
                                }
                                break;
                            }
                        }
                        setNextPlayPos (notUsed);
                        break;
                    }

                    // PREV in shuffle mode walks back through the marks; prevUsed starts above any
                    // possible mark.
                    int prevUsed = mPnPlayListLen + 1;
                    int idx = -1;
                    notUsed = mPnPlayListLen;

                    // search for the most recently played file
                    for (int i = 0; i < mPnPlayListLen; i++)
                    {
                        // The smallest non-zero mark belongs to the most recently picked position.
                        if (mShuffleList[i] != 0)
                        {
                            notUsed--;
                            if (prevUsed > mShuffleList[i])
                            {
                                prevUsed = mShuffleList[i];
                                idx = i;
                            }
                        }
                    }

                    if (notUsed <= 0)
                    {
                        switch (mPnPlaylistConfig.mRepeatMode)
                        {
                            // With the whole round played, repeat 0 returns -1 even when forced,
                            // repeat 1 unforced steps back normally, and forced or other modes
                            // start a new round at a random position.
                            case 0:
                            { return -1; } // no more song to play
                            case 1:
                            {
                                if (forced == false)
                                { break; }
                            }
                            // no break, restart playlist
                            default:
                            {
                                clearShuffleList (mPnPlayListLen); // restart playlist
                                notUsed = mPnPlayListLen;
                                prevUsed = notUsed + 1;
                                idx = -1;
                            }
                            break;
                        }
                    }

                    if (idx != -1)
                    {
                        int retVal = -1;

                        // the file played before has the next higher mark
                        for (int i = 0; i < mPnPlayListLen; i++)
                        {
                            // The position picked just before the latest one carries the next
                            // larger mark. Example: marks [3,0,2] give idx 2 with mark 2; mark 3
                            // is at index 0, so index 2 is unmarked and the position moves to 0.
                            if ((mShuffleList[i] != 0) && (mShuffleList[i] == (prevUsed + 1)))
                            {
                                retVal = i;
                                break;
                            }
                        }

                        // With only one pick in the round no earlier mark exists, and the position
                        // stays.
                        if (retVal != -1)
                        {
                            mShuffleList[idx] = 0;
                            mPnPlaylistPos = retVal;
                        }
                    }
                    else // start from beginning
                    { setNextPlayPos (notUsed); }
                }
                break;
            }
        }

        return mPnPlaylistPos;
    }

    /*
     * All songs are played, so stop the service
     */
    private void allSongsPlayed()
    {
        // The flag makes the notice go out once per playlist; the idle transition happens on every
        // call.
        if (mIsSupposedToBePlaying)
        {
            mIsSupposedToBePlaying = false;
            notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), NOTIFY_CODE_ALL_SONGS_PLAYED, -1);
        }
        gotoIdleState(); // force stop on last song
    }

    /**
     * Applies getSong for type and acts on the outcome: plays a new position, ends the list, or
     * restarts the current item.
     */
    private void getNewPos (int type)
    {
        if (checkShufflePlayList())
        {
            int oldPos = mPnPlaylistPos;
            int newPos = getSong (type);
            if (oldPos != newPos)
            {
                // stop(false) keeps mIsSupposedToBePlaying across the skip.
                if ((type & GET_TYPE_PLAY) != 0)
                { stop (false); }
                if (newPos < 0)
                { allSongsPlayed(); }
                else if ((type & GET_TYPE_PLAY) != 0)
                {
                    playPnPlaylistItem (mPnPlaylistItemsList.get (newPos));
                    // Moves with GET_TYPE_NEXT report NEXT_SONG; all others report PREV_SONG.
                    notifyChange (getActionPnPlaylistPlayerServiceNotifyCodeString (this), ((type & GET_TYPE_NEXT) != 0) ? NOTIFY_CODE_NEXT_SONG : NOTIFY_CODE_PREV_SONG, -1);
                    Log.w (TAG, "getNewPos(): GET_TYPE_PLAY, oldPos(" + oldPos + ") != (" + newPos + ")newPos" + ",mErrorUnknownCount(" + mErrorUnknownCount + ") <= (" + mPnPlaylistConfig.mOnErrorMaxTries + ")mPnPlaylistConfig.mOnErrorMaxTries");
                }// play right now
            }
            else if (oldPos != -1)
            {
                // An unchanged position replays the current item, even without GET_TYPE_PLAY.
                stop (false); // as above: PnStreamPlayer takes no new source while it plays
                playPnPlaylistItem (mPnPlaylistItemsList.get (oldPos));
                Log.w (TAG, "getNewPos(): oldPos(" + oldPos + ") != -1" + ",mErrorUnknownCount(" + mErrorUnknownCount + ") <= (" + mPnPlaylistConfig.mOnErrorMaxTries + ")mPnPlaylistConfig.mOnErrorMaxTries");
            }// play right now
        }
        else if ((mPnPlaylistItemsList == null) ||
                (mPnPlaylistConfig != null) && (mPnPlaylistConfig.mRepeatMode == 0) && ((type & GET_TYPE_ON_ERROR) == 0))
        {
            // Single-position path: a missing list, or repeat mode 0 outside error handling, ends
            // the playlist; the || binds last, so a null list alone is enough.
            allSongsPlayed();
        }
        else
        {
            // Otherwise the current position restarts, as when a single-item alarm with a repeat
            // mode other than 0 and 1 reaches TRACK_ENDED.
            if ((type & GET_TYPE_PLAY) != 0)
            {
                stop (false); // as above: PnStreamPlayer takes no new source while it plays
                playPnPlaylistItem (mPnPlaylistItemsList.get (mPnPlaylistPos));
                Log.w (TAG, "getNewPos(): GET_TYPE_PLAY" + ",mErrorUnknownCount(" + mErrorUnknownCount + ") <= (" + mPnPlaylistConfig.mOnErrorMaxTries + ")mPnPlaylistConfig.mOnErrorMaxTries");
            }// play right now
        }
    }

    public void prev (int type)
    {
        synchronized (this)
        {
            // An empty list is ignored unless the call comes from error handling.
            if ((mPnPlayListLen <= 0) && ((type & GET_TYPE_ON_ERROR) == 0))
            { Log.d (TAG, "prev(): No play queue"); }
            else
            { getNewPos (type); }
        }
    }

    /**
     * Same empty-list rule as prev; both hold the service lock for the whole of getNewPos.
     */
    public void next (int type)
    {
        synchronized (this)
        {
            if ((mPnPlayListLen <= 0) && ((type & GET_TYPE_ON_ERROR) == 0))
            { Log.d (TAG, "next(): No play queue"); }
            else
            { getNewPos (type); }
        }
    }

    /**
     * Gets the track duration.
     *
     * @return  duration in ms.
     */
    public long duration()
    {
        // -1 when no player exists or it is not initialized.
        if ((mPnNativeStreamPlayer != null) && mPnNativeStreamPlayer.isInitialized())
        { return mPnNativeStreamPlayer.duration(); }

        return -1;
    }

    /**
     * Gets the current playback position.
     *
     * @return  current position in milliseconds.
     */
    public long position()
    {
        if ((mPnNativeStreamPlayer != null) && mPnNativeStreamPlayer.isInitialized())
        { return mPnNativeStreamPlayer.position(); }

        return -1;
    }

    /**
     * Seeks to the position specified.
     *
     * @param  pos     The position to seek to, in milliseconds
     * @return         -1 when the player is not initialized, otherwise the
     *                 result of the player's seek.
     */
    public long seek (long pos)
    {
        // Clamps pos into 0 to duration before seeking, so seek(-5) seeks to 0.
        if ((mPnNativeStreamPlayer != null) && mPnNativeStreamPlayer.isInitialized())
        {
            if (pos < 0)
            { pos = 0; }

            if (pos > mPnNativeStreamPlayer.duration())
            { pos = mPnNativeStreamPlayer.duration(); }

            return mPnNativeStreamPlayer.seek (pos);
        }

        return -1;
    }

    /**
     * Returns how often a media mount was seen since the service was created.
     *
     * @return              count of received MEDIA_MOUNTED broadcasts
     */
    public int getMediaMountedCount()
    { return mMediaMountedCount; }

    /*
     * By making this a static class with a WeakReference to the Service, we
     * ensure that the Service can be GCd even when the system process still
     * has a remote reference to the stub.
     */
    static class ServiceStub extends IPnPlaylistPlayerService.Stub
    {
        /**
         * Weak reference, so each binder call does nothing or returns -1 once the service has been
         * collected.
         */
        WeakReference<PnPlaylistPlayerService> mService;

        ServiceStub (PnPlaylistPlayerService service)
        {
            mService = new WeakReference<PnPlaylistPlayerService> (service);
        }

        public void play() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            if (service != null)
            { service.play(); }
        }

        public void stop() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            if (service != null)
            { service.stop(); }
        }

        public void pause() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            if (service != null)
            { service.pause(); }
        }

        /**
         * Binder prev and next omit GET_TYPE_FORCE, so at a list end they follow the repeat rules
         * instead of wrapping as MSG_MP_NEXT does.
         */
        public void prev() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            if (service != null)
            { service.prev (GET_TYPE_PLAY | GET_TYPE_PREV); }
        }

        public void next() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            if (service != null)
            { service.next (GET_TYPE_PLAY | GET_TYPE_NEXT); }
        }

        public long duration() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            return service != null ? service.duration() : -1;
        }

        public long position() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            return service != null ? service.position() : -1;
        }

        public long seek (long pos) throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            return service != null ? service.seek (pos) : -1;
        }

        public int getMediaMountedCount() throws RemoteException
        {
            PnPlaylistPlayerService service = mService.get();
            return service != null ? service.getMediaMountedCount() : -1;
        }
    }
    /**
     * Created during field initialization, once per instance, and returned from onBind.
     */
    private final IBinder mBinder = new ServiceStub (this);

    /*
     * This is helper class to shuffle
     */
    private static class Shuffler
    {
        /**
         * Last value returned, kept across calls and playlists.
         */
        private int mPrevious;
        private Random mRandom = new Random();
        public int nextInt (int interval)
        {
            int ret;
            // Draws again until the value differs from the previous one, so with interval 3 and
            // previous 1 only 0 or 2 come back; with interval 1 the result is always 0.
            do
            {
                try
                {
                    ret = mRandom.nextInt (interval);
                }
                catch (IllegalArgumentException iae) // intervall <= 0 results "n must be positive"
                {
                    // An interval of 0 or less makes Random.nextInt throw; the previous value is
                    // returned, and the loop ends because the interval is not above 1.
                    ret = mPrevious;
                    Log.e (TAG, "nextInt(): IllegalArgumentException interval=" + interval + ",errMsg=" + iae.getMessage());
                }
            }
            while ((ret == mPrevious) && (interval > 1));
            mPrevious = ret;
            return ret;
        }
    };

    /**
     * Handler that stops the service after the idle time
     */
    static class DelayedStopHandler extends Handler
    {
        private final WeakReference<PnPlaylistPlayerService> mService;

        DelayedStopHandler (PnPlaylistPlayerService service)
        { mService = new WeakReference<PnPlaylistPlayerService> (service); }

        @Override
        public void handleMessage (Message msg)
        {
            PnPlaylistPlayerService service;

            // Only the two stop codes are handled; other what values are ignored.
            switch (msg.what)
            {
                case MSG_DELAYED_STOP:
                case MSG_FORCE_STOP_SERVICE:
                {
                    service = mService.get();

                    // Passes a null intent; if the service was collected, the message is only
                    // logged.
                    if (service != null)
                    { service.MessageHandler (msg.what, null); }
                    else
                    { Log.e (TAG, "mDelayedStopHandler: service==null, message" + msg.what); }
                }
                break;
            }
        }
    };

    /**
     * Handler for messages coming from the stream player
     */
    static class MediaplayerHandler extends Handler
    {
        /**
         * Negative codes and KILLER are events the service posts or expects; any other what value
         * reaching handleMediaplayerMessage takes its error branch.
         */
        static final int TRACK_STARTED        = -9;
        static final int VOLUME_AUTO_INC      = -8;
        static final int TRACK_PLAYER_STALLED = -3;
        static final int TRACK_ENDED          = -1;
        static final int KILLER               = 1000;

        private final WeakReference<PnPlaylistPlayerService> mService;

        MediaplayerHandler (PnPlaylistPlayerService service)
        {
            mService = new WeakReference<PnPlaylistPlayerService> (service);
        }

        @Override
        public void handleMessage (Message msg)
        {
            PnPlaylistPlayerService service = mService.get();

            // Messages that arrive after the service was collected are dropped.
            if (service != null)
            { service.handleMediaplayerMessage (msg); }
        }
    };
}
