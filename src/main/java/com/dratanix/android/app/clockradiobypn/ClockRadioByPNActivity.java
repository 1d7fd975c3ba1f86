/*
 * Main clock radio screen that fills in default launch extras before handing control to the
 * library ClockRadioActivity. setExtendsActivity must run before super.onCreate, and
 * extendsOnCreate then receives the completed intent.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.Intent;
import android.os.Bundle;

import com.dratanix.android.lib.clockradio.ClockRadioActivity;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class ClockRadioByPNActivity extends ClockRadioActivity {
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Activity callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setExtendsActivity();
        super.onCreate(savedInstanceState);
       
        Intent intent = getIntent();
        // When there is no intent, a fresh one is stored so that later getIntent calls see the
        // defaults written below.
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        int fragmentIndex = intent.getIntExtra("fragmentIndex",-1);
        // A missing or negative fragmentIndex marks a plain launch, such as the one from the
        // startup screen. It opens the time fragment with every id and code set to -1 and no
        // bundles.
        if (fragmentIndex < 0) {
            intent.putExtra("fragmentIndex", PnBaseActivityUtils.FRAGMENT_IX_TIME);
            intent.putExtra("dbAlarmId",-1);
            intent.putExtra("dbAlarmIdIs",-1);
            intent.putExtra("generalSettingCode",-1);
            intent.putExtra("backCode",-1);
            intent.putExtra("returnCode",-1);
            intent.putExtra("returnBundle",(Bundle)null);
            intent.putExtra("sendBundle",(Bundle)null);
        }
        extendsOnCreate(intent, savedInstanceState);
    }
    
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent data) {
        
        // The request code is logged in hex before the library handling runs.
        Log.w("ClockRadioActivity","[onActivityResult]"+
                ",requestCode=0x"+Integer.toHexString(aRequestCode)+
                ",resultCode="+aResultCode+"data='"+data+"'");
        
        super.onActivityResult(aRequestCode, aResultCode,data);
    }
}
