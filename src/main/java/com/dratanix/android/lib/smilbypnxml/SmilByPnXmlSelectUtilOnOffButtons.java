/*
 * Keeps process-wide static copies of five integer preferences for the alternative-stream type and
 * bitrate filters, backed by PnUtilPref. readPrefs loads them from storage. The setters update the
 * cache and write through only when the value changes, and the getters return the cached values.
 * Bitrate filters are bit masks with one bit per rate, and getAltBaudrate turns a single bit into
 * that rate in kbps times 1024.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.content.Context;

import com.dratanix.android.lib.utils.PnUtilPref;

public class SmilByPnXmlSelectUtilOnOffButtons
{ 
  public static final String PREF_NAME_ALT_TYPES                        = "prefDbSmilByPnRadioStationAltTypes";
  public static final String PREF_NAME_ALT_BAUDRATES                    = "prefDbSmilByPnRadioStationAltBaudrates";
  public static final String PREF_NAME_SHOW_ALT_TYPES                   = "prefShowDbSmilByPnRadioStationAltTypes";
  public static final String PREF_NAME_SHOW_ALT_BAUDRATES               = "prefShowDbSmilByPnRadioStationAltBaudrates";
  public static final String PREF_NAME_SHOW_ALT_CB_BUTTONS              = "prefShowAltCheckBoxButtons";
  public static final int PREF_DEFAULT_ALT_TYPES                         = 1;
  /**
   * 255 sets all eight bitrate bits, the same value as ALT_BAUDRATE_ALL.
   */
  public static final int PREF_DEFAULT_ALT_BAUDRATES                     = 255;
  public static final int PREF_DEFAULT_SHOW_ALT_TYPES                    = 1;
  public static final int PREF_DEFAULT_SHOW_ALT_BAUDRATES                = 1;
  public static final int PREF_DEFAULT_SHOW_ALT_CB_BUTTONS               = 1;
  
  /**
   * Until readPrefs runs these hold the defaults; readPrefs passes the current values as
   * fallbacks, so a key missing from storage keeps what is cached.
   */
  private static int mPrefAltTypes=PREF_DEFAULT_ALT_TYPES;
  private static int mPrefAltBaudrates=PREF_DEFAULT_ALT_BAUDRATES;
  
  private static int mPrefShowAltTypes=PREF_DEFAULT_SHOW_ALT_TYPES;
  private static int mPrefShowAltBaudrates=PREF_DEFAULT_SHOW_ALT_BAUDRATES;
  private static int mPrefShowAltCheckBoxButtons=PREF_DEFAULT_SHOW_ALT_CB_BUTTONS;
  
  /**
   * Each rate owns one bit, so several rates can be combined into a single preference mask.
   */
  public static final int ALT_BAUDRATE_32_KBPS  =    0x00000001;
  public static final int ALT_BAUDRATE_64_KBPS  =    0x00000002;
  public static final int ALT_BAUDRATE_96_KBPS  =    0x00000004;
  public static final int ALT_BAUDRATE_128_KBPS =    0x00000008;
  public static final int ALT_BAUDRATE_160_KBPS =    0x00000010;
  public static final int ALT_BAUDRATE_192_KBPS =    0x00000020;
  public static final int ALT_BAUDRATE_224_KBPS =    0x00000040;
  public static final int ALT_BAUDRATE_256_KBPS =    0x00000080;
  public static final int ALT_BAUDRATE_ALL      =    0x000000FF;

  public static void readPrefs(Context context)
  {
    mPrefAltTypes             = PnUtilPref.getIntPref(context, PREF_NAME_ALT_TYPES,              mPrefAltTypes);
    mPrefAltBaudrates         = PnUtilPref.getIntPref(context, PREF_NAME_ALT_BAUDRATES,          mPrefAltBaudrates);
    mPrefShowAltTypes         = PnUtilPref.getIntPref(context, PREF_NAME_SHOW_ALT_TYPES,         mPrefShowAltTypes);
    mPrefShowAltBaudrates     = PnUtilPref.getIntPref(context, PREF_NAME_SHOW_ALT_BAUDRATES,     mPrefShowAltBaudrates);
    mPrefShowAltCheckBoxButtons = PnUtilPref.getIntPref(context, PREF_NAME_SHOW_ALT_CB_BUTTONS,  mPrefShowAltCheckBoxButtons);
  }
  
  /**
   * Returns true only when the value differed; an equal value writes nothing to storage.
   */
  public static boolean setPrefAltTypes(Context context, int inAltTypes)
  {
    boolean ret=false;
    
    if (mPrefAltTypes != inAltTypes)
    {
      mPrefAltTypes = inAltTypes;
      PnUtilPref.setIntPref(context, PREF_NAME_ALT_TYPES, mPrefAltTypes);
      ret=true;
    }
    return ret;
  }
  
  public static int getPrefAltTypes()
  {
    return mPrefAltTypes;
  }
  
  /**
   * Same rule as setPrefAltTypes: storage is written and true returned only on a change.
   */
  public static boolean setPrefAltBaudrates(Context context, int inAltBaudrates)
  {
    boolean ret=false;
    
    if (mPrefAltBaudrates != inAltBaudrates)
    {
      mPrefAltBaudrates = inAltBaudrates;
      PnUtilPref.setIntPref(context, PREF_NAME_ALT_BAUDRATES, mPrefAltBaudrates);
      ret=true;
    }
    return ret;
  }
  
  /**
   * Accepts a single flag only: a combined mask such as ALT_BAUDRATE_ALL, or 0, returns -1. E.g.
   * ALT_BAUDRATE_96_KBPS gives 96 << 10 = 98304, which the save's right shift by 10 turns back
   * into 96.
   */
  public static int getAltBaudrate(final int prefAltBaudrate)
  {
    int altBaudrate = -1;
    
    switch(prefAltBaudrate)
    {
      case ALT_BAUDRATE_32_KBPS:    altBaudrate =     32 << 10; break;
      case ALT_BAUDRATE_64_KBPS:    altBaudrate =     64 << 10; break;
      case ALT_BAUDRATE_96_KBPS:    altBaudrate =     96 << 10; break;
      case ALT_BAUDRATE_128_KBPS:   altBaudrate =    128 << 10; break;
      case ALT_BAUDRATE_160_KBPS:   altBaudrate =    160 << 10; break;
      case ALT_BAUDRATE_192_KBPS:   altBaudrate =    192 << 10; break;
      case ALT_BAUDRATE_224_KBPS:   altBaudrate =    224 << 10; break;
      case ALT_BAUDRATE_256_KBPS:   altBaudrate =    256 << 10; break;
      default: break;
    }
    return altBaudrate;
  }
  
  public static int getPrefAltBaudrates()
  {
    return mPrefAltBaudrates;
  }
}
