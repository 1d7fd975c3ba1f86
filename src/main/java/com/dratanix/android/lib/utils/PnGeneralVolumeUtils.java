/*
 * Keeps seven integer volume settings in static fields that mirror values stored through
 * PnUtilPref, loading each one lazily on its first get or set and writing back only when a value
 * changes. A handling mode ties these settings together. setGeneralVolumeHandlingMode stores a
 * mode and then pushes that mode's preset values through the individual setters.
 * checkGeneralVolumeHandlingMode works the other way round, deriving the mode from the cached
 * flags. updateGeneralVolume runs with a previous version code, either choosing a mode from it or
 * rewriting flags that no longer match the stored mode. All state is static, so every caller in
 * the process shares one cache.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;

public class PnGeneralVolumeUtils
{
    /**
     * Each cache field starts at -1, and any negative value means "not yet loaded", so the next
     * getter or setter reads the stored preference. A stored GENERAL_VOLUME_UNKNOWN therefore
     * never sticks in the cache and is read again on every call.
     */
    private static int mGeneralVolumeHandlingMode = -1;
    private static int mGeneralVolumeSetFromSelectedVolume = -1;
    private static int mGeneralUseFixedAlarmTypeVolume = -1;
    private static int mGeneralSelectedFixedAlarmTypeVolumePct = -1;
    private static int mGeneralUseFixedMusicTypeVolume = -1;
    private static int mGeneralSelectedFixedMusicTypeVolumePct = -1;
    private static int mGeneralVolumeButtonsUsedSaveSelectedVolume = -1;

    /**
     * Modes 1, 2 and 3 each name a fixed preset of the flags below. 99 marks settings that match
     * no preset, and setGeneralVolumeHandlingMode leaves the flags untouched for it.
     */
    public final static int GENERAL_VOLUME_HANDLING_MODE_1_X = 1;
    public final static int GENERAL_VOLUME_HANDLING_MODE_2_X = 2;
    public final static int GENERAL_VOLUME_HANDLING_MODE_3_X = 3;
    public final static int GENERAL_VOLUME_HANDLING_MODE_CUSTOM = 99;

    /**
     * Mode 3 is the fallback when no mode is stored. updateGeneralVolume also applies it when
     * prevVersionCode is 0.
     */
    public final static int GENERAL_VOLUME_HANDLING_MODE_DEFAULT =
            GENERAL_VOLUME_HANDLING_MODE_3_X;
    /**
     * Flag fields hold OFF (0) or ON (1). UNKNOWN has the same value as the -1 cache sentinel.
     */
    public static final int GENERAL_VOLUME_UNKNOWN = -1;
    public static final int GENERAL_VOLUME_OFF = 0;
    public static final int GENERAL_VOLUME_ON = 1;
    public final static int GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_DEFAULT = GENERAL_VOLUME_OFF;
    public final static int GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_DEFAULT = GENERAL_VOLUME_OFF;
    /**
     * The default fixed percentage is 80 * 100 = 8000. checkGeneralVolumeHandlingMode recognises
     * mode 3 only when both stored percentages equal this exact value, so 7900 for either one
     * yields custom.
     */
    public final static int GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT = 80 * 100;
    public final static int GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_DEFAULT = GENERAL_VOLUME_OFF;
    public final static int GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT = 80 * 100;
    public final static int GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_DEFAULT = GENERAL_VOLUME_OFF;

    /**
     * These are the preference keys passed to PnUtilPref. Renaming a string leaves any value
     * already stored under the old key unread.
     */
    public final static String GENERAL_VOLUME_HANDLING_MODE_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_HANDLING_MODE";
    public final static String GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME";
    public final static String GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME";
    public final static String GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME";
    public final static String GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME";
    public final static String GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME";
    public final static String GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_PREF = "CLOCK_RADIO_BY_PN_GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME";


    /**
     * Returns the cached mode, reading the preference once with mode 3 as the fallback. Later
     * calls return the field without touching PnUtilPref, so a value written to the same key by
     * other code is not seen.
     */
    public static int getGeneralVolumeHandlingMode(Context inContext)
    {
        if (mGeneralVolumeHandlingMode < 0)
            mGeneralVolumeHandlingMode =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_HANDLING_MODE_PREF,
                            GENERAL_VOLUME_HANDLING_MODE_DEFAULT);
        return mGeneralVolumeHandlingMode;
    }

    // set modified mode to custom if general volume handling no longer uses defined modes
    public static boolean checkGeneralVolumeHandlingMode()
    {
        // Reads only the cached fields, never PnUtilPref, so the getters or setters must have
        // loaded them first. A field still at -1 matches neither ON nor OFF, so with every field
        // unloaded the checks fall through to custom. Returns true when it changed
        // mGeneralVolumeHandlingMode, which it updates in memory only, without writing the mode
        // preference.
        if (mGeneralVolumeSetFromSelectedVolume == GENERAL_VOLUME_ON)                   // mode 1 or custom
        {
            // With set-from-selected ON, mode 1 needs the other three flags OFF, and the
            // percentages are not compared. Any other combination is custom.
            if (mGeneralUseFixedAlarmTypeVolume == GENERAL_VOLUME_OFF &&
                    mGeneralUseFixedMusicTypeVolume == GENERAL_VOLUME_OFF &&
                    mGeneralVolumeButtonsUsedSaveSelectedVolume == GENERAL_VOLUME_OFF)
            {
                if (mGeneralVolumeHandlingMode != GENERAL_VOLUME_HANDLING_MODE_1_X)
                {
                    mGeneralVolumeHandlingMode = GENERAL_VOLUME_HANDLING_MODE_1_X;
                    return true;
                }
            } else                                                                      // custom
            {
                if (mGeneralVolumeHandlingMode != GENERAL_VOLUME_HANDLING_MODE_CUSTOM)
                {
                    mGeneralVolumeHandlingMode = GENERAL_VOLUME_HANDLING_MODE_CUSTOM;
                    return true;
                }
            }
        } else                                                                          // mode 2, 3 or custom
        {
            // Mode 2 is all four flags OFF, again ignoring both percentages.
            if (mGeneralUseFixedAlarmTypeVolume == GENERAL_VOLUME_OFF &&
                    mGeneralUseFixedMusicTypeVolume == GENERAL_VOLUME_OFF &&
                    mGeneralVolumeButtonsUsedSaveSelectedVolume == GENERAL_VOLUME_OFF)          // mode 2
            {
                if (mGeneralVolumeHandlingMode != GENERAL_VOLUME_HANDLING_MODE_2_X)
                {
                    mGeneralVolumeHandlingMode = GENERAL_VOLUME_HANDLING_MODE_2_X;
                    return true;
                }
            } else
            {                                                                                       // mode 3 or custom
                // Mode 3 needs both fixed-volume flags and the buttons flag ON and both
                // percentages at 8000. For example, alarm ON at 8000 with music ON at 6000 gives
                // custom.
                if (mGeneralUseFixedAlarmTypeVolume == GENERAL_VOLUME_ON &&
                        mGeneralSelectedFixedAlarmTypeVolumePct ==
                                GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT &&
                        mGeneralUseFixedMusicTypeVolume == GENERAL_VOLUME_ON &&
                        mGeneralSelectedFixedMusicTypeVolumePct ==
                                GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT &&
                        mGeneralVolumeButtonsUsedSaveSelectedVolume == GENERAL_VOLUME_ON)      // mode 3
                {
                    if (mGeneralVolumeHandlingMode != GENERAL_VOLUME_HANDLING_MODE_3_X)
                    {
                        mGeneralVolumeHandlingMode = GENERAL_VOLUME_HANDLING_MODE_3_X;
                        return true;
                    }
                } else                                                                              // custom
                {
                    if (mGeneralVolumeHandlingMode != GENERAL_VOLUME_HANDLING_MODE_CUSTOM)
                    {
                        mGeneralVolumeHandlingMode = GENERAL_VOLUME_HANDLING_MODE_CUSTOM;
                        return true;
                    }
                }
            }
        }
        // Reached when the derived mode already equals the cached one.
        return false;
    }

    /**
     * Stores the new mode and, for modes 1, 2 and 3, drives each flag to its preset through the
     * individual setters, which write only changed values. Without forceUpdate, a mode equal to
     * the cached one does nothing, even if the flags have drifted from its preset.
     * updateGeneralVolume passes true so that drifted flags are rewritten.
     */
    public static void setGeneralVolumeHandlingMode(Context inContext, int inGeneralVolumeHandlingMode,
            boolean forceUpdate)
    {
        // The cache is loaded first so the equality test compares against the stored mode rather
        // than the -1 sentinel.
        if (mGeneralVolumeHandlingMode < 0)
            mGeneralVolumeHandlingMode =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_HANDLING_MODE_PREF,
                            GENERAL_VOLUME_HANDLING_MODE_DEFAULT);
        if (forceUpdate || (mGeneralVolumeHandlingMode != inGeneralVolumeHandlingMode))
        {
            // The mode preference is written before the preset is applied, while the cached mode
            // is updated only after all the setters have run.
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_HANDLING_MODE_PREF, inGeneralVolumeHandlingMode);
            switch (inGeneralVolumeHandlingMode)
            {
                // Modes 1 and 2 leave both percentages unchanged; only mode 3 and the default
                // branch reset them to 8000.
                case GENERAL_VOLUME_HANDLING_MODE_1_X:
                    setGeneralVolumeSetFromSelectedVolume(inContext, GENERAL_VOLUME_ON);
                    setGeneralUseFixedAlarmTypeVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralUseFixedMusicTypeVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralVolumeButtonsUsedSaveSelectedVolume(inContext, GENERAL_VOLUME_OFF);
                    break;
                case GENERAL_VOLUME_HANDLING_MODE_2_X:
                    setGeneralVolumeSetFromSelectedVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralUseFixedAlarmTypeVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralUseFixedMusicTypeVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralVolumeButtonsUsedSaveSelectedVolume(inContext, GENERAL_VOLUME_OFF);
                    break;
                case GENERAL_VOLUME_HANDLING_MODE_3_X:
                    setGeneralVolumeSetFromSelectedVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralUseFixedAlarmTypeVolume(inContext, GENERAL_VOLUME_ON);
                    setGeneralSelectedFixedAlarmTypeVolumePct(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
                    setGeneralUseFixedMusicTypeVolume(inContext, GENERAL_VOLUME_ON);
                    setGeneralSelectedFixedMusicTypeVolumePct(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
                    setGeneralVolumeButtonsUsedSaveSelectedVolume(inContext, GENERAL_VOLUME_ON);
                    break;
                // Custom keeps whatever flag and percentage values are already stored.
                case GENERAL_VOLUME_HANDLING_MODE_CUSTOM:
                    break;
                // Any value outside the four named modes gets the mode 3 preset, while that
                // unrecognised value is what gets stored and cached as the mode.
                default:
                    setGeneralVolumeSetFromSelectedVolume(inContext, GENERAL_VOLUME_OFF);
                    setGeneralUseFixedAlarmTypeVolume(inContext, GENERAL_VOLUME_ON);
                    setGeneralSelectedFixedAlarmTypeVolumePct(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
                    setGeneralUseFixedMusicTypeVolume(inContext, GENERAL_VOLUME_ON);
                    setGeneralSelectedFixedMusicTypeVolumePct(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
                    setGeneralVolumeButtonsUsedSaveSelectedVolume(inContext, GENERAL_VOLUME_ON);
                    break;
            }
            mGeneralVolumeHandlingMode = inGeneralVolumeHandlingMode;
        }
    }

    /**
     * Reads the preference once with OFF as the fallback and serves the cached value afterwards.
     * Every getter below follows this pattern with its own key and default.
     */
    public static int getGeneralVolumeSetFromSelectedVolume(Context inContext)
    {
        if (mGeneralVolumeSetFromSelectedVolume < 0)
            mGeneralVolumeSetFromSelectedVolume =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_PREF,
                            GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_DEFAULT);
        return mGeneralVolumeSetFromSelectedVolume;
    }

    /**
     * Loads the cache before comparing, so an unchanged value causes no write, and updates the
     * cache only after setIntPref. The other setters repeat this pattern and none validates its
     * input. A negative value is written as given but leaves the cache looking unloaded, so the
     * next call reads it back from the preference.
     */
    public static void setGeneralVolumeSetFromSelectedVolume(Context inContext,
            int inGeneralVolumeSetFromSelectedVolume)
    {
        if (mGeneralVolumeSetFromSelectedVolume < 0)
            mGeneralVolumeSetFromSelectedVolume =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_PREF,
                                          GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_DEFAULT);
        if (mGeneralVolumeSetFromSelectedVolume != inGeneralVolumeSetFromSelectedVolume)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_SET_FROM_SELECTED_VOLUME_PREF,
                       inGeneralVolumeSetFromSelectedVolume);
            mGeneralVolumeSetFromSelectedVolume = inGeneralVolumeSetFromSelectedVolume;
        }
    }

    public static int getGeneralUseFixedAlarmTypeVolume(Context inContext)
    {
        if (mGeneralUseFixedAlarmTypeVolume < 0)
            mGeneralUseFixedAlarmTypeVolume =
                    PnUtilPref
                            .getIntPref(inContext, GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_PREF,
                                    GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
        return mGeneralUseFixedAlarmTypeVolume;
    }

    public static void setGeneralUseFixedAlarmTypeVolume(Context inContext,
            int inGeneralUseFixedAlarmTypeVolume)
    {
        if (mGeneralUseFixedAlarmTypeVolume < 0)
            mGeneralUseFixedAlarmTypeVolume =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_PREF,
                                          GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
        if (mGeneralUseFixedAlarmTypeVolume != inGeneralUseFixedAlarmTypeVolume)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_USE_FIXED_ALARM_TYPE_VOLUME_PREF,
                       inGeneralUseFixedAlarmTypeVolume);
            mGeneralUseFixedAlarmTypeVolume = inGeneralUseFixedAlarmTypeVolume;
        }
    }

    /**
     * The percentage getters and setters use the same lazy cache. Their default is 8000, and no
     * range is enforced on what is stored.
     */
    public static int getGeneralSelectedFixedAlarmTypeVolumePct(Context inContext)
    {
        if (mGeneralSelectedFixedAlarmTypeVolumePct < 0)
            mGeneralSelectedFixedAlarmTypeVolumePct =
                    PnUtilPref.getIntPref(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_PREF,
                            GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
        return mGeneralSelectedFixedAlarmTypeVolumePct;
    }

    public static void setGeneralSelectedFixedAlarmTypeVolumePct(Context inContext,
            int inGeneralSelectedFixedAlarmTypeVolumePct)
    {
        if (mGeneralSelectedFixedAlarmTypeVolumePct < 0)
            mGeneralSelectedFixedAlarmTypeVolumePct =
                    PnUtilPref.getIntPref(inContext,
                                          GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_PREF,
                                          GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_DEFAULT);
        if (mGeneralSelectedFixedAlarmTypeVolumePct != inGeneralSelectedFixedAlarmTypeVolumePct)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_SELECTED_FIXED_ALARM_TYPE_VOLUME_PREF,
                       inGeneralSelectedFixedAlarmTypeVolumePct);
            mGeneralSelectedFixedAlarmTypeVolumePct = inGeneralSelectedFixedAlarmTypeVolumePct;
        }
    }

    public static int getGeneralUseFixedMusicTypeVolume(Context inContext)
    {
        if (mGeneralUseFixedMusicTypeVolume < 0)
            mGeneralUseFixedMusicTypeVolume =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_PREF,
                            GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
        return mGeneralUseFixedMusicTypeVolume;
    }

    public static void setGeneralUseFixedMusicTypeVolume(Context inContext,
            int inGeneralUseFixedMusicTypeVolume)
    {
        if (mGeneralUseFixedMusicTypeVolume < 0)
            mGeneralUseFixedMusicTypeVolume =
                    PnUtilPref.getIntPref(inContext, GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_PREF,
                                          GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
        if (mGeneralUseFixedMusicTypeVolume != inGeneralUseFixedMusicTypeVolume)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_USE_FIXED_MUSIC_TYPE_VOLUME_PREF,
                       inGeneralUseFixedMusicTypeVolume);
            mGeneralUseFixedMusicTypeVolume = inGeneralUseFixedMusicTypeVolume;
        }
    }

    public static int getGeneralSelectedFixedMusicTypeVolumePct(Context inContext)
    {
        if (mGeneralSelectedFixedMusicTypeVolumePct < 0)
            mGeneralSelectedFixedMusicTypeVolumePct =
                    PnUtilPref.getIntPref(inContext,
                            GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_PREF,
                            GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
        return mGeneralSelectedFixedMusicTypeVolumePct;
    }

    public static void setGeneralSelectedFixedMusicTypeVolumePct(Context inContext,
            int inGeneralSelectedFixedMusicTypeVolumePct)
    {
        if (mGeneralSelectedFixedMusicTypeVolumePct < 0)
            mGeneralSelectedFixedMusicTypeVolumePct =
                    PnUtilPref.getIntPref(inContext,
                                          GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_PREF,
                                          GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_DEFAULT);
        if (mGeneralSelectedFixedMusicTypeVolumePct != inGeneralSelectedFixedMusicTypeVolumePct)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_SELECTED_FIXED_MUSIC_TYPE_VOLUME_PREF,
                       inGeneralSelectedFixedMusicTypeVolumePct);
            mGeneralSelectedFixedMusicTypeVolumePct = inGeneralSelectedFixedMusicTypeVolumePct;
        }
    }

    /**
     * Mode 3 and the default branch of setGeneralVolumeHandlingMode set this flag ON; modes 1 and
     * 2 set it OFF.
     */
    public static int getGeneralVolumeButtonsUsedSaveSelectedVolume(Context inContext)
    {
        if (mGeneralVolumeButtonsUsedSaveSelectedVolume < 0)
            mGeneralVolumeButtonsUsedSaveSelectedVolume =
                    PnUtilPref.getIntPref(inContext,
                            GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_PREF,
                            GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_DEFAULT);
        return mGeneralVolumeButtonsUsedSaveSelectedVolume;
    }

    public static void setGeneralVolumeButtonsUsedSaveSelectedVolume(Context inContext,
            int inGeneralVolumeButtonsUsedSaveSelectedVolume)
    {
        if (mGeneralVolumeButtonsUsedSaveSelectedVolume < 0)
            mGeneralVolumeButtonsUsedSaveSelectedVolume =
                    PnUtilPref.getIntPref(inContext,
                                          GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_PREF,
                                          GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_DEFAULT);
        if (mGeneralVolumeButtonsUsedSaveSelectedVolume != inGeneralVolumeButtonsUsedSaveSelectedVolume)
        {
            PnUtilPref.setIntPref(inContext, GENERAL_VOLUME_BUTTONS_USED_SAVE_SELECTED_VOLUME_PREF,
                       inGeneralVolumeButtonsUsedSaveSelectedVolume);
            mGeneralVolumeButtonsUsedSaveSelectedVolume = inGeneralVolumeButtonsUsedSaveSelectedVolume;
        }
    }

    /**
     * Picks a mode from prevVersionCode and forces the whole preset to be rewritten. 0 gives the
     * default mode 3, anything below 20000 (including negatives) gives mode 1, and anything below
     * 150030000 gives mode 2. For example, 100000 is at least 20000 but under 150030000, so it
     * becomes mode 2.
     */
    public static void updateGeneralVolume(Context inContext, int prevVersionCode)
    {
        if (prevVersionCode == 0)        // new install
        {
            PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                    GENERAL_VOLUME_HANDLING_MODE_DEFAULT, true);
        } else if (prevVersionCode < 20000)
        {
            PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                    GENERAL_VOLUME_HANDLING_MODE_1_X, true);
        } else if (prevVersionCode < 150030000)
        {
            PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                    GENERAL_VOLUME_HANDLING_MODE_2_X, true);
        } else
        {
            // From 150030000 upward the stored mode is kept, and its preset is reapplied only when
            // one of its four flags differs. The percentages are not compared, so changed
            // percentages survive here unless a flag mismatch forces mode 3 again, which resets
            // both to 8000.
            int lGeneralVolumeHandlingMode;
            int lGeneralVolumeSetFromSelectedVolume;
            int lGeneralUseFixedAlarmTypeVolume;
            int lGeneralGeneralUseFixedMusicTypeVolume;
            int lGeneralGeneralVolumeButtonsUsedSaveSelectedVolume;

            // These getter calls load the mode cache and four of the flag caches from preferences;
            // the two percentage caches are not loaded here.
            lGeneralVolumeHandlingMode = getGeneralVolumeHandlingMode(inContext);
            lGeneralVolumeSetFromSelectedVolume = getGeneralVolumeSetFromSelectedVolume(inContext);
            lGeneralUseFixedAlarmTypeVolume = getGeneralUseFixedAlarmTypeVolume(inContext);
            lGeneralGeneralUseFixedMusicTypeVolume = getGeneralUseFixedMusicTypeVolume(inContext);
            lGeneralGeneralVolumeButtonsUsedSaveSelectedVolume =
                    getGeneralVolumeButtonsUsedSaveSelectedVolume(inContext);
            switch (lGeneralVolumeHandlingMode)
            {
                case GENERAL_VOLUME_HANDLING_MODE_1_X:
                    // For example, mode 1 stored with set-from-selected OFF fails the first test,
                    // so the full mode 1 preset is written back.
                    if (lGeneralVolumeSetFromSelectedVolume != GENERAL_VOLUME_ON ||
                            lGeneralUseFixedAlarmTypeVolume != GENERAL_VOLUME_OFF ||
                            lGeneralGeneralUseFixedMusicTypeVolume != GENERAL_VOLUME_OFF ||
                            lGeneralGeneralVolumeButtonsUsedSaveSelectedVolume != GENERAL_VOLUME_OFF)
                    {
                        PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                                GENERAL_VOLUME_HANDLING_MODE_1_X, true);
                    }
                    break;
                case GENERAL_VOLUME_HANDLING_MODE_2_X:
                    if (lGeneralVolumeSetFromSelectedVolume != GENERAL_VOLUME_OFF ||
                            lGeneralUseFixedAlarmTypeVolume != GENERAL_VOLUME_OFF ||
                            lGeneralGeneralUseFixedMusicTypeVolume != GENERAL_VOLUME_OFF ||
                            lGeneralGeneralVolumeButtonsUsedSaveSelectedVolume != GENERAL_VOLUME_OFF)
                    {
                        PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                                GENERAL_VOLUME_HANDLING_MODE_2_X, true);
                    }
                    break;
                case GENERAL_VOLUME_HANDLING_MODE_3_X:
                    if (lGeneralVolumeSetFromSelectedVolume != GENERAL_VOLUME_OFF ||
                            lGeneralUseFixedAlarmTypeVolume != GENERAL_VOLUME_ON ||
                            lGeneralGeneralUseFixedMusicTypeVolume != GENERAL_VOLUME_ON ||
                            lGeneralGeneralVolumeButtonsUsedSaveSelectedVolume != GENERAL_VOLUME_ON)
                    {
                        PnGeneralVolumeUtils.setGeneralVolumeHandlingMode(inContext,
                                GENERAL_VOLUME_HANDLING_MODE_3_X, true);
                    }
                    break;
                // Custom and any unrecognised stored mode are left as they are.
                case GENERAL_VOLUME_HANDLING_MODE_CUSTOM:
                    break;
                default:
                    break;
            }
        }
    }
}
