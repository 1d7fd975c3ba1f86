/*
 * Startup activity that runs version upgrade work and the licence check before opening the main
 * clock radio screen. onCreate passes this activity to PNVersionHandler.init and reads two sets of
 * preferences. onVersionCodeChanged, the callback this activity implements for the version
 * handler, shows the licence dialog and starts a PnStartupProgressDialogThread. That thread's
 * background step runs PNUpdateHandler.update, which reports progress through progressHandler, and
 * then waits for END_CODE. The post-execute step or onEulaAgreedTo then opens
 * ClockRadioByPNActivity and finishes this activity. mDialog is shared between the handler and the
 * background wait loop.
 */
package com.dratanix.android.app.clockradiobypn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratanix.android.lib.fragmentpickersetting.PnPickerUtilTrackCheckBoxButtons;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectUtilOnOffButtons;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNEula;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnStartupProgressDialogThread;

public class ClockRadioByPN extends Activity implements
        PNVersionHandler.OnVersionCodeChanged,
        PNEula.OnEulaAgreedTo,
        PnStartupProgressDialogThread.IOnDoInBackground,
        PnStartupProgressDialogThread.IOnPostExecute {
    public static final String TAG = "ClockRadioByPN";
    /** Updates the progress dialog from the update messages.
     * @see Handler
     * @see Message
     * @see ProgressDialog
     * @see PnStartupProgressDialogThread
     */
    Handler progressHandler = new Handler() {
        // Control codes are negative, so any non-negative what can be read as a plain progress
        // value in the default branch.
        public final int END_CODE = -99;
        public final int MESSAGE_MAX_CODE = -2;    
        public final int MESSAGE_CODE = -1;    
        
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Once END_CODE has cleared mDialog, every later message is ignored.
          if (mDialog != null) {
              switch (msg.what) {
              case MESSAGE_MAX_CODE :
                  mDialog.setTitle((String)msg.obj);
                  // The maximum is set before the progress so that the new progress is measured
                  // against the new maximum.
                  mDialog.setMax(msg.arg2);
                  mDialog.setProgress(msg.arg1);
                  break;
              case MESSAGE_CODE :
                  mDialog.setTitle((String)msg.obj);
                  mDialog.setProgress(msg.arg1);
                  break;
              case END_CODE :
                  // Clearing the field ends the wait loop in OnDoInBackground; the dialog itself
                  // is not dismissed here.
                  mDialog = null;
                  break;
              default:
                  // Any other code is the progress value itself, e.g. sendEmptyMessage(35) in
                  // PNUpdateHandler sets the progress to 35.
                  mDialog.setProgress(msg.what);
                  break;
              }
          }
      }
    };    
    /**
     * Set on the background thread in OnDoInBackground, cleared by progressHandler on END_CODE,
     * and polled by the wait loop.
     */
    private ProgressDialog mDialog = null;
    
    private void startApp(Activity aActivity) {
        
        Intent intent = new Intent(aActivity, ClockRadioByPNActivity.class);
        
        // CLEAR_TOP together with finish() leaves the main activity in place of this startup
        // screen, and overridePendingTransition(0, 0) after finish suppresses the switch
        // animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aActivity.startActivity(intent);
        aActivity.finish();
        aActivity.overridePendingTransition(0, 0);
    }

    public void onCreate(Bundle icicle) {
        Log.v(TAG,"onCreate() called");
        super.onCreate(icicle);
        
        Log.v(TAG,"OnThreadPre() PNVersionHandler.init() called");
        PNVersionHandler.init(this);
        SmilByPnXmlSelectUtilOnOffButtons.readPrefs(this);
        PnPickerUtilTrackCheckBoxButtons.readPrefs(this);
    }


    public void onDestroy() {
        super.onDestroy();
    }

    
    //implements IOnDoInBackground-------------------------------------------------------
    public void OnDoInBackground(ProgressDialog pd, Handler progressHandler, int oldVersionCode, int newVersionCode) {
        
        // The dialog is stored so the handler can update it; the loop below runs until END_CODE
        // sets this back to null.
        mDialog = pd;
        
        /////////////////////////////////////////////////////////
        Log.v(TAG,"OnDoInBackground() PNUpdateHandler.update() called");
        PNUpdateHandler.update(this, progressHandler, oldVersionCode, newVersionCode);
        
        long t0 = System.currentTimeMillis();
        // If the handler argument is null, the loop is skipped at once.
        while (mDialog != null && progressHandler != null) {    
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Log.e(TAG,"InterruptedException: e="+e.getMessage());
            }
            //wait END_CODE coming from handleMessage
            if (System.currentTimeMillis()-t0 > 1000*2) {
                Log.e(TAG,"No END_CODE message received in 2 second");
                break;
            }
        }
        Log.v(TAG,"Waited "+(System.currentTimeMillis()-t0)+" ms");
    }
    
    //implements IOnPostExecute-------------------------------------------------------
    public void OnPostExecute(boolean alreadyAgreedToEula) {
        Log.v(TAG,"OnThreadPost() alreadyAgreedToEula ="+alreadyAgreedToEula);
        // When the licence is not yet agreed, the app is started from onEulaAgreedTo instead.
        if (alreadyAgreedToEula) {
            Log.v(TAG,"OnThreadPost() startApp() called");
            startApp(ClockRadioByPN.this);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //PNVersionHandler implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void onVersionCodeChanged(int oldVersionCode, int newVersionCode) {
        Log.v(TAG,"onVersionCodeChanged() called, oldVersionCode="+oldVersionCode+",newVersionCode="+newVersionCode);
        
        String title = getString(R.string.clockradiobypn_app_name);
        // The result tells whether the licence was already agreed; it is passed to the thread so
        // that OnPostExecute knows whether to start the app.
        boolean alreadyAgreedToEula = PNEula.show(this,newVersionCode, title);
        
        // Only a changed version code passes progressHandler to the thread; with equal codes the
        // thread gets null and the dialog receives no updates.
        if (oldVersionCode!=newVersionCode) {
            //new or update from older version
            PnStartupProgressDialogThread pd =
                new PnStartupProgressDialogThread(this, R.string.pn_updating_with_3points, progressHandler, alreadyAgreedToEula, oldVersionCode, newVersionCode);
            pd.start();
        }
        else {
            //same version, no progress updates
            PnStartupProgressDialogThread pd =
                new PnStartupProgressDialogThread(this, R.string.pn_updating_with_3points, null, alreadyAgreedToEula, oldVersionCode, newVersionCode);
            pd.start();
        }
        
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //PNEula implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void onEulaAgreedTo(int oldVersionCode, int newVersionCode) {
        Log.v(TAG,"onEulaAgreedTo() startApp() called, oldVersionCode="+oldVersionCode+",newVersionCode="+newVersionCode);
        startApp(this);    
    }
}
