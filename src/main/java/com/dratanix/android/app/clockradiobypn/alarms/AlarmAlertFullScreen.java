/*
 * Shows a full-screen alert over the lock screen for one alarm instance, found from the intent's
 * data URI, and lets the user snooze, dismiss or change the snooze length. onCreate and
 * onNewIntent load the instance and close unless its alarmState is 5. onResume repeats that check
 * and registers one receiver for alarm and player broadcasts, which onDestroy unregisters.
 * Buttons, configured hardware keys and incoming snooze or dismiss broadcasts all lead to
 * snoozeAlarm or dismissAlarm, which update the stored state through AlarmStateManager and finish.
 * Playback is driven by cmdMessage commands with numeric codes sent to PnPlaylistPlayerService,
 * whose notify, buffer and profiling broadcasts update the now-playing text and two progress bars.
 */
package com.dratanix.android.app.clockradiobypn.alarms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.dratanix.android.app.clockradiobypn.ClockViewStyler;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.app.clockradiobypn.analytics.EventTracker;
import com.dratanix.android.app.clockradiobypn.db.alarm.AlarmActions;
import com.dratanix.android.app.clockradiobypn.db.alarm.AlarmInstance;
import com.dratanix.android.app.clockradiobypn.format.time.TimeFormatter;
import com.dratanix.android.app.clockradiobypn.pnplaylistplayer.PlaylistItem;
import com.dratanix.android.app.clockradiobypn.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.PNTextProgressBar;
import com.dratanix.android.app.clockradiobypn.utils.PreferenceHelper;

import java.util.Arrays;

/**
 * This activity is shown full screen when alarm time starts.
 */
public class AlarmAlertFullScreen extends Activity {

  private boolean handled;

  protected Context baseContext = null;
  protected AlarmInstance alarmInstance;

  /**
   * Static, so these values and texts outlive one activity instance within the process. The -1
   * start means the first apply call with any other value formats the text. initViews resets
   * snoozeMillis from the preference on each new screen, so a length adjusted on one alert does
   * not carry over to the next.
   */
  private static long snoozeMillis = -1;
  private static long decrementMillis = -1;
  private static long incrementMillis = -1;
  private static String snoozeText;
  private static String decrementText;
  private static String incrementText;

  private TextView snoozeButton = null;
  private TextView snoozeDecButton = null;
  private TextView snoozeIncButton = null;

  private ImageView prevButton = null;
  private ImageView nextButton = null;

  private TextView playingTitleView = null;

  private PlaylistItem currentItem = null;

  private PNTextProgressBar percentProgressBar = null;
  private PNTextProgressBar decodeProgressBar = null;

  private boolean receiverRegistered;

  private AccessibilityManager accessibilityManager;

  /**
   * Key action codes are read from preferences in onCreate and interpreted by handleKeyAction. 1
   * snoozes, 2 dismisses, and 3 and 4 call sendPlayPauseCommand with true and false. Any other
   * value leaves the key to the default Activity handling.
   */
  private int volumeUpKeyAction;
  private int volumeDownKeyAction;

  private int cameraKeyAction;
  private int focusKeyAction;
  private int searchKeyAction;
  private int backKeyAction;
  private int menuKeyAction;

  private int dpadCenterKeyAction;

  static {
    // Runs once when the class loads, before any instance inflates its layout, so vector drawables
    // referenced from resources can be used by the inflated views.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The media-button listeners build and start their service intents through this context. The
    // action-name lookups also take it.
    baseContext = getBaseContext();

    // Get the alarm from the db.
    final long instanceId = AlarmInstance.getId(getIntent().getData());
    // A missing instance, or one in any state other than 5, closes the activity before any window
    // flag, view or service command is set up.
    alarmInstance = AlarmInstance.getInstance(this.getContentResolver(), instanceId);
    if (alarmInstance == null) {
      Logger.error("AlarmAlertFullScreen",
        "[onCreate] Error displaying alarm for intent: " + getIntent());
      finish();
      return;
    }
    if (alarmInstance.alarmState != 5) {
      Logger.info("AlarmAlertFullScreen",
        "[onCreate] Skip displaying alarm for instance: " + alarmInstance);
      finish();
      return;
    }
    Logger.info("AlarmAlertFullScreen",
      "[onCreate] Displaying alarm for instance: " + alarmInstance);

    final Window win = getWindow();
    win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    hideSystemUi();
    // Closes open system dialogs, such as the notification shade, so they do not cover the alert.
    this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    accessibilityManager =
        (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

    //audio
    volumeUpKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyVolumeUpIntPref", 3);
    // With no saved preferences, volume up sends play, volume down sends stop, camera dismisses
    // and search snoozes. Focus, back, menu and d-pad center default to 0 and keep their normal
    // behaviour.
    volumeDownKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyVolumeDnIntPref", 4);
    
    // camera
    cameraKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyCameraIntPref", 2);

    focusKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyFocusIntPref", 0);
    
    searchKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeySearchIntPref", 1);
    
    backKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyBackIntPref", 0);

    menuKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyMenuIntPref", 0);

    dpadCenterKeyAction = PreferenceHelper.getInt(this,
      "AlarmSettingsAdvancedKeyDPadCenterIntPref", 0);
    
    win.addFlags(
      WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD +
      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    
    // Turn on the screen unless we are being launched from the AlarmAlert
    // subclass as a result of the screen turning off.
    if (!getIntent().getBooleanExtra("screen_off", false)) {
      win.addFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON +
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON +
        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    String[] perms = new String[]{Manifest.permission.WAKE_LOCK};
    Logger.warn("AlarmAlertFullScreen", "[onCreate] requestPermissions:" + Arrays.toString(perms));
    android.support.v4.b.a.a(this, perms, 115);

    // initViews reads alarmInstance for the media buttons and title. It must therefore stay after
    // the null and state checks above.
    initViews();

    Intent playerIntent = new Intent(this, PnPlaylistPlayerService.class); // start player service

    // Every player command built in this class has the same shape: the service's command action,
    // command "cmdMessage" and an int message code. startService delivers it to the running
    // service or starts it first.
    playerIntent.setAction(PnPlaylistPlayerService.getCommandAction(baseContext));
    playerIntent.putExtra("command", "cmdMessage");
    playerIntent.putExtra("message", 99);
    startService(playerIntent);
  }

  @TargetApi(19)
  private void hideSystemUi() {
    // Immersive-sticky mode needs API 19. Older devices keep the navigation bar visible.
    if (android.os.Build.VERSION.SDK_INT >= 19) {
      getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  // Snooze this alert.
  private void snoozeAlarm() {
    handled = true;
    Logger.verbose("AlarmAlertFullScreen", "Snoozed: " + alarmInstance);
    // Uses the snooze length currently shown on the button, as changed with the minus and plus
    // buttons, rather than reading the preference again.
    AlarmStateManager.setSnoozeState(this, alarmInstance, snoozeMillis, false);
    EventTracker.trackEvent(R.string.action_snooze, R.string.label_clock_radio); // Record the snooze
    // Close the alert
    finish();
  }

  // Dismiss the alarm.
  private void dismissAlarm() {
    handled = true;
    Logger.verbose("AlarmAlertFullScreen", "Dismissed: " + alarmInstance);
    AlarmStateManager.setDismissState(this, alarmInstance);
    // Record the dismissal
    EventTracker.trackEvent(R.string.action_dismiss, R.string.label_clock_radio);
    // Close the alert
    finish();
  }

  private void initViews(){
    // The view is inflated with no parent, and setContentView attaches it as the whole content.
    setContentView(LayoutInflater.from(this).inflate(R.layout.fragment_alarm_alert_classic, null));
    
    ClockViewStyler.setAmPmSize((TextClock)findViewById(R.id.TextClockdigital_clock),
      getResources().getDimensionPixelSize(R.dimen.main_ampm_font_size));

    snoozeButton = (TextView) findViewById(R.id.TextView_button_snooze);
    // Focus starts on snooze, so key navigation begins at that button.
    snoozeButton.requestFocus();
    snoozeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        snoozeAlarm();
      }
    });

    snoozeDecButton = (TextView) findViewById(R.id.TextView_snooze_dec);
    snoozeDecButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Steps down by decrementMillis without clamping. For example, a stored length of 400000
        // becomes 100000, and applySnoozeMillis then disables this button because the length is no
        // longer above 300000.
        AlarmAlertFullScreen.this.applySnoozeMillis(snoozeMillis - decrementMillis);
      }
    });
    
    snoozeIncButton = (TextView) findViewById(R.id.TextView_snooze_inc);
    snoozeIncButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlarmAlertFullScreen.this.applySnoozeMillis(  snoozeMillis + incrementMillis);
      }
    });
    // These calls must follow the lookups of all three snooze buttons, because applySnoozeMillis
    // uses the step buttons without a null check. With the default preference the snooze starts at
    // 300000 ms with minus disabled and plus enabled.
    applyDecrementTime(300000L);
    applyIncrementTime(300000L);
    applySnoozeMillis(PreferenceHelper.getLong(this,
      "AlarmSettingsSnoozeTimeLongPref",
      300000L));
    
    ((TextView) findViewById(R.id.TextView_button_dismiss)).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissAlarm();
        }
      });
    
    prevButton = (ImageView) findViewById(R.id.ImageView_media_prev);
    prevButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Prev sends message code 17 and next sends 16. The service decides what each code does.
        Intent playerIntent = new Intent(baseContext, PnPlaylistPlayerService.class);
        playerIntent.setAction(PnPlaylistPlayerService.getCommandAction(baseContext));
        playerIntent.putExtra("command", "cmdMessage");
        playerIntent.putExtra("message", 17);
        baseContext.startService(playerIntent);
      }
    });

    nextButton = (ImageView)findViewById(R.id.ImageView_media_next);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent playerIntent = new Intent(baseContext, PnPlaylistPlayerService.class);
        playerIntent.setAction(PnPlaylistPlayerService.getCommandAction(baseContext));
        playerIntent.putExtra("command", "cmdMessage");
        playerIntent.putExtra("message", 16);
        baseContext.startService(playerIntent);
      }
    });
    
    // Must run after both media buttons are looked up; otherwise its null check makes it do
    // nothing.
    updateMediaButtons();

    playingTitleView = (TextView) findViewById(R.id.TextView_playing);
    // currentItem is still null at this point, so the title starts empty until a notify broadcast
    // brings an item.
    updateNowPlaying();

    percentProgressBar = (PNTextProgressBar) findViewById(R.id.ProgressBar_playing_percent);
    if (percentProgressBar != null) {
      // A max of 400 matches the shift of 200 applied in onProfilingCallback, so a value of 200
      // fills the bar.
      percentProgressBar.setMax(400);
      percentProgressBar.setTextColor(Color.BLACK);
      percentProgressBar.setTextSize(10);
      // Both bars start hidden, and nothing in this class makes them visible again. The profiling
      // and buffer handlers still update them.
      percentProgressBar.setVisibility(View.GONE);
    }
    decodeProgressBar = (PNTextProgressBar) findViewById(R.id.ProgressBar_playing_decode);
    if (decodeProgressBar != null) {
      decodeProgressBar.setTextGravity(Gravity.CENTER_HORIZONTAL);
      decodeProgressBar.setTextColor(Color.BLACK);
      decodeProgressBar.setTextSize(10);
      decodeProgressBar.setVisibility(View.GONE);
    }

    // Relies on alarmInstance being non-null, which the early returns in onCreate ensure.
    updateAlarmTitle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.info("AlarmAlertFullScreen","[onResume] called");
    // Reload the alarm; finish if it is gone or in another state.
    long instanceId = AlarmInstance.getId(getIntent().getData());
    // Reloading on every resume means an alarm snoozed or dismissed elsewhere while this screen
    // was paused closes it on return. It also picks up the data URI stored by onNewIntent.
    alarmInstance = AlarmInstance.getInstance(this.getContentResolver(), instanceId);
    if (alarmInstance == null) {
      Logger.info("AlarmAlertFullScreen",
        "No alarm instance for instanceId: " + instanceId);
      finish();
      return;
    }
    else if (alarmInstance.alarmState != 5) {
      Logger.info("AlarmAlertFullScreen",
        "Skip displaying alarm for instance: " + alarmInstance);
      finish();
      return;
    } else if (!receiverRegistered) {
      // Register to get alarm and player service broadcasts.
      IntentFilter filter = new IntentFilter();

      filter.addAction(AlarmActions.getSnoozeAction(baseContext));
      filter.addAction(AlarmActions.getDismissAction(baseContext));
      filter.addAction(AlarmActions.getFinishAction(baseContext));

      filter.addAction(PnPlaylistPlayerService.getKilledAction(baseContext));

      filter.addAction(PnPlaylistPlayerService.getNotifyAction(baseContext));
      filter.addAction(PnPlaylistPlayerService.getPlayerCallbackAction(baseContext));
      filter.addAction(PnPlaylistPlayerService.getProfilingAction(baseContext));

      // Registered once and kept until onDestroy, so broadcasts are still handled while the
      // activity is paused. The flag stops repeated onResume calls from registering the receiver
      // twice.
      registerReceiver(playerReceiver, filter); 
      
      receiverRegistered = true;
    }
  }
  
  /**
   * Shows the media buttons only for the media flags of the alarm that allow
   * them.
   */
  private void updateMediaButtons() {
    if (prevButton != null
        && nextButton != null) {
      boolean hideButton = false;
      
      // Buttons show only when bits 8–15 or 24–31 are set and bits 0–7 and 16–23 are clear. For
      // example, 0x0100 shows them, while 0x0101 hides them because its low byte is non-zero, and
      // -1 and 0 always hide them.
      int trackNum = alarmInstance.alarm.mediaFlags;
      if (trackNum == -1
          || trackNum == 0
          || (trackNum & 0xff) != 0
          || (trackNum & 0x00ff0000) != 0) {
        hideButton = true;
      }
      
      if (hideButton) {
        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
      }
      else {
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
      }
    }
  }
  
  /**
   * Set the now playing text from currentItem
   */
  private void updateNowPlaying() {
    if (playingTitleView != null) {
      if (currentItem != null) {
        playingTitleView.setText(currentItem.title);
      }
      else {
        playingTitleView.setText("");
      }
    }
  }
  
  /**
   * Updates the alert title for the alarm
   */
  private void updateAlarmTitle() {
    // Looked up on each call, so onNewIntent can refresh the title for a different instance.
    String alertTitle = alarmInstance.getTitle(this);

    TextView titleTextView = (TextView) findViewById(R.id.TextView_alertTitle);
    titleTextView.setText(alertTitle);

  }

  /**
   * Matches the exact action string against names built from the receiving context. Snooze and
   * dismiss broadcasts take the same path as the buttons, so they also record the state change,
   * track the event and finish. A null action is only logged.
   */
  private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.verbose("AlarmAlertFullScreen", "Received broadcast: " + action);

      if (action != null) {
        if (action.equals(AlarmActions.getSnoozeAction(context))) {
          snoozeAlarm();
        }
        else if (action.equals(AlarmActions.getDismissAction(context))) {
          dismissAlarm();
        }
        else if (action.equals(AlarmActions.getFinishAction(context))) {
          finish();
        }
        else if (action.equals(PnPlaylistPlayerService.getKilledAction(context))) {
          onPlaylistKilled(intent);
        }
        else if (action.equals(PnPlaylistPlayerService.getNotifyAction(context))) {
          onPlayerNotify(intent);
        }
        else if (action.equals(PnPlaylistPlayerService.getPlayerCallbackAction(context))) {
          onPlayerCallback(intent);
        }
        else if (action.equals(PnPlaylistPlayerService.getProfilingAction(context))) {
          onProfilingCallback(intent);
        }
        else {
          Logger.error("AlarmAlertFullScreen", "Unknown broadcast: " + action);
        }
      }
      else {
        Logger.verbose("AlarmAlertFullScreen", "Ignored broadcast: " + action);
      }
    }
  };

  /**
   * Executes when the playlist is killed. Dismisses the alarm if the playlist
   * belongs to it.
   *
   * @param intent
   */
  private void onPlaylistKilled(Intent intent) {
    int id = intent.getIntExtra("id", -1);
    int hashCode = intent.getIntExtra("hashCode", 0);
    long killedMillis = intent.getLongExtra("killedMillis", -1);

    // Only a kill reported for this alarm's id dismisses the alert. A missing id extra reads as
    // -1, and other ids are just logged.
    if (alarmInstance.alarm.id == id) {
      Logger.debug("AlarmAlertFullScreen",
        "[handlePnPlaylistIsKilled] hashCode=" + hashCode
            + ",millis=" + killedMillis
            + ",id=" + id);

      dismissAlarm();
    }
    else {
      Logger.warn("AlarmAlertFullScreen",
        "[handlePnPlaylistIsKilled] hashCode=" + hashCode
            + ",millis=" + killedMillis
            + ",id=" + id);
    }
  }

  /**
   * Asks the player service to start or stop playing.
   *
   * @param play
   */
  private void sendPlayPauseCommand(boolean play) {
    Intent playerIntent = new Intent(this, PnPlaylistPlayerService.class);

    playerIntent.setAction(PnPlaylistPlayerService.getCommandAction(baseContext));
    playerIntent.putExtra("command", "cmdMessage");
    // Code 18 when play is true, 19 otherwise. This is reached only from key actions 3 and 4.
    playerIntent.putExtra("message", (play
        ? 18
            : 19));
    startService(playerIntent);
  }

  /**
   * Executes when the player service sends a notification. Keeps the current
   * item while playing, finishes when playing stops after an item was shown.
   *
   * @param intent
   */
  private void onPlayerNotify(Intent intent) {
    int hashCode = intent.getIntExtra("hashCode", 0);
    int noticeCode = intent.getIntExtra("notifyCode", -1);
    long id = intent.getLongExtra("id", -1);

    // A missing isPlaying extra counts as not playing.
    if (intent.getBooleanExtra("isPlaying", false)) {
      // When the extra is missing, currentItem becomes null and the title is cleared below.
      currentItem = intent.getParcelableExtra("currentItem");
      if (currentItem != null) {
        Logger.debug("AlarmAlertFullScreen",
          "[handlePnPlaylistPlayerServiceNotifyCode] hashCode="
              + hashCode + ",noticeCode=" + noticeCode
              + ",id=" + id
              + ",mPnPlaylistItem.mTitle=" + currentItem.title);
      }
      else {
        Logger.error("AlarmAlertFullScreen",
          "[handlePnPlaylistPlayerServiceNotifyCode] hashCode="
              + hashCode + ",noticeCode=" + noticeCode
              + ",id=" + id
              + ",mPnPlaylistItem==null");
      }
    }
    else {
      Logger.info("AlarmAlertFullScreen",
        "[handlePnPlaylistPlayerServiceNotifyCode] hashCode=" + hashCode
            + ",noticeCode=" + noticeCode + ",id=" + id
            + ",playing=" + false);

      // The screen finishes only when playback stops after an item had been seen. A stopped notice
      // before any item arrived leaves the alert open.
      if (currentItem != null) {
        currentItem = null;

        finish();
      }
    }

    // Runs in both branches, so the title always matches currentItem after a notify.
    updateNowPlaying();
  }

  /**
   * Executes when the player provides stream status feedback.
   *
   * @param intent
   */
  private void onPlayerCallback(Intent intent) {
    int isPlaying = intent.getIntExtra("isPlaying", -1);
    int audioBufferSizeMs = intent.getIntExtra("audioBufferSizeMs", -1);
    int audioBufferCapacityMs = intent.getIntExtra("audioBufferCapacityMs", -1);

    Logger.debug("AlarmAlertFullScreen",
      "[handlePnPlaylistPlayerServicePlayerCallback] isPlaying="
          + isPlaying + ",audioBufferSizeMs="
          + audioBufferSizeMs
          + ",audioBufferCapacityMs=" + audioBufferCapacityMs);

    if (decodeProgressBar != null) {
      // The max changes only for a positive capacity that differs from the current one. For
      // example, capacity 8000 and size 3000 give max 8000 and progress 3000. An isPlaying of -1,
      // including a missing extra, resets progress to 0, while a size of -1 with isPlaying
      // non-negative leaves progress unchanged.
      if (audioBufferCapacityMs > 0
          && decodeProgressBar.getMax() != audioBufferCapacityMs) {
        decodeProgressBar.setMax(audioBufferCapacityMs);
      }
      if (isPlaying < 0) {
        decodeProgressBar.setProgress(0);
      }
      else if (audioBufferSizeMs >= 0 && audioBufferCapacityMs >= 0) {
        decodeProgressBar.setProgress(audioBufferSizeMs);
      }
    }
  }

  /**
   * Executes when the player provides profiling feedback and shows it in the
   * progress bars.
   *
   * @param intent
   */
  private void onProfilingCallback(Intent intent) {
    String networkName = intent.getStringExtra("networkName");
    if (networkName == null) {
      networkName = "[?]";
    }
    int stars = intent.getIntExtra("pref", -1);
    long averageDecTime = intent.getLongExtra("averageDecTime", -1);

    Logger.debug("AlarmAlertFullScreen",
      "[handlePnPlaylistPlayerServicePlayerCallbackProfiling]"
          + " networkName=" + networkName
          + ",pref=" + stars
          + ",averageDecTime=" + averageDecTime);

    // Update the performance display.
    if (percentProgressBar != null) {
      // Below -2 is red, -2 through 9 is yellow, and 10 and above is black. A missing extra reads
      // as -1 and shows yellow.
      if (stars < -2) {
        percentProgressBar.setTextColor(Color.RED);
      }
      else if (stars < 10) {
        percentProgressBar.setTextColor(Color.YELLOW);
      }
      else {
        percentProgressBar.setTextColor(Color.BLACK);
      }

      // Progress is shifted by 200 and capped at the bar's maximum.
      int progress = percentProgressBar.getMax();
      // Examples with max 400: stars 50 gives 250, any negative value gives 0, and 300 fails the
      // check and keeps 400.
      if (stars + 200 <= progress) {
        progress = (stars < 0 ? 0 : stars + 200);
      }
      percentProgressBar.setProgress(progress);
      percentProgressBar.setText(stars + "%");
    }
    if (decodeProgressBar != null) {
      // A missing networkName shows as "[?]", and a missing averageDecTime shows as -1.
      decodeProgressBar.setText(networkName +
        ", decoded in: " + averageDecTime + " ms");
    }
  }

  /**
   * Performs the action configured for a key when the key is released.
   *
   * @param up whether the key was released
   * @param action the configured action
   * @return whether the action is a known one
   */
  private boolean handleKeyAction(boolean up, int action) {
    // A known action returns true for both the down and the up event, so the whole press is
    // consumed, but the action runs only on release. With volume up set to 3, pressing the key
    // does not change the volume, and releasing it sends play once.
    boolean retVal = true;

    switch (action) {
      case 1:
        if (up) {
          snoozeAlarm();
        }
        break;

      case 2:
        if (up) {
          dismissAlarm();
        }
        break;

      case 3:
        if (up) {
          sendPlayPauseCommand(true);
        }
        break;

      case 4:
        if (up) {
          sendPlayPauseCommand(false);
        }
        break;

      default:
        retVal = false;
        break;
    }

    return retVal;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Keys not listed, and listed keys whose action is unknown, fall through to super. That lets
    // back with action 0 reach the empty onBackPressed.
    boolean retVal = false;

    if (event != null) {
      boolean up = (event.getAction() ==
          KeyEvent.ACTION_UP);

      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
          if (handleKeyAction(up, volumeUpKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
          if (handleKeyAction(up, volumeDownKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_CAMERA:
          if (handleKeyAction(up, cameraKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_FOCUS:
          if (handleKeyAction(up, focusKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_BACK:
          if (handleKeyAction(up, backKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_SEARCH:
          if (handleKeyAction(up, searchKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_MENU:
          if (handleKeyAction(up, menuKeyAction)) {
            retVal = true;
          }
          break;

        case KeyEvent.KEYCODE_DPAD_CENTER:
          if (handleKeyAction(up, dpadCenterKeyAction)) {
            retVal = true;
          }
          break;
      }
    }

    if (!retVal) {
      retVal = super.dispatchKeyEvent(event);
    }

    return retVal;
  }

  // Don't allow the back key to dismiss the alarm.
  @Override
  public void onBackPressed() {
    // This method is overridden by AlarmAlert.
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stored so that the reload in onResume uses the new data URI rather than the launching one.
    setIntent(intent);
    Logger.verbose("AlarmAlertFullScreen", "[OnNewIntent]");

    // Get the alarm from the db.
    final long instanceId = AlarmInstance.getId(getIntent().getData());
    alarmInstance = AlarmInstance.getInstance(this.getContentResolver(), instanceId);
    if (alarmInstance == null) {
      Logger.info("AlarmAlertFullScreen",
        "[OnNewIntent] No alarm instance for instanceId: "
            + instanceId);
      finish();
      return;
    }
    if (alarmInstance.alarmState != 5) {
      Logger.info("AlarmAlertFullScreen",
        "[OnNewIntent] Skip displaying alarm for instance: "
            + alarmInstance);
      finish();
      return;
    }

    // Only the media buttons and title are refreshed. The snooze length and key actions keep the
    // values set in onCreate.
    updateMediaButtons();
    updateAlarmTitle();
  }
  
  /**
   * Equals the request code 115 passed in onCreate, which is the only code this switch acts on.
   * Every other code is ignored.
   */
  private static final int REQUEST_PERMISSION_STORAGE = 115;
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case REQUEST_PERMISSION_STORAGE:
        // The result is only logged. Nothing in the activity changes on grant or denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Logger.debug("AlarmAlertFullScreen", "[onRequestPermissionsResult] permissions [" + Manifest.permission.WAKE_LOCK +
            "] was granted;");
        } else {
          boolean showStoragePermissionRationale = true;
          if (grantResults.length > 0 && !android.support.v4.b.a.a(this, Manifest.permission.WAKE_LOCK)) {
            Logger.warn("AlarmAlertFullScreen", "[onRequestPermissionsResult] !showStoragePermissionRationale() WAKE_LOCK, grantResults="
              + grantResults[0] + ",length=" + grantResults.length);
            showStoragePermissionRationale = false;
          }

          if (showStoragePermissionRationale) {
            Logger.warn("AlarmAlertFullScreen", "[onRequestPermissionsResult] showStoragePermissionRationale() ok; grantResults.length=" + grantResults.length);
          } else {
            Logger.warn("AlarmAlertFullScreen", "[onRequestPermissionsResult] !showStoragePermissionRationale() false;");
          }
        }
      break;
      default: break;
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.verbose("AlarmAlert.onDestroy()");

    // The guard avoids the IllegalArgumentException unregisterReceiver throws for a receiver that
    // was never registered, such as when onCreate finished early.
    if (receiverRegistered) {
      unregisterReceiver(playerReceiver);
      
      receiverRegistered = false;
    }
  }
  
  /**
   * Formats the text only when the value changes, but the enable checks and setText run on every
   * call. For example, 3300000 plus 300000 gives 3600000, which disables plus and keeps minus
   * enabled.
   */
  private void applySnoozeMillis(long t) {
    if (snoozeMillis != t) {
      snoozeMillis = t;
      
      String timeString = TimeFormatter.formatDuration(getResources(), snoozeMillis);
      snoozeText = (String) getText(R.string.alarm_alert_snooze_text) + "\n" + timeString;
    }
    
    // Minus is enabled only above 300000 ms (5 minutes) and plus only below 3600000 ms (60
    // minutes). The step buttons are used without a null check, so initViews must have looked them
    // up first.
    snoozeDecButton.setEnabled(snoozeMillis > 300000L ? true : false);
    snoozeIncButton.setEnabled(snoozeMillis < 3600000L ? true : false);
    
    if (snoozeButton != null) snoozeButton.setText(snoozeText);
  }
  
  private void applyDecrementTime(long t) {
    if (decrementMillis != t) {
      decrementMillis = t;
      
      decrementText = TimeFormatter.formatDuration(getResources(), decrementMillis);
    }
    
    // The text is reused from the static field when the step has not changed, so a second screen
    // with the same step skips formatting.
    if (snoozeDecButton != null) snoozeDecButton.setText(decrementText);
  }
  
  private void applyIncrementTime(long t) {
    if (incrementMillis != t) {
      incrementMillis = t;
      
      incrementText = TimeFormatter.formatDuration(getResources(), incrementMillis);
    }
    
    if (snoozeIncButton != null) snoozeIncButton.setText(incrementText);
  }
}
