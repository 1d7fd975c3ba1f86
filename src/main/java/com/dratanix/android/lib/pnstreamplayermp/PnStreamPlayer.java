/*
 * Wraps one Android MediaPlayer at a time and mirrors its lifecycle in mMediaPlayerState, so each
 * public call can pick the MediaPlayer action that is legal for the current state or discard the
 * player and build a fresh one. The expected order is setDataSource, then prepare, which applies
 * stream and gain volume and calls prepareAsync; the prepared callback then starts playback, and
 * stop, pause and release move the state on from there. Player callbacks arrive through listener
 * fields that forward to synchronized methods on this object, so they share one lock with the
 * public calls, and they report progress and errors to the caller as mHandler messages.
 * setVolumeInc and setVolumeDec step either the player gain or the system stream level, depending
 * on volume flags read from PnGeneralVolumeUtils.
 */
package com.dratanix.android.lib.pnstreamplayermp;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnGeneralVolumeUtils;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * isInitialized, setDataSource, prepare, stop, release and pause take the object lock;
 * getMediaPlayerState, duration, position, seek, setVolume, setVolumeInc, setVolumeDec, setHandler
 * and sendErrorCode run without it.
 */
public class PnStreamPlayer {

    /** MediaPlayer states */
    public static final int
                MEDIAPLAYER_STATE_UNKNOWN = 0
                ,MEDIAPLAYER_STATE_RELEASE = 1
                ,MEDIAPLAYER_STATE_IDLE_NEW = 2
                ,MEDIAPLAYER_STATE_IDLE = 3
                ,MEDIAPLAYER_STATE_INITIALIZED = 4
                ,MEDIAPLAYER_STATE_PREPARING = 5
                ,MEDIAPLAYER_STATE_PREPARED = 6
                ,MEDIAPLAYER_STATE_STARTED = 7
                ,MEDIAPLAYER_STATE_PAUSED = 8
                ,MEDIAPLAYER_STATE_STOPPED = 9
                ,MEDIAPLAYER_STATE_PLAYBACK_COMPLETED = 10
            ;
    /**
     * Each label sits at the index of its state code, so index 7 holds the STARTED label; a state
     * outside 0 to 10 would throw ArrayIndexOutOfBoundsException in the log calls.
     */
    public static final String
                TAG = "PnStreamPlayer"
            , MEDIAPLAYER_STATE_STR[] = {
                    "0:UNKNOWN"
                    ,"1:RELEASE"
                    ,"2:IDLE_NEW"
                    ,"3:IDLE"
                    ,"4:INITIALIZED"
                    ,"5:PREPARING"
                    ,"6:PREPARED"
                    ,"7:STARTED"
                    ,"8:PAUSED"
                    ,"9:STOPPED"
                    ,"10:PLAYBACK_COMPLETED" }
            ;

    /**
     * Used for the URI source, the audio service, toasts, wake mode and the settings lookups;
     * sendErrorCode only logs when it is null.
     */
    private Context     mContext = null;
    /**
     * Replaced by a new instance whenever _release or _createNewMediaPlayer runs, so other code
     * must not keep its own reference to it.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Holds the state this class last set; it is never read back from MediaPlayer itself.
     */
    private int
                mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN
    ;
    /**
     * mSrcType is 16 after a source is set and 0 after an invalid type; mVolumePct100 is volume in
     * hundredths of a percent, 0 to 10000, where 5000 means 50 percent.
     */
    private int
            mSrcType = 0
    ,       mVolumePct100 = 0;
    ;
    /**
     * Receives what=-9 when prepared, what=-1 on completion and delayed error messages; it must be
     * set before playback starts, because the prepared and completion callbacks use it without a
     * null check.
     */
    protected Handler mHandler = null;
    /**
     * Cleared to 0 by each setDataSource call and set to the last code passed to sendErrorCode.
     */
    protected int stoppedCode = 0;

    /**
     * Builds the first player at once, so the state starts at IDLE_NEW rather than UNKNOWN.
     */
    public PnStreamPlayer (Context context) {
        mContext = context;
        _createNewMediaPlayer( "PnStreamPlayer():", null );
    }   // PnStreamPlayer()

    /**
     * Reads the field without the lock, so a callback may change it right after the call returns.
     */
    public int getMediaPlayerState () {
        return mMediaPlayerState;
    }   // getMediaPlayerState

    /**
     * Picks reuse, rebuild or release-only from the current state, then attaches the URI and marks
     * the state INITIALIZED.
     */
    private synchronized void _setDataSource (Uri path, int srcType, int altBitrate ) {
        try {
            mSrcType = srcType ;
            switch (mSrcType) {
                // Type 16 is the only accepted source; stoppedCode is cleared so an earlier error
                // code does not carry over to the new source.
                case 16:
                    stoppedCode = 0;
                    switch ( mMediaPlayerState ) {
                        // These states hold a source or a used player, so the player is released
                        // and rebuilt to IDLE_NEW before the new source is set.
                        case MEDIAPLAYER_STATE_INITIALIZED:
                        case MEDIAPLAYER_STATE_PREPARED:
                        case MEDIAPLAYER_STATE_PAUSED:
                        case MEDIAPLAYER_STATE_STOPPED:
                        case MEDIAPLAYER_STATE_PLAYBACK_COMPLETED:
                        case MEDIAPLAYER_STATE_IDLE:
                            _release( 0, "setDataSource(STD) path='" + path + "',altBitrate=" + altBitrate );
                            break;
                        // A player fresh from _createNewMediaPlayer can take a source directly.
                        case MEDIAPLAYER_STATE_IDLE_NEW:
                            break;
                        case MEDIAPLAYER_STATE_STARTED:   // must set idle state before set data
                        case MEDIAPLAYER_STATE_PREPARING:   // must wait to next prepare
                            // _release rebuilds the player to IDLE_NEW, but the return skips
                            // setDataSource, so the caller must call setDataSource again to load
                            // this path.
                            _release( 0, "setDataSource(STD) path='" + path + "'[?possible?],altBitrate=" + altBitrate );
                            return;
                        // For UNKNOWN or RELEASE a new player is built directly, without going
                        // through _release.
                        default:
                            _createNewMediaPlayer( "setDataSource(STD): path='" + path + "',altBitrate=" + altBitrate, null );
                            break;
                    }   // switch

                	// Every path that reaches this call holds a player in IDLE_NEW, the idle state
                	// MediaPlayer needs before it accepts a source.
                	mMediaPlayer.setDataSource( mContext, path ) ;

                    mMediaPlayerState = MEDIAPLAYER_STATE_INITIALIZED ;
                    break;

                default:
                    // Unknown types set mSrcType to 0, so the log shows the rejected value
                    // followed by (0), and later prepare, stop and release take their invalid-type
                    // branches.
                    mSrcType = 0;
                    Log.e( TAG, "setDataSource() Invalid src type " + srcType + "(" + mSrcType + ")"
                            + ", path='" + path + "',altBitrate=" + altBitrate);
                    mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                    break;
            }   // switch

        }
        catch ( IOException ex ) {
            // The state is still IDLE_NEW when setDataSource throws, so _release only logs, and
            // the same player is kept without a source.
            Log.e(TAG, "setDataSource(IOException) path='" + path.toString() + "' mMediaPlayerState=MEDIAPLAYER_STATE_IDLE, err=" + ex.getMessage());
            _release(0,"setDataSource(IOException) path='" + path.toString() + "'");
        }
        catch ( IllegalArgumentException ex ) {
            Log.e(TAG, "setDataSource(IllegalArgumentException) path='" + path.toString() + "' mMediaPlayerState=MEDIAPLAYER_STATE_IDLE, err=" + ex.getMessage());
            _release( 0, "setDataSource(IllegalArgumentException) path='" + path.toString() + "'");
        }
        catch ( Exception ex ) {
            // This broad catch also takes runtime exceptions such as IllegalStateException or
            // SecurityException raised by setDataSource.
            Log.e(TAG, "setDataSource(Exception) path='" + path.toString() + "' mMediaPlayerState=MEDIAPLAYER_STATE_IDLE", ex );
            _release( 0, "setDataSource(Exception) path='" + path.toString() + "'");
        }
    }   // _setDataSource()

    /**
     * The lock is reentrant, so the synchronized _setDataSource runs at once under the lock
     * already held here.
     */
    public synchronized void setDataSource (Uri path, int srcType, int altBitrate) {
        _setDataSource( path, srcType, altBitrate );
    }   // setDataSource()

    /**
     * Uses the same state handling as the URI version, but always sets source type 16 and has no
     * invalid-type branch; offset and length pick the byte range of fd to play.
     */
    public synchronized void setDataSource (FileDescriptor fd, long offset, long length)   {
        try {
            mSrcType =  16;
            stoppedCode = 0;
            switch ( mMediaPlayerState ) {
                case MEDIAPLAYER_STATE_INITIALIZED:
                case MEDIAPLAYER_STATE_PREPARED:
                case MEDIAPLAYER_STATE_PAUSED:
                case MEDIAPLAYER_STATE_STOPPED:
                case MEDIAPLAYER_STATE_PLAYBACK_COMPLETED:
                case MEDIAPLAYER_STATE_IDLE:
                    _release( 0, "setDataSource(): fd" );
                    break;
                case MEDIAPLAYER_STATE_IDLE_NEW:
                    break;
                case MEDIAPLAYER_STATE_STARTED:   // must set idle state before set data
                case MEDIAPLAYER_STATE_PREPARING:   // must wait to next prepare
                    _release( 0, "setDataSource(): fd[?possible?]" );
                    return;
                default:
                    _createNewMediaPlayer( "setDataSource(): fd", null );
                    break;
            }   // switch

            mMediaPlayer.setDataSource( fd, offset, length );

            mMediaPlayerState = MEDIAPLAYER_STATE_INITIALIZED ;
        }
        catch ( IOException ex ) {
            // Only IOException and IllegalArgumentException are caught here; any other exception
            // from setDataSource reaches the caller.
            Log.e(TAG,"setDataSource(IOException) fd mMediaPlayerState=MEDIAPLAYER_STATE_IDLE", ex );
            _release( 0, "setDataSource(IOException) fd" );
        }
        catch ( IllegalArgumentException ex ) {
            Log.e(TAG,"setDataSource(IllegalArgumentException) fd mMediaPlayerState=MEDIAPLAYER_STATE_IDLE", ex );
            _release( 0, "setDataSource(IllegalArgumentException) fd" );
        }
    }   // setDataSource()

    /**
     * Applies the volume mode, checks that the result can be heard, then configures the player and
     * prepares it asynchronously. It returns false after a silence reset, an exception or an
     * invalid source type, and true otherwise, even when the state did not allow prepareAsync.
     */
    private boolean _prepare( int alarmStreamType, boolean looping, int volumePct100 )   {
        boolean ret = false ;
        // alarmStreamType takes any AudioManager stream constant; only STREAM_ALARM and
        // STREAM_MUSIC get the fixed-volume handling.
        AudioManager audioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE);
        int
                systemStreamTypeVolumeIndex = audioManager.getStreamVolume( alarmStreamType )
                ,streamVolumeIndex = -1
                ,streamVolumeMaxIndex = audioManager.getStreamMaxVolume( alarmStreamType )
                ,volPct100ToIndex
                ,generalVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume( mContext )
                ,generalUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume( mContext )
                ,generalUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume( mContext )
        ;
        float fVolumePercent = 1.0f
        ;

        // Stored before any check, so setVolumeInc and setVolumeDec start from the requested level
        // even when prepare then fails.
        mVolumePct100 = volumePct100;

        // The first matching mode wins. In fixed mode the stored fixed percent sets the system
        // stream level and the requested volumePct100 becomes player gain: a fixed 8000 with
        // volumePct100 5000 sets the stream near 80 percent and the gain to 0.5.
        if (
                (alarmStreamType == AudioManager.STREAM_ALARM && generalUseFixedAlarmTypeVolume == 1)
                ) {
            volPct100ToIndex = PnGeneralVolumeUtils.getGeneralSelectedFixedAlarmTypeVolumePct( mContext );
            fVolumePercent = ( volumePct100 ) / 10000.0f;
        }
        else if ( alarmStreamType == AudioManager.STREAM_MUSIC
            && generalUseFixedMusicTypeVolume == 1) {
            volPct100ToIndex = PnGeneralVolumeUtils.getGeneralSelectedFixedMusicTypeVolumePct( mContext );
            fVolumePercent = ( volumePct100 ) / 10000.0f;
        }
        else if ( generalVolumeSetFromSelectedVolume == 1 ) {
            volPct100ToIndex = volumePct100 ;
        }
        else  {
            volPct100ToIndex = -1;  // no volume changed, use system volume
            // With the system level kept, the requested level only scales the gain: 2500 gives
            // 0.25.
            fVolumePercent = ( volumePct100 ) / 10000.0f;
        }

        if ( volPct100ToIndex > 0 ) {   // if < 0, it is set to use system default volume level
            // Maps hundredths of a percent to a stream index, rounding to the nearest: 5000 on a
            // maximum of 7 gives (35000 + 5000) / 10000 = 4.
            streamVolumeIndex = ( volPct100ToIndex * streamVolumeMaxIndex + 5000) / 10000;
            // A positive percent never rounds below the lowest audible index.
            if ( streamVolumeIndex < 1 ) streamVolumeIndex = 1;
            Log.w(TAG, "volPct100ToIndex=" + volPct100ToIndex
                   + ",streamVolumeIndex=" + streamVolumeIndex + ",streamVolumeMaxIndex=" + streamVolumeMaxIndex);
        }
        else if ( volPct100ToIndex == 0 ) {
            // A zero percent leaves streamVolumeIndex at -1, so the stream is not touched and the
            // silence check below aborts.
            Log.e(TAG, "volPct100ToIndex=" + volPct100ToIndex
                    + ",streamVolumeIndex=" + streamVolumeIndex + ",streamVolumeMaxIndex=" + streamVolumeMaxIndex);
        }

        // Reached only when the percent exceeds 10000: 12000 on a maximum of 7 gives 8, which is
        // clamped to 7.
        if ( streamVolumeIndex > streamVolumeMaxIndex ) {
            Log.w(TAG, "streamVolumeIndex(" + streamVolumeIndex +  ") > ("
                    + streamVolumeMaxIndex + ")streamVolumeMaxIndex");
            streamVolumeIndex = streamVolumeMaxIndex ;
        }

        // The write is skipped when no index was computed or the index already matches; the level
        // is read back so the check below sees what the system actually applied.
        if ( streamVolumeIndex > 0 && systemStreamTypeVolumeIndex != streamVolumeIndex ) {
            Log.w(TAG, "setStreamVolume(): streamVolumeIndex(" + streamVolumeIndex +  ") != ("
                    + systemStreamTypeVolumeIndex + ")systemStreamTypeVolumeIndex" );
            audioManager.setStreamVolume( alarmStreamType, streamVolumeIndex, 0 );
            systemStreamTypeVolumeIndex = audioManager.getStreamVolume( alarmStreamType );
        }

        // Aborts when the stream is muted, a zero percent was chosen, or the gain is below 1
        // percent, which means volumePct100 below 100 in the modes that use it as gain; in
        // selected-volume mode the gain stays 1.0, so only the first two tests apply.
        if ( systemStreamTypeVolumeIndex <= 0 || volPct100ToIndex == 0 || fVolumePercent < 0.01f ) {
            String outputText = ((alarmStreamType == AudioManager.STREAM_MUSIC) ? "MUSIC:" : "ALARM:")
                    + "Systen volume(" + systemStreamTypeVolumeIndex + ") <= 0 or selected volPct100ToIndex("
                    + volPct100ToIndex + ") == 0 or selected fVolumePercent(" + fVolumePercent + ") < 0.01, is sound turned off?";
            Toast toast = Toast.makeText(mContext, outputText, Toast.LENGTH_LONG);
            PNToastMaster.setToast( toast );
            toast.show();

            // Reset drops the data source, so after a false return the caller must set the source
            // again before preparing.
            mMediaPlayer.reset();
            mMediaPlayerState = MEDIAPLAYER_STATE_IDLE;
            Log.w( TAG, "prepare(): systemStreamTypeVolumeIndex(" + systemStreamTypeVolumeIndex
                        + ") <= 0 || volPct100ToIndex(" + volPct100ToIndex
                        + ") == 0 || fVolumePercent(" + fVolumePercent
                        + ") < 0.01, mMediaPlayerState=MEDIAPLAYER_STATE_IDLE" );
            return ret;
        }

        try  {
            switch( mSrcType ) {
                case 16:
                    // The stream type has to be set before preparing for MediaPlayer to use it.
                    mMediaPlayer.setAudioStreamType( alarmStreamType );
                    mMediaPlayer.setLooping( looping );
                    mMediaPlayer.setVolume ( fVolumePercent, fVolumePercent );

                    switch ( mMediaPlayerState ) {
                        // prepareAsync is only legal from INITIALIZED or STOPPED. The state moves
                        // to PREPARING before the call so that syncedOnPrepared accepts the
                        // callback, and the listeners are registered again on the current player.
                        case MEDIAPLAYER_STATE_INITIALIZED:
                        case MEDIAPLAYER_STATE_STOPPED:
                            mMediaPlayerState = MEDIAPLAYER_STATE_PREPARING;
                            mMediaPlayer.setOnPreparedListener( preparedListener );
                            mMediaPlayer.setOnCompletionListener( onCompletionListener );

                            mMediaPlayer.prepareAsync();

                            Log.i( TAG, "prepare(): called prepareAsync(), mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] );
                            break;

                        // No preparation happens from any other state, yet ret still becomes true
                        // below.
                        default:
                            Log.e( TAG, "prepare(): mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] );
                            break;
                    }   // switch
                    ret = true;
                    break;
                default:
                    Log.e( TAG, "prepare() Invalid src type " + mSrcType );
                    mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                    break;
            }
        } catch ( IllegalArgumentException ex ) {
            // On any of these exceptions a type-16 player is reset to IDLE and loses its source;
            // each catch passes its own code, -111, -121 or -131, to _stop for type 4081.
            ex.printStackTrace();
            Log.e( TAG, "prepare(): IllegalArgumentException"
                    + ", mMediaPlayerState=MEDIAPLAYER_STATE_IDLE" );

            switch( mSrcType ) {
                case 16:
                    mMediaPlayer.reset();
                    mMediaPlayerState = MEDIAPLAYER_STATE_IDLE;
                    break;
                case 4081:
                    _stop( true, -111);
                    break;
                default:
                    mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                    break;
            }   // switch
        }
        catch ( RuntimeException ex ) {
            // Takes exceptions such as IllegalStateException from the setters or prepareAsync when
            // the player state does not allow the call.
            ex.printStackTrace();
            Log.e( TAG, "prepare(): RuntimeException"
                    + ", mMediaPlayerState=MEDIAPLAYER_STATE_IDLE" );

            switch( mSrcType ) {
                case 16:
                    mMediaPlayer.reset();
                    mMediaPlayerState = MEDIAPLAYER_STATE_IDLE;
                    break;
                case 4081:
                    _stop( true, -121);
                    break;
                default:
                    mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                    break;
            }
        }
        catch ( Exception ex )  {
            ex.printStackTrace();
            Log.e( TAG, "prepare(): Exception"
                    + ", mMediaPlayerState=MEDIAPLAYER_STATE_IDLE" );

            switch( mSrcType ) {
                case 16:
                    mMediaPlayer.reset();
                    mMediaPlayerState = MEDIAPLAYER_STATE_IDLE;
                    break;
                case 4081:
                    _stop( true, -131);
                    break;
                default:
                    mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                    break;
            }   // switch
        }
        return ret;
    }   // prepare()

    /**
     * volumePct100 is in hundredths of a percent; the checks in _prepare decide whether playback
     * is set up.
     */
    public synchronized boolean prepare( int alarmStreamType, boolean looping, int volumePct100 ) {
        return _prepare( alarmStreamType, looping, volumePct100 );
    }   // prepare()

    /**
     * Depends on the constant order: true for INITIALIZED through PLAYBACK_COMPLETED, false for
     * UNKNOWN, RELEASE and both idle states.
     */
    public synchronized boolean isInitialized() {
        return ( mMediaPlayerState >= MEDIAPLAYER_STATE_INITIALIZED );
    }

    /**
     * wait and errorCode appear only in log text; the branch taken depends on the state and the
     * source type alone.
     */
    private int _stop(boolean wait, int errorCode )   {
        switch( mMediaPlayerState ) {
            // These states have no playback to stop, so the player is released and rebuilt, which
            // leaves IDLE_NEW.
            case MEDIAPLAYER_STATE_INITIALIZED:
            case MEDIAPLAYER_STATE_PREPARING:
            case MEDIAPLAYER_STATE_PREPARED:
                _release( 0, "stop(" + wait + "," + errorCode + ") " + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ] );
                break;
            // These states can be stopped by MediaPlayer; the result is STOPPED with the source
            // kept, so prepare can run again without a new setDataSource.
            case MEDIAPLAYER_STATE_STARTED:
            case MEDIAPLAYER_STATE_PAUSED:
            case MEDIAPLAYER_STATE_PLAYBACK_COMPLETED:
                Log.i( TAG, "stop(" + wait + "," + errorCode + "): mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ]
                        + " => MEDIAPLAYER_STATE_STOPPED" );
                mMediaPlayer.stop();
                mMediaPlayerState = MEDIAPLAYER_STATE_STOPPED;
                break;
            default:
                Log.i( TAG, "stop(" + wait + "," + errorCode + "): stop() not allowed, already in mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] );
                break;
        }   // switch
        // This check only logs, after the state change above has already happened.
        switch (mSrcType) {
            case 16:
                break;
            default:
                Log.w( TAG, "stop(" + wait + "," + errorCode + ") Invalid src type " + mSrcType  + ",mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] );
                break;
        }
        // Returns the resulting state, such as STOPPED after stopping a started player or IDLE_NEW
        // after releasing a preparing one.
        return mMediaPlayerState;
    }   // _stop(

    public synchronized int stop( boolean wait, int errorCode ) {
        return _stop( wait, errorCode );
    }   // stop()

    /**
     * Leaves the previous player untouched, so callers replacing one release it first. Each new
     * player gets the same five listeners and a partial wake lock, so callbacks from any player
     * reach this object.
     */
    private void _createNewMediaPlayer( String fromStr, String calledStr ) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayerState = MEDIAPLAYER_STATE_IDLE_NEW ;

        // Keeps the CPU running during playback; MediaPlayer needs the WAKE_LOCK permission for
        // this.
        mMediaPlayer.setWakeMode( mContext, PowerManager.PARTIAL_WAKE_LOCK );

        mMediaPlayer.setOnErrorListener( errorListener );
        mMediaPlayer.setOnInfoListener( onInfoListener );
        mMediaPlayer.setOnBufferingUpdateListener( onBufferingUpdateListener );
        mMediaPlayer.setOnPreparedListener( preparedListener );
        mMediaPlayer.setOnCompletionListener( onCompletionListener );

        // A null or empty calledStr falls back to the default text.
        Log.i( TAG, fromStr + ( (calledStr == null || calledStr.equals("")) ? " called createNewMediaPlayer()" : calledStr )
                + " => MEDIAPLAYER_STATE_IDLE_NEW,mp[hashCode]=" + Integer.toHexString( mMediaPlayer.hashCode() )
        );
    }   // _createNewMediaPlayer()

    /**
     * Returns the resulting state: IDLE_NEW after a rebuild or when already new, UNKNOWN for
     * source type 0, and the unchanged state for any other source type.
     */
    private int _release( int nativeErrorCode, String fromStr )  {
        // Saved so the logs can show the state before _stop or the rebuild overwrote it.
        int savedState = mMediaPlayerState;

        switch ( mSrcType ) {
            case 16:
                switch ( mMediaPlayerState ) {
                    // A started player is stopped first, then reset and released; _stop briefly
                    // sets STOPPED before the rebuild replaces it with IDLE_NEW.
                    case MEDIAPLAYER_STATE_STARTED:
                        _stop( true, nativeErrorCode);
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;

                        mMediaPlayerState = MEDIAPLAYER_STATE_RELEASE;
                        _createNewMediaPlayer(fromStr, " called _release(STD), _stop() and release() called" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ savedState ]) ;
                        break;
                    // Here the player is treated as unusable, so a new one is built without
                    // calling release().
                    case MEDIAPLAYER_STATE_UNKNOWN:
                    case MEDIAPLAYER_STATE_RELEASE:
                        _createNewMediaPlayer(fromStr, " called _release(STD)" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ]) ;
                        break;
                    // A fresh player is kept as it is, so repeated calls do not keep rebuilding.
                    case MEDIAPLAYER_STATE_IDLE_NEW:
                        Log.i(TAG, fromStr + ", called _release(STD)," + " already in new MediaPlayer(), mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ]);
                        break;
                    // Every other state resets and releases the player, then builds a fresh one.
                    default:
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;

                        mMediaPlayerState = MEDIAPLAYER_STATE_RELEASE;
                        _createNewMediaPlayer(fromStr, " called release(STD), release() called" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ savedState ]) ;
                        break;
                }   // switch
                break;
            // Follows the same steps as source type 16; only the log text differs.
            case 4081:
                switch ( mMediaPlayerState ) {
                    case MEDIAPLAYER_STATE_STARTED:
                        _stop( true, nativeErrorCode);
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;

                        mMediaPlayerState = MEDIAPLAYER_STATE_RELEASE;
                        _createNewMediaPlayer(fromStr, " called _release(FF), _stop() and release() called" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ savedState ]) ;
                        break;
                    case MEDIAPLAYER_STATE_UNKNOWN:
                    case MEDIAPLAYER_STATE_RELEASE:
                        _createNewMediaPlayer(fromStr, " called _release(FF)" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ]) ;
                        break;
                    case MEDIAPLAYER_STATE_IDLE_NEW:
                        Log.i(TAG, fromStr + ", called _release(F)," + " already in new MediaPlayer(), mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ]);
                        break;
                    default:
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;

                        mMediaPlayerState = MEDIAPLAYER_STATE_RELEASE;
                        _createNewMediaPlayer(fromStr, " called release(FF), release() called" + ", saved mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ savedState ]) ;
                        break;
                }   // switch
                break;
            // Type 0 is set after an invalid source; here the state is only marked UNKNOWN and the
            // player object stays in place.
            case 0:
                mMediaPlayerState = MEDIAPLAYER_STATE_UNKNOWN;
                Log.i( TAG, fromStr + "called release(UNKNOWN src type)" + ", mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ savedState ]
                        + " => mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState ] );
                break;
        }   // switch
        return mMediaPlayerState;
    }   // _release()

    /**
     * nativeErrorCode only reaches _stop, for a started player, where it is logged.
     */
    public synchronized int release( int nativeErrorCode, String fromStr ) {
        return _release( nativeErrorCode, fromStr );
    }

    /**
     * Pauses only from STARTED; any other state, PAUSED included, is logged and left as it is.
     */
    private int _pause()   {
        Log.i( TAG, "pause() called" );
        switch( mMediaPlayerState ) {
            case MEDIAPLAYER_STATE_STARTED:
                mMediaPlayer.pause();
                mMediaPlayerState = MEDIAPLAYER_STATE_PAUSED;
                break;
            default:
                Log.w( TAG, "pause(): mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] );
                break;
        }   // switch
        return mMediaPlayerState;
    }   // _pause()

    public synchronized int pause() {
        return _pause();
    }   // pause()

    /**
     * Not synchronized; the handler is read later by the callbacks and by sendErrorCode.
     */
    public void setHandler( Handler handler ) {
        mHandler = handler ;
    }   // setHandler()

    /**
     * The listener's own synchronized locks the anonymous object; the forwarded call takes the
     * PnStreamPlayer lock that the public methods share.
     */
    MediaPlayer.OnCompletionListener onCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public synchronized void onCompletion( MediaPlayer mp ) {
                    syncedOnCompletion( mp );
                }   // onCompletion()
            }   // MediaPlayer.OnCompletionListener()
    ;   // onCompletionListener

    /**
     * Only a started player counts as completed, and then the handler gets what=-1; late callbacks
     * after a stop or rebuild are logged and ignored.
     */
    private synchronized void syncedOnCompletion( MediaPlayer mp ) {
        switch ( mMediaPlayerState ) {
            case MEDIAPLAYER_STATE_STARTED:
                Log.v( TAG, "onCompletion: mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] + " => MEDIAPLAYER_STATE_PLAYBACK_COMPLETED"
                        + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() ) );
                mMediaPlayerState = MEDIAPLAYER_STATE_PLAYBACK_COMPLETED;
                mHandler.sendEmptyMessage( -1 );
                break;
            default:
                Log.e( TAG, "onCompletion: mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState]
                        + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() ) );
                break;
        }   // switch
    }   // syncedOnCompletion()

    /**
     * Forwards to syncedOnPrepared under the PnStreamPlayer lock.
     */
    MediaPlayer.OnPreparedListener preparedListener =
            new MediaPlayer.OnPreparedListener() {
                public synchronized void onPrepared(MediaPlayer mp) {
                    syncedOnPrepared( mp );
                }
            }   // MediaPlayer.OnPreparedListener
    ;   // preparedListener

    /**
     * Starts playback as soon as preparation ends, so callers never call start themselves; the
     * handler gets what=-9 before start runs. The state check drops the callback when a stop or
     * rebuild has moved the state away from PREPARING.
     */
    private synchronized void syncedOnPrepared(MediaPlayer mp) {
        switch (mMediaPlayerState) {
            case MEDIAPLAYER_STATE_PREPARING:
                Log.v( TAG, "OnPrepared: called, mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] + " => MEDIAPLAYER_STATE_PREPARED"
                        + ",mp[hashCode]=" + Integer.toHexString( mMediaPlayer.hashCode() ) );
                mMediaPlayerState = MEDIAPLAYER_STATE_PREPARED;
                mHandler.sendEmptyMessage( -9 );

                mp.start();
                mMediaPlayerState = MEDIAPLAYER_STATE_STARTED ;
                break;
            default:
                Log.e( TAG, "onPrepared: mMediaPlayerState=" + MEDIAPLAYER_STATE_STR[ mMediaPlayerState]
                        + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() ) );
                break;
        }
    }   // syncedOnPrepared()

    /**
     * Buffering updates are only logged; percent is the buffered share of the content.
     */
    MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate( MediaPlayer mp, int percent ) {
                    syncedInBufferingUpdate( mp, percent );
                }   // onBufferingUpdate()
            }   // onBufferingUpdateListener()
    ;   // onBufferingUpdateListener

    private synchronized void syncedInBufferingUpdate( MediaPlayer mp, int percent ) {
        Log.v( TAG, "onBufferingUpdate: percent=" + percent
                + "(0x" + Integer.toHexString( percent) + "),mMediaPlayerState="
                + MEDIAPLAYER_STATE_STR[ mMediaPlayerState] + ",mp[hashCode]="
                + Integer.toHexString( mp.hashCode() ) + ",mMediaPlayer[hashCode]="
                + Integer.toHexString( mMediaPlayer.hashCode() ) );
    }   // syncedInBufferingUpdate()

    /**
     * Forwards info events; true marks an event as handled.
     */
    MediaPlayer.OnInfoListener onInfoListener =
            new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return syncedOnInfo( mp, what, extra );
                }   // onInfo()
            }   // onInfoListener()
    ;   // onInfoListener

    /**
     * A callback from a player other than the current one is logged but still processed.
     */
    private synchronized boolean syncedOnInfo( MediaPlayer mp, int what, int extra ) {
        if ( mp.hashCode() != mMediaPlayer.hashCode() ) {
            Log.e( TAG,"onInfo: called, what=" + what + ",extra=" + extra
                    + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() )
                    + ",mMediaPlayer[hashCode]=" + Integer.toHexString( mMediaPlayer.hashCode() ) );
        }
        switch( what ) {
            // Extra 26 returns true; any other extra falls through to the listed cases, is logged
            // and returns false.
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    switch( extra ) {
                        case 26:
                            return true;
                    }   // switch extra
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                break;

            // Unlisted events are logged here and also return false, so extra 26 under
            // MEDIA_INFO_UNKNOWN is the only info event reported as handled.
            default:
                Log.w( TAG, "onInfo: default, what=" + what + ",extra=" + extra
                        + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() ) );
                return false;
        }   // switch
        Log.w( TAG, "onInfo: what=" + what + ",extra=" + extra
                    + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() ) );
        return false; // ignore
    }   // syncedOnInfo()

    /**
     * Queues an error for the handler 2000 ms later with what=stoppedCode, arg1=perf,
     * arg2=nativeErrorCode and obj=hexStr, and keeps stoppedCode in the field; without a context
     * or handler it only logs. The parameter hides the field, hence this.stoppedCode.
     */
    public void sendErrorCode( int perf, int stoppedCode, String hexStr, int nativeErrorCode )  {
        if ( mContext != null && mHandler != null )  {
            Log.e( TAG, "sendErrorCode(): OK perf=" + perf + ",stoppedCode=" + stoppedCode
                    + ",hexStr=" + hexStr + ",nativeErrorCode=" + nativeErrorCode
                    + ", mMediaPlayerState=MEDIAPLAYER_STATE_IDLE" );
            this.stoppedCode = stoppedCode;

            Message msg = mHandler.obtainMessage( stoppedCode );
            msg.arg1 = perf;
            msg.arg2 = nativeErrorCode;
            msg.obj = hexStr;
            mHandler.sendMessageDelayed( msg, 2000L );
        }
        else  {
            Log.e( TAG, "sendErrorCode():" + "ERR perf=" + perf + ",stoppedCode=" + stoppedCode
                    + ",hexStr=" + hexStr + ",nativeErrorCode=" + nativeErrorCode
                    + ", mMediaPlayerState=MEDIAPLAYER_STATE_IDLE"
                    + " mContext(" + (mContext == null)
                    + ") == null || mHandler(" + (mHandler == null)
                    + ") == null" );
        }
    }   // sendErrorCode()

    MediaPlayer.OnErrorListener errorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return syncedOnError( mp, what, extra );
                }   // onError()
            }   // MediaPlayer.OnErrorListener()
    ;   // errorListener

    /**
     * Returns true for the listed codes, which stops MediaPlayer from calling the completion
     * listener; unlisted codes return false after a debug log, MediaPlayer then calls
     * onCompletion, and that acts only from STARTED.
     */
    private synchronized boolean syncedOnError( MediaPlayer mp, int what, int extra ) {
        if ( mp.hashCode() != mMediaPlayer.hashCode() ) {
            Log.e( TAG,"onError: called, what=" + what + ",extra=" + extra
                    + ",mp[hashCode]=" + Integer.toHexString( mp.hashCode() )
                    + ",mMediaPlayer[hashCode]=" + Integer.toHexString( mMediaPlayer.hashCode() ) );
        }
        switch ( what ) {
            // -38 counts as handled and sends no message.
            case -38:
                break;  // ignore

            // For what=1 the extra picks the code: -110, -1004, -1007 and -1010 pass through
            // unchanged, Integer.MIN_VALUE becomes -10 and anything else -5; perf is always -999
            // and nativeErrorCode 0.
            case 1:
                switch ( extra ) {
                    case -110:
                        sendErrorCode( -999
                                , -110
                                , ""
                                , 0 );
                        break;
                    case -1004:
                        sendErrorCode( -999
                                , -1004
                                , ""
                                , 0 );
                        break;
                    case -1007:
                        sendErrorCode( -999
                                , -1007
                                , ""
                                , 0 );
                        break;
                    case -1010:
                        sendErrorCode( -999
                                , -1010
                                , ""
                                , 0 );
                        break;

                    case -2147483648:
                        sendErrorCode( -999
                                , -10
                                , ""
                                , 0 );
                        break;
                    default:
                        sendErrorCode( -999
                                , -5
                                , ""
                                , 0 );
                        break;
                }   // switch
                break;

            // what=100 maps to -3; the next four codes, when they arrive as what, pass through as
            // the same stoppedCode.
            case 100:
                sendErrorCode( -999, -3, "", 0 );
                break;
            case -110:
                sendErrorCode( -999, -110, "", 0 );
                break;
            case -1004:
                sendErrorCode( -999, -1004, "", 0 );
                break;

            case -1007:
                sendErrorCode( -999, -1007, "", 0 );
                break;

            case -1010:
                sendErrorCode( -999, -1010, "", 0 );
                break;

            default:
                Log.d( TAG, "Error: " + what + "," + extra
                        + ",mp[hashCode]=" + Integer.toHexString(mp.hashCode()) );
                return false;
        }   // switch
        return true;    // handled
    }   // syncedOnError()

    /**
     * Reads the current player without the lock; MediaPlayer reports the value in milliseconds.
     */
    public long duration() {
        return this.mMediaPlayer.getDuration();
    }   // duration()

    public long position() {
        return this.mMediaPlayer.getCurrentPosition();
    }   // position()

    /**
     * whereto is narrowed to int for seekTo, and the requested value is returned, not the position
     * reached; MediaPlayer finishes the seek asynchronously.
     */
    public long seek( long whereto ) {
        this.mMediaPlayer.seekTo( (int) whereto );
        return whereto;
    }   // seek()

    /**
     * Sets the gain of both channels, 0.0 to 1.0; it is ignored unless the source type is 16.
     */
    public void setVolume( float vol ) {
        switch( mSrcType ) {
            case 16:
                this.mMediaPlayer.setVolume( vol, vol );
                break;
        }   // switch
    }   // setVolume()

    /**
     * Raises the volume one step and returns a value to save, or -1 when nothing should be saved.
     * In fixed-volume modes, or with selected-volume mode off, a step is 500, that is 5 percent of
     * player gain; otherwise it is one index of the system stream.
     */
    public int setVolumeInc( int alarmStreamType )  {
        int
            generalVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume( mContext )
            ,generalUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume( mContext )
            ,generalUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume( mContext )
            ,generalVolumeButtonsUsedSaveSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeButtonsUsedSaveSelectedVolume( mContext )
            ,ret = -1
            ;
        if ( (alarmStreamType == AudioManager.STREAM_ALARM && generalUseFixedAlarmTypeVolume == 1)
            || (alarmStreamType == AudioManager.STREAM_MUSIC
                    && generalUseFixedMusicTypeVolume == 1)
            || generalVolumeSetFromSelectedVolume != 1 )
        {
            // Example: 9800 plus 500 is 10300, which is clamped to 10000 and applied as gain 1.0;
            // at 10000 nothing changes and -1 is returned.
            boolean
                    toIncreaseVolume = (mVolumePct100 < 10000)
            ;
            Log.v( TAG, "setVolumeInc(" + alarmStreamType + "): mVolumePct100 = " + mVolumePct100 );
            if ( toIncreaseVolume ) {
                mVolumePct100 += 500 ;
                if ( mVolumePct100 > 10000 ) {
                    mVolumePct100 = 10000 ;
                    setVolume( 1.0f );
                } else {
                    setVolume( mVolumePct100 / 10000.0f );
                }   // if mVolumePct100 > 10000
            }   // toIncreaseVolume
            // The new level is returned only when it was raised and the save-volume-buttons flag
            // is 1.
            ret = ( toIncreaseVolume && generalVolumeButtonsUsedSaveSelectedVolume == 1 )
                    ? mVolumePct100
                    : -1        // no need to be saved
            ;
        } else {
            AudioManager
                audioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE)
            ;
            int   streamVolume, streamVolumeMax;

            streamVolume = audioManager.getStreamVolume( alarmStreamType );
            streamVolumeMax = audioManager.getStreamMaxVolume( alarmStreamType );
            // At the maximum index the level stays put, but a value is still returned when the
            // save flag is 1.
            if ( streamVolume < streamVolumeMax )  {
                streamVolume++;
                audioManager.setStreamVolume( alarmStreamType, streamVolume, 0 );
            }   // streamVolume

            // Converts the index back to hundredths of a percent, rounding to the nearest: index 4
            // of 7 gives (40000 + 3) / 7 = 5714.
            ret = ( generalVolumeButtonsUsedSaveSelectedVolume == 1 )
                    ? ( (streamVolume * 10000 + (streamVolumeMax >> 1)) /  streamVolumeMax )
                    : -1;
        }   // if generalVolumeSetFromSelectedVolume
        return ret;
    }   // setVolumeInc()

    /**
     * Mirrors setVolumeInc: the gain path steps down by 500 and never goes below 0, and the system
     * path lowers the stream by one index, never below 0.
     */
    public int setVolumeDec( int alarmStreamType )  {
        int
                generalVolumeSetFromSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeSetFromSelectedVolume( mContext )
                ,generalUseFixedAlarmTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedAlarmTypeVolume( mContext )
                ,generalUseFixedMusicTypeVolume = PnGeneralVolumeUtils.getGeneralUseFixedMusicTypeVolume( mContext )
                ,generalVolumeButtonsUsedSaveSelectedVolume = PnGeneralVolumeUtils.getGeneralVolumeButtonsUsedSaveSelectedVolume( mContext )
                ,ret = -1
        ;
        if ( (alarmStreamType == AudioManager.STREAM_ALARM && generalUseFixedAlarmTypeVolume == 1)
                || (alarmStreamType == AudioManager.STREAM_MUSIC
                        && generalUseFixedMusicTypeVolume == 1)
                || generalVolumeSetFromSelectedVolume != 1 )
        {
            boolean
                    toDecreaseVolume = (mVolumePct100 > 0)
            ;
            Log.v( TAG, "setVolumeDec(" + alarmStreamType + "): mVolumePct100 = " + mVolumePct100 );
            if ( mVolumePct100 > 0 ) {
                mVolumePct100 -= 500 ;
                // Results from 1 to 699 snap to 500, so the lowest non-zero gain is 5 percent:
                // 1100 becomes 600 and then 500, 1200 stays 700, 500 becomes 0, and 300 drops to
                // -200 and is clamped to 0.
                if ( mVolumePct100 < 700 && mVolumePct100 > 0 )  mVolumePct100 = 500;
                if ( mVolumePct100 < 0 ) {
                    mVolumePct100 = 0 ;
                    setVolume( 0.0f );
                } else {
                    setVolume( mVolumePct100 / 10000.0f );
                }   // if mVolumePct100 < 0
            }   // if mVolumePct100 > 0
            // As in setVolumeInc, -1 is returned unless the level was above 0 and the save flag is
            // 1.
            ret = ( toDecreaseVolume && generalVolumeButtonsUsedSaveSelectedVolume == 1 )
                    ? mVolumePct100
                    : -1        // no need to be saved
            ;
        } else {
            AudioManager
                    audioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE)
            ;
            int   streamVolume, streamVolumeMax;

            streamVolume = audioManager.getStreamVolume( alarmStreamType );
            if ( streamVolume > 0 )  {
                streamVolume--;
                audioManager.setStreamVolume( alarmStreamType, streamVolume, 0 );
            }   // streamVolume

            // The maximum is read only when a value is returned: index 3 of 7 gives (30000 + 3) /
            // 7 = 4286.
            if ( generalVolumeButtonsUsedSaveSelectedVolume == 1 ) {
                streamVolumeMax = audioManager.getStreamMaxVolume( alarmStreamType );
                ret = (streamVolume * 10000 + (streamVolumeMax >> 1)) /  streamVolumeMax ;
            }
        }   // if generalVolumeSetFromSelectedVolume
        return ret;
    }   // setVolumeDec()

}   // class PnStreamPlayer
