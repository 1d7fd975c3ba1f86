/*
 * Defines the fragment indexes and intent-extra keys that drive screen changes, and two static
 * helpers that switch screens by rewriting those extras on an Intent and starting it.
 * goToNewFragment first checks that a class named ClockRadioByPNActivity can be loaded from the
 * calling activity's package. It then merges the caller's values over the extras already on that
 * activity's own intent and starts it. goToBackOneFragment reads the current index from a given
 * intent and picks the previous screen, either from a fixed table or from the back, return or
 * general-settings code stored earlier, then starts with the updated intent. The two calls share
 * state only through these extras.
 */
package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PnBaseActivityUtils {
    
    //Note : Those values should all be different per constant. That way, they cannot be mistaken one with another
    public static final int FRAGMENT_IX_GENERAL_SETT_MAIN = 0x00000001;
    public static final int FRAGMENT_IX_GENERAL_SETT_TAB_CHOICE = 0x00000002;
    public static final int FRAGMENT_IX_GENERAL_SETT_DEV_MAIN = 0x00000003;
    public static final int FRAGMENT_IX_GENERAL_SETT_DEV_PWD = 0x00000004;
    public static final int FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH = 0x00000005;
    public static final int FRAGMENT_IX_GENERAL_SETT_ABOUT = 0x00000006;
    /**
     * Still in the 0x0_ general settings group even though its low digit breaks the 1 to 6
     * sequence.
     */
    public static final int FRAGMENT_IX_GENERAL_SETT_VOLUME = 0x0000000F;
    public static final int FRAGMENT_IX_TIME = 0x00000010;
    public static final int FRAGMENT_IX_TIME_SETT_MAIN = 0x00000011;
    public static final int FRAGMENT_IX_TIME_SETT_NOT_DOCKED = 0x00000012;
    public static final int FRAGMENT_IX_TIME_SETT_DOCKED = 0x00000013;
    public static final int FRAGMENT_IX_TIME_SETT_RADIO_VOLUME = 0x00000014;
    public static final int FRAGMENT_IX_TIME_SETT_SCR_SAVER_MAIN = 0x00000015;
    public static final int FRAGMENT_IX_TIME_SETT_SCR_SAVER_COLOR = 0x00000016;
    public static final int FRAGMENT_IX_ALARM = 0x00000020;
    public static final int FRAGMENT_IX_ALARM_SETT_MAIN = 0x00000021;
    public static final int FRAGMENT_IX_ALARM_SETT_ADVANCED = 0x00000022;
    public static final int FRAGMENT_IX_SET_ALARM_MAIN = 0x00000030;
    public static final int FRAGMENT_IX_SET_ALARM_EDIT_LABEL = 0x00000031;
    public static final int FRAGMENT_IX_SET_ALARM_EDIT_REPEAT = 0x00000032;
    public static final int FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO = 0x00000033;
    public static final int FRAGMENT_IX_SET_ALARM_SET_TIME = 0x00000034;
    public static final int FRAGMENT_IX_STOPWATCH = 0x00000040;
    public static final int FRAGMENT_IX_TIMER = 0x00000050;
    public static final int FRAGMENT_IX_TIMER_SETT_MAIN = 0x00000051;
    public static final int FRAGMENT_IX_TIMER_SETT_VOLUME = 0x00000052;
    public static final int FRAGMENT_IX_PICKER_ALBUM = 0x00000061;
    public static final int FRAGMENT_IX_PICKER_ARTIST = 0x00000062;
    public static final int FRAGMENT_IX_PICKER_PLAYLIST = 0x00000063;
    public static final int FRAGMENT_IX_PICKER_INET_ST = 0x00000064;
    public static final int FRAGMENT_IX_PICKER_TRACK = 0x00000065;
    public static final int FRAGMENT_IX_PICKER_SETT_MAIN = 0x00000070;
    public static final int FRAGMENT_IX_PICKER_SETT_ALBUM = 0x00000071;
    public static final int FRAGMENT_IX_PICKER_SETT_ARTIST = 0x00000072;
    public static final int FRAGMENT_IX_PICKER_SETT_PLAYLIST = 0x00000073;
    public static final int FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO = 0x00000074;
    public static final int FRAGMENT_IX_PICKER_SETT_TRACK = 0x00000076;
    public static final int FRAGMENT_IX_PICKER_SETT_TRACK_CHOOSE = 0x00000077;
    public static final int FRAGMENT_IX_PICKER_SETT_RS_SORT_ORDER = 0x00000078;
    public static final int FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_M = 0x00000079;
    public static final int FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_T = 0x0000007A;
    public static final int FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_B = 0x0000007B;
    public static final int FRAGMENT_IX_SELECT_COUNTRY = 0x00000080;
    public static final int FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE = 0x00000081;
    public static final int FRAGMENT_IX_SELECT_RADIO_STATION = 0x00000090;
    public static final int FRAGMENT_IX_CREATE_INET_STREAM = 0x00000091;
    public static final int FRAGMENT_IX_SELECT_TIME_LIST = 0x000000A0;
    
    /**
     * Keys of the Intent extras that carry navigation state from one screen to the next; both
     * helpers read and write them under these exact names.
     */
    public static final String NAME_FRAGMENT_INDEX = "fragmentIndex"; 
    public static final String NAME_DB_ALARM_ID = "dbAlarmId";
    public static final String NAME_DB_ALARM_ID_IS = "dbAlarmIdIs";
    public static final String NAME_GEN_SETT_CODE = "generalSettingCode";
    public static final String NAME_BACK_CODE = "backCode";
    public static final String NAME_RETURN_ACTION = "returnAction";
    public static final String NAME_RETURN_CODE = "returnCode";
    public static final String NAME_RETURN_BUNDLE = "returnBundle";
    public static final String NAME_SEND_BUNDLE = "sendBundle";
    public static final String NAME_RETURN_RESULT = "returnResult";
    
    /**
     * Error results of goToNewFragment; 0 means the intent was started.
     */
    public static final int NEW_FRAGMENT_ERROR_CLASS_NOT_FOUND = -2000;
    public static final int NEW_FRAGMENT_ERROR_EXCEPTION = -2001;
    public static final int NEW_FRAGMENT_ERROR_ACTIVITY_INTENT_IS_NULL = -2002;

    /**
     * Returns 0 after starting the intent, or one of the NEW_FRAGMENT_ERROR codes. Any int
     * argument of -9 or lower means "keep the value already stored on the intent". newReturnBundle
     * always replaces the stored return bundle, even when it is null.
     */
    public static int goToNewFragment(Activity theActivity, 
                                       int newFragmentIndex, 
                                       int newDbAlarmId, 
                                       int newDbAlarmIdIs, 
                                       int newGenSettCode,
                                       int newBackCode,
                                       int newReturnCode, 
                                       Bundle newReturnBundle,
                                       Bundle newSendBundle,
                                       String theTAG,
                                       String theHeaderStr) {
        
        int fragmentIndex;
        int dbAlarmId;
        int dbAlarmIdIs;
        int genSettCode;
        int backCode;
        Bundle theReturnBundle;
        int returnCode;
        Bundle theSendBundle;

        int theRetVal;
        
        Class<?> theClass = null;
        // Stays 0 unless an exception or a null intent sets an error code below.
        theRetVal = 0;

        try {
            if (theActivity != null) {
                // The loaded class is used only as a non-null check before the intent is touched.
                // The intent that is started is the activity's current one, not one built from
                // this class.
                theClass = theActivity.getClassLoader().loadClass(theActivity.getPackageName() + ".ClockRadioByPNActivity");
            }
            else {
                // With a null activity theClass stays null, so the method logs again further down
                // and returns 0 without starting anything.
                Log.e(theTAG, theHeaderStr + " goToNewFragmen: mActivity == null");
            }
        } catch (ClassNotFoundException e) {
            Log.e(theTAG, theHeaderStr + " goToNewFragment: ClassNotFoundException, " + e.getMessage(), e);
            // Only the loadClass step can throw here. A missing class leaves theClass null, so the
            // intent is not changed.
            theRetVal = PnBaseActivityUtils.NEW_FRAGMENT_ERROR_CLASS_NOT_FOUND;
        } catch (Exception e) {
            Log.e(theTAG, theHeaderStr + " goToNewFragment: Exception, " + e.getMessage(), e);
            theRetVal = PnBaseActivityUtils.NEW_FRAGMENT_ERROR_EXCEPTION;
        }
        
        // A null class only happens after the null-activity path or one of the two exceptions, so
        // theActivity is known to be non-null inside this branch.
        if (theClass != null) {
            
            // The activity's own intent is updated in place, so the old extras it already holds
            // are the base for the new screen.
            Intent activityIntent = theActivity.getIntent();
            if (activityIntent != null) {
                
                //Get old data
                fragmentIndex = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_FRAGMENT_INDEX, -7);
                // -7 marks an extra that was never stored, which keeps it apart from the -8
                // default that goToBackOneFragment uses.
                dbAlarmId = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_DB_ALARM_ID, -7);
                dbAlarmIdIs = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_DB_ALARM_ID_IS, -7);
                genSettCode = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_GEN_SETT_CODE, -7);
                backCode = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_BACK_CODE, -7);
                returnCode = activityIntent.getIntExtra(PnBaseActivityUtils.NAME_RETURN_CODE, -7);
                // Both bundles may be null. Only their presence is logged, never their contents.
                theReturnBundle = activityIntent.getBundleExtra(PnBaseActivityUtils.NAME_RETURN_BUNDLE);
                theSendBundle = activityIntent.getBundleExtra(PnBaseActivityUtils.NAME_SEND_BUNDLE);
                
                Log.w(theTAG, theHeaderStr + " goToNewFragment: old (" + fragmentIndex +
                             ") dbAlarmId=" + dbAlarmId +
                             ",dbAlarmIdIs=" + dbAlarmIdIs +
                             ",genSettCode=" + genSettCode +
                             ",backCode=" + backCode +
                             ",returnCode=" + returnCode +
                             ",returnBundle=" + (theReturnBundle != null) +
                             ",sendBundle=" + (theSendBundle != null));
                
                //Update data for new fragment
                if (newFragmentIndex > -9) fragmentIndex = newFragmentIndex;
                // Each new value replaces the old one only when it is greater than -9. For
                // example, newBackCode = -10 keeps the stored backCode, while -8 or -1 overwrite
                // it.
                if (newDbAlarmId > -9) dbAlarmId = newDbAlarmId;
                if (newDbAlarmIdIs > -9) dbAlarmIdIs = newDbAlarmIdIs;
                if (newGenSettCode > -9) genSettCode = newGenSettCode;
                if (newBackCode > -9) backCode = newBackCode;
                if (newReturnCode > -9) returnCode = newReturnCode;
                //The old send bundle is kept only when no new one is given and the back code is not negative
                if ((newSendBundle != null) || (backCode < 0)) theSendBundle = newSendBundle;

                // The send-bundle rule above checks backCode after it was updated. For example, if
                // backCode was never stored it reads -7, so without a new send bundle the old one
                // is cleared.
                Log.w(theTAG, theHeaderStr + " goToNewFragment: new (" + fragmentIndex +
                              ") newDbAlarmId=" + dbAlarmId +
                              ",newDbAlarmIdIs=" + dbAlarmIdIs +
                              ",newGenSettCode=" + genSettCode +
                              ",newBackCode=" + backCode +
                              ",newReturnCode=" + returnCode +
                              ",newReturnBundle=" + (newReturnBundle != null) +
                              ",newSendBundle=" + (theSendBundle != null));
                
                // Every key is written back, including the unchanged ones, so the next screen and
                // a later goToBackOneFragment call both see one complete set.
                activityIntent.putExtra(PnBaseActivityUtils.NAME_FRAGMENT_INDEX, fragmentIndex);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_DB_ALARM_ID, dbAlarmId);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_DB_ALARM_ID_IS, dbAlarmIdIs);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_GEN_SETT_CODE, genSettCode);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_BACK_CODE, backCode);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_RETURN_CODE, returnCode);
                // This is the new return bundle, not the one read above. A null newReturnBundle
                // therefore drops any return bundle stored before.
                activityIntent.putExtra(PnBaseActivityUtils.NAME_RETURN_BUNDLE, newReturnBundle);
                activityIntent.putExtra(PnBaseActivityUtils.NAME_SEND_BUNDLE, theSendBundle);
                
                // Starting the activity with its own updated intent is how the new fragment index
                // reaches the receiving activity.
                theActivity.startActivity(activityIntent);
                
                theRetVal = 0;
                
            }else {
                Log.e(theTAG, theHeaderStr + " goToNewFragment: activityIntent == null");
                // theClass was found, but with no intent there are no extras to update, so nothing
                // is started.
                theRetVal = PnBaseActivityUtils.NEW_FRAGMENT_ERROR_ACTIVITY_INTENT_IS_NULL;
            }
            
        }else {
            // After a class or general exception theRetVal already holds that error code. After a
            // null activity it is still 0.
            Log.e(theTAG, theHeaderStr + " goToNewFragment: failed to get class ClockRadioByPNActivity");
        }
        
        return theRetVal;

    }
    
    /**
     * Steps back one screen by replacing the fragment index stored on theIntent with its parent
     * and starting theActivity with that intent. Neither argument is checked for null. dbAlarmId
     * and dbAlarmIdIs are not read or rewritten, so they stay on the intent as they were. Returns
     * 1 when the activity was finished instead, and 0 otherwise.
     */
    public static int goToBackOneFragment(Activity theActivity, Intent theIntent, String theTAG, String theHeaderStr) {
        
        int fragmentIndex;
        int genSettCode;
        int backCode;
        Bundle theReturnBundle;
        int returnCode;
        Bundle theSendBundle;
        
        int theRetVal;
        
        // -8 marks a missing extra. A missing fragment index falls to the default branch below.
        fragmentIndex = theIntent.getIntExtra(PnBaseActivityUtils.NAME_FRAGMENT_INDEX, -8);
        genSettCode = theIntent.getIntExtra(PnBaseActivityUtils.NAME_GEN_SETT_CODE, -8);
        backCode = theIntent.getIntExtra(PnBaseActivityUtils.NAME_BACK_CODE, -8);
        returnCode = theIntent.getIntExtra(PnBaseActivityUtils.NAME_RETURN_CODE, -8);
        theReturnBundle = theIntent.getBundleExtra(PnBaseActivityUtils.NAME_RETURN_BUNDLE);
        theSendBundle = theIntent.getBundleExtra(PnBaseActivityUtils.NAME_SEND_BUNDLE);
        
        Log.w(theTAG, theHeaderStr + " goToBackOneFragment: (" + fragmentIndex + 
                ") genSettCode=" + genSettCode +
                ",backCode=" + backCode + 
                ",returnCode=" + returnCode + 
                ",returnBundle=" + (theReturnBundle != null) + 
                ",sendBundle=" + (theSendBundle != null));
        
        //Note : Even if we could use directly fragmentIndex, it is more safer to give the new value a different name.
        int newFragmentIndex = fragmentIndex;
        
        // Each screen maps to one of four kinds of target. It can be a fixed parent constant,
        // genSettCode (the screen that opened general settings), backCode, or returnCode, as
        // stored by the goToNewFragment call that opened it. For example, 0x33 goes back to 0x30,
        // then to 0x20, then to 0x10, and the next back step finishes the activity.
        switch (fragmentIndex) {
            // General settings main goes back to whichever screen index was stored as the
            // general-settings code when it was opened.
            case FRAGMENT_IX_GENERAL_SETT_MAIN : {
                newFragmentIndex = genSettCode;
                break;
            }
            case FRAGMENT_IX_GENERAL_SETT_TAB_CHOICE : {
                newFragmentIndex = FRAGMENT_IX_GENERAL_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_GENERAL_SETT_DEV_MAIN : {
                newFragmentIndex = FRAGMENT_IX_GENERAL_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_GENERAL_SETT_DEV_PWD : {
                newFragmentIndex = FRAGMENT_IX_GENERAL_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH : {
                newFragmentIndex = FRAGMENT_IX_GENERAL_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_GENERAL_SETT_ABOUT : {
                newFragmentIndex = FRAGMENT_IX_GENERAL_SETT_MAIN;
                break;
            }
            // backCode decides the target here, so callers must have stored a valid fragment index
            // as backCode before opening this screen. Otherwise that stored value, or -8, becomes
            // the next index.
            case FRAGMENT_IX_GENERAL_SETT_VOLUME : {
                newFragmentIndex = backCode;
                break;
            }
            // The time screen is the root. The activity is finished and 1 is returned right away,
            // so the intent is neither rewritten nor started.
            case FRAGMENT_IX_TIME : {
                theActivity.finish();
                return 1;
            }
            case FRAGMENT_IX_TIME_SETT_MAIN : {
                newFragmentIndex = backCode;
                break;
            }
            case FRAGMENT_IX_TIME_SETT_NOT_DOCKED : {
                newFragmentIndex = FRAGMENT_IX_TIME_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_TIME_SETT_DOCKED : {
                newFragmentIndex = FRAGMENT_IX_TIME_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_TIME_SETT_RADIO_VOLUME : {
                // The same target rule is used for all screens in the 0x6_ picker group, the
                // picker settings main screen and the time list. They go back to returnCode, so
                // each one returns to the screen that opened it.
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_TIME_SETT_SCR_SAVER_MAIN : {
                newFragmentIndex = FRAGMENT_IX_TIME_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_TIME_SETT_SCR_SAVER_COLOR : {
                newFragmentIndex = FRAGMENT_IX_TIME_SETT_SCR_SAVER_MAIN;
                break;
            }
            // The alarm, stopwatch and timer screens all go back to the time screen, which in turn
            // finishes the activity.
            case FRAGMENT_IX_ALARM : {
                newFragmentIndex = FRAGMENT_IX_TIME;
                break;
            }
            case FRAGMENT_IX_ALARM_SETT_MAIN : {
                newFragmentIndex = backCode;
                break;
            }
            case FRAGMENT_IX_ALARM_SETT_ADVANCED : {
                newFragmentIndex = FRAGMENT_IX_ALARM_SETT_MAIN;
                break;
            }
            
            case FRAGMENT_IX_SET_ALARM_MAIN : {
                newFragmentIndex = FRAGMENT_IX_ALARM;
                break;
            }
            case FRAGMENT_IX_SET_ALARM_EDIT_LABEL : {
                newFragmentIndex = FRAGMENT_IX_SET_ALARM_MAIN;
                break;
            }
            case FRAGMENT_IX_SET_ALARM_EDIT_REPEAT : {
                newFragmentIndex = FRAGMENT_IX_SET_ALARM_MAIN;
                break;
            }
            case FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO : {
                newFragmentIndex = FRAGMENT_IX_SET_ALARM_MAIN;
                break;
            }
            case FRAGMENT_IX_SET_ALARM_SET_TIME : {
                newFragmentIndex = FRAGMENT_IX_SET_ALARM_MAIN;
                break;
            }
            case FRAGMENT_IX_STOPWATCH : {
                newFragmentIndex = FRAGMENT_IX_TIME;
                break;
            }
            case FRAGMENT_IX_TIMER : {
                newFragmentIndex = FRAGMENT_IX_TIME;
                break;
            }
            case FRAGMENT_IX_TIMER_SETT_MAIN : {
                newFragmentIndex = backCode;
                break;
            }
            case FRAGMENT_IX_TIMER_SETT_VOLUME : {
                newFragmentIndex = FRAGMENT_IX_TIMER_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_PICKER_ALBUM : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_ARTIST : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_PLAYLIST : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_INET_ST : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_TRACK : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_MAIN : {
                newFragmentIndex = returnCode;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_ALBUM : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_ARTIST : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_PLAYLIST : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_MAIN;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_MAIN;
                break;
            }
            
            case FRAGMENT_IX_PICKER_SETT_TRACK : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_MAIN;
                break;
            }
            
            case FRAGMENT_IX_PICKER_SETT_TRACK_CHOOSE : {
                newFragmentIndex = FRAGMENT_IX_PICKER_SETT_TRACK;
                break;
            }
            
            // The radio-station sort and show/hide screens go back to the radio-station list, not
            // to picker settings main.
            case FRAGMENT_IX_PICKER_SETT_RS_SORT_ORDER : {
                newFragmentIndex = FRAGMENT_IX_SELECT_RADIO_STATION;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_M : {
                newFragmentIndex = FRAGMENT_IX_SELECT_RADIO_STATION;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_T : {
                newFragmentIndex = FRAGMENT_IX_SELECT_RADIO_STATION;
                break;
            }
            case FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_B : {
                newFragmentIndex = FRAGMENT_IX_SELECT_RADIO_STATION;
                break;
            }
            // The country, radio-station and create-stream screens all go back to the internet
            // stream picker.
            case FRAGMENT_IX_SELECT_COUNTRY : {
                newFragmentIndex = FRAGMENT_IX_PICKER_INET_ST;
                break;
            }
            case FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE : {
                newFragmentIndex = FRAGMENT_IX_SELECT_COUNTRY;
                break;
            }
            case FRAGMENT_IX_SELECT_RADIO_STATION : {
                newFragmentIndex = FRAGMENT_IX_PICKER_INET_ST;
                break;
            }
            case FRAGMENT_IX_CREATE_INET_STREAM : {
                newFragmentIndex = FRAGMENT_IX_PICKER_INET_ST;
                break;
            }
            case FRAGMENT_IX_SELECT_TIME_LIST : {
                newFragmentIndex = returnCode;
                break;
            }
            
            // newFragmentIndex still equals fragmentIndex here, so an unknown or missing index
            // (for example -8) is written back unchanged and the same screen is started again.
            default : {
                Log.e(theTAG, "goToBackOneFragment: Should never happen!! fragmentIndex=" + fragmentIndex);
            }
        }
        
        Log.w(theTAG, theHeaderStr + " goToBackOneFragment: (" + newFragmentIndex + 
                                ") genSettCode=" + genSettCode +
                                ",backCode=" + backCode + 
                                ",returnCode=" + returnCode + 
                                ",returnBundle=" + (theReturnBundle != null) + 
                                ",sendBundle=" + (theSendBundle != null));
        
        // The stored codes and bundles are written back unchanged. This keeps them available for
        // the next back step from the parent screen.
        theIntent.putExtra(PnBaseActivityUtils.NAME_FRAGMENT_INDEX, newFragmentIndex);
        theIntent.putExtra(PnBaseActivityUtils.NAME_GEN_SETT_CODE, genSettCode);
        theIntent.putExtra(PnBaseActivityUtils.NAME_BACK_CODE, backCode);
        theIntent.putExtra(PnBaseActivityUtils.NAME_RETURN_CODE, returnCode);
        theIntent.putExtra(PnBaseActivityUtils.NAME_RETURN_BUNDLE, theReturnBundle);
        theIntent.putExtra(PnBaseActivityUtils.NAME_SEND_BUNDLE, theSendBundle);
        
        // The same intent object is started, so its other extras go with it to the parent screen.
        theActivity.startActivity(theIntent);
        
        theRetVal = 0;

        return theRetVal;
    }

}
