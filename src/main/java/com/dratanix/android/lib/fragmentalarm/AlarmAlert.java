package com.dratanix.android.lib.fragmentalarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratanix.android.lib.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Alarm alert that hands over to {@link AlarmAlertFullScreen} once the screen
 * goes off and the keyguard is up.
 */
public class AlarmAlert extends AlarmAlertFullScreen {
  /**
   * Counts keyguard checks across both the screen-off broadcast and the delayed retries; it never
   * resets, so the limit covers the whole life of this activity.
   */
  private int keyguardCheckCount;
  AlarmHandler handler = new AlarmHandler(this);

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    registerReceiver(keyguardReceiver,
        new IntentFilter(Intent.ACTION_SCREEN_OFF));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterReceiver(keyguardReceiver);
    // Drops any pending 500 ms retry, so a re-check cannot start a new full screen alert after
    // this activity is gone.
    handler.removeMessages(0);
  }

  @SuppressWarnings("deprecation")
  private void checkKeyguardState(KeyguardManager keyguardManager) {
    // keyguardAttemptAllowed() increments the counter on every call. Once the attempts are used
    // up, the else branch runs even with the keyguard still down.
    if (!keyguardManager.inKeyguardRestrictedInputMode()
        && keyguardAttemptAllowed()) {

      // Keyguard not up yet: check again in 500 ms, a limited number of times.
      handler.sendMessageDelayed(handler.obtainMessage(0, keyguardManager),
          500);
    } else {
      // Hands over with screen_off set, so the full screen alert keeps the keyguard flags but does
      // not turn the screen back on.
      Intent alarmAlertIntent = new Intent(this, AlarmAlertFullScreen.class);
      alarmAlertIntent.putExtra("intent.extra.alarm", mAlarm);
      alarmAlertIntent.putExtra(SCREEN_OFF, true);
      startActivity(alarmAlertIntent);
      finish();
    }
  }

  /**
   * Re-checks the keyguard state posted by checkKeyguardState.
   * 
   * @param msg message fired from checkKeyguardState
   */
  private void handleAlarmMessage(Message msg) {
    checkKeyguardState((KeyguardManager) msg.obj);
  }

  private boolean keyguardAttemptAllowed() {
    boolean allowed = true;
    // Post-increment: calls 0 to 4 are allowed and the sixth call is refused.
    if (keyguardCheckCount++ >= 5) {
      Log.w("Tried to read keyguard status too many times, bailing...");
      allowed = false;
    }
    return allowed;
  }

  /**
   * Static with a weak reference, so a delayed message cannot keep a finished activity in memory;
   * messages that arrive after it is collected are dropped.
   */
  static class AlarmHandler extends Handler {
    private final WeakReference<AlarmAlert> alertRef;

    AlarmHandler(AlarmAlert alert) {
      alertRef = new WeakReference<AlarmAlert>(alert);
    }

    @Override
    public void handleMessage(Message msg) {
      AlarmAlert alertActivity = alertRef.get();
      if (alertActivity != null) {
        alertActivity.handleAlarmMessage(msg);
      }
    }
  }

  private final BroadcastReceiver keyguardReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      KeyguardManager km =
          (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

      checkKeyguardState(km);
    }
  };
}
