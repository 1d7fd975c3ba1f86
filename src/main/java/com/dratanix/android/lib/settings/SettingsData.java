/*
 * Models one row of a settings list: its display index, a bit-packed mode word, which text slots
 * (title, single line, summary) or seek bar are shown, optional left and right icons, and a volume
 * value. Each setter compares against the current value and calls notifyChange only on a real
 * change, so the single registered OnChangedListener hears of it. Constructors pass false to their
 * setters so that building a row fires nothing. The text setters keep the single line apart from
 * the title and summary pair. toggle and radiobtn flip the MODE_ON bit; radiobtn walks a linked
 * chain of rows, switching the matching row on and the rows passed on the way off.
 */
package com.dratanix.android.lib.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Comparator;

/**
 * Also acts as a Comparator that orders rows by ascending index.
 */
public class SettingsData implements ISettingsData, Comparator<SettingsData> {

  /**
   * Mode is a bit field. MODE_ON marks a checked or selected row, MODE_DISABLE makes the adapter
   * grey out views and drop their click handlers, and MODE_HIDDEN removes the row from the
   * adapter's count and positions.
   */
  public static final int MODE_OFF                                     = 0x00000000;
  public static final int MODE_ON                                      = 0x00000001;
  public static final int MODE_DISABLE                                 = 0x00000004;
  public static final int MODE_HIDDEN                                  = 0x00000008;

  /**
   * MODE_ALL_BIT makes the adapter put a click listener on the whole row. MODE_LT_BIT and
   * MODE_RT_BIT allow the left or right icon image to be assigned; either the ALL bit or the side
   * bit is enough.
   */
  public static final int MODE_ALL_BIT                                 = 0x10000000;
  public static final int MODE_LT_BIT                                  = 0x20000000;
  public static final int MODE_RT_BIT                                  = 0x40000000;

  // TOGGLE SPECIFIC BITS
  public static final int MODE_CLICK_NO_TOGGLE_BIT                     = 0x08000000;
  /**
   * MODE_CLICK_NO_TOGGLE_BIT above (0x08000000) and this bit (0x00800000) both lie outside the two
   * click masks below, so a click on a row carrying only them matches neither mask in the
   * adapter's onClick and changes nothing.
   */
  public static final int MODE_CLICK_NO_RADIOBTN_BIT                   = 0x00800000;

  /**
   * Side-specific click bits; the adapter makes an icon clickable only when the mode, less
   * MODE_ON, equals exactly one of these.
   */
  public static final int MODE_CLICK_TOGGLE_LT_BIT                     = 0x01000000;
  public static final int MODE_CLICK_TOGGLE_RT_BIT                     = 0x02000000;
  public static final int MODE_CLICK_RADIOBTN_LT_BIT                   = 0x00100000;
  public static final int MODE_CLICK_RADIOBTN_RT_BIT                   = 0x00200000;

  /**
   * Masks tested in the adapter's onClick. 0x07000000 covers both toggle side bits and 0x00700000
   * covers both radio side bits, so either side selects toggle or radiobtn; the toggle mask is
   * tested first.
   */
  public static final int MODE_CLICK_TOGGLE_AND                        = 0x07000000;
  public static final int MODE_CLICK_RADIOBTN_AND                      = 0x00700000;

  /**
   * Example: 0x10000000 | 0x20000000 | 0x01000000 = 0x31000000. The ALL bit makes the row
   * clickable, and the TOGGLE_LT bit routes that click to toggle.
   */
  public static final int MODE_CHECK_BOX_IC_NA_TIC_LT                  = MODE_ALL_BIT | MODE_LT_BIT | MODE_CLICK_TOGGLE_LT_BIT;
  public static final int MODE_CHECK_BOX_IC_NA_TIC_RT                  = MODE_ALL_BIT | MODE_RT_BIT | MODE_CLICK_TOGGLE_RT_BIT;

  /**
   * Same shape with the radio bits, so a click on the row runs radiobtn(-1) on it.
   */
  public static final int MODE_RADIO_BUTTON_IC_NA_RIC_LT               = MODE_ALL_BIT | MODE_LT_BIT | MODE_CLICK_RADIOBTN_LT_BIT;
  public static final int MODE_RADIO_BUTTON_IC_NA_RIC_RT               = MODE_ALL_BIT | MODE_RT_BIT | MODE_CLICK_RADIOBTN_RT_BIT;

  /**
   * List-choice modes draw icons on the named side, but their clicks match no mask, and without
   * MODE_ALL_BIT the row is not made clickable.
   */
  public static final int MODE_LIST_CHOICE_IC_LT                       = MODE_LT_BIT | MODE_CLICK_NO_TOGGLE_BIT;
  public static final int MODE_LIST_CHOICE_IC_RT                       = MODE_RT_BIT | MODE_CLICK_NO_TOGGLE_BIT;
  public static final int MODE_LIST_CHOICE_IC_LT_RT                    = MODE_LT_BIT | MODE_RT_BIT | MODE_CLICK_NO_TOGGLE_BIT;

  public static final int MODE_LIST_CHOICE_NO_ICON                     = MODE_CLICK_NO_TOGGLE_BIT;

  /**
   * Called when a setter changes a value with notification requested, after every toggle, and when
   * radiobtn changes this row's MODE_ON bit.
   */
  public interface OnChangedListener {
    public void onChanged(SettingsData sender);
  }

  /**
   * At most one listener; setOnChangedListener replaces it, and null turns notification off.
   */
  private OnChangedListener mOnChangedListener = null;

  // Below are the Attributes of an individual list setting, when you have a
  // single line, set title, use TextView and Line

  private int mIndex = -1;
  /**
   * Each visibility field holds View.GONE or View.VISIBLE, and the adapter reads it to decide
   * whether to show the matching view; the text setters switch them.
   */
  private int mUseTitle = View.GONE;     private String mTitleStr = null;
  private int mUseLine = View.GONE;      private String mLineStr = null;
  private int mUseSummary = View.GONE;   private String mSummaryStr = null;

  /**
   * -1 until the constructor assigns the caller's mode.
   */
  private int mMode = -1;

  private Bitmap mImageLeftBitmap = null;
  private Bitmap mImageRightBitmap = null;

  /**
   * -1 marks an unset resource id; with a null bitmap and both ids at -1, that side's visibility
   * getter reports GONE.
   */
  private int mImageLeftOffResId = -1;
  private int mImageLeftOnResId = -1;
  private int mImageRightOffResId = -1;
  private int mImageRightOnResId = -1;

  // next list item in the radio button chain
  ISettingsData mRadioBtnNext = null;

  private int mUseSeekBar = View.GONE;
  /**
   * A seek bar row uses mVolumeMax as the bar's maximum and mVolumePct100 as its progress; -1
   * means unset.
   */
  private int mVolumePct100 = -1;
  private int mVolumeMax = -1;

  public int getIndex() {
    return mIndex;
  }

  public int getMode() {
    return mMode;
  }

  /**
   * Stores the mode without touching any visibility; the listener fires only when the value
   * differs and callListener is true.
   */
  private void setMode(int inMode, boolean callListener) {
    if (mMode != inMode) {
      mMode = inMode;
      if (callListener) {
        notifyChange();
      }
    }
  }
  public void setMode(int inMode) {
    setMode(inMode, true);
  }

  public int getImageLeftVisability() {
    // Any one of the bitmap or the two ids makes the slot VISIBLE, even when the mode bits later
    // keep the adapter from assigning an image.
    return (mImageLeftBitmap == null && mImageLeftOffResId == -1 && mImageLeftOnResId == -1 ? View.GONE : View.VISIBLE);
  }
  public Bitmap getImageLeftBitmap() {
    return mImageLeftBitmap;
  }
  public int getImageLeftOffResId() {
    return mImageLeftOffResId;
  }
  public int getImageLeftOnResId() {
    return mImageLeftOnResId;
  }
  /**
   * The bitmap is compared by reference and the ids by value, and all three are replaced together;
   * passing the same bitmap object and ids does nothing.
   */
  public void setImageLeft(Bitmap inImageLeftBitmap, int inImageLeftOffResId, int inImageLeftOnResId, boolean callListener) {
    if (mImageLeftBitmap != inImageLeftBitmap || mImageLeftOffResId != inImageLeftOffResId || mImageLeftOnResId != inImageLeftOnResId) {
      mImageLeftBitmap = inImageLeftBitmap;
      mImageLeftOffResId = inImageLeftOffResId;
      mImageLeftOnResId = inImageLeftOnResId;
      if (callListener) {
        notifyChange();
      }
    }
  }

  public int getVisabilityTitle() {
    return mUseTitle;
  }
  public String getTitle() {
    return mTitleStr;
  }
  public void setTitle(String inTitle) {
    setTitle(inTitle, true);
  }
  /**
   * A null current title always counts as a change, so even null over null stores and notifies. A
   * non-null title that switches the title slot on also hides the single line, while a null title
   * leaves the visibilities as they are.
   */
  private void setTitle(String inTitleStr, boolean callListener) {
    if (mTitleStr == null || !mTitleStr.equals(inTitleStr)) {
      if (inTitleStr != null) {
        if (this.mUseTitle != View.VISIBLE) {
          this.mUseTitle = View.VISIBLE;
          this.mUseLine = View.GONE;
        }
      }
      mTitleStr = inTitleStr;
      if (callListener) {
        notifyChange();
      }
    }
  }

  public int getVisabilityLine() {
    return mUseLine;
  }
  public String getLine() {
    return mLineStr;
  }
  public void setLine(String inLineStr) {
    setLine(inLineStr, true);
  }
  /**
   * Showing the single line hides both title and summary, the reverse of setTitle and setSummary,
   * so a row shows either the line or the title and summary pair. Visibilities change only when
   * the line was not already visible.
   */
  private void setLine(String inLineStr, boolean callListener) {
    if (mLineStr == null || !mLineStr.equals(inLineStr)) {
      if (inLineStr != null) {
        if (this.mUseLine != View.VISIBLE) {
          this.mUseTitle = View.GONE;
          this.mUseSummary = View.GONE;
          this.mUseLine = View.VISIBLE;
        }
      }
      mLineStr = inLineStr;
      if (callListener) {
        notifyChange();
      }
    }
  }

  public int getVisabilitySummary() {
    return mUseSummary;
  }
  public String getSummary() {
    return mSummaryStr;
  }
  public void setSummary(String inSummary) {
    setSummary(inSummary, true);
  }
  /**
   * Works like setTitle: a non-null summary switches the summary slot on and hides the line, and
   * leaves the title visibility alone.
   */
  private void setSummary(String inSummary, boolean callListener) {
    if (mSummaryStr == null || !mSummaryStr.equals(inSummary)) {
      if (inSummary != null) {
        if (this.mUseSummary != View.VISIBLE) {
          this.mUseSummary = View.VISIBLE;
          this.mUseLine = View.GONE;
        }
      }
      mSummaryStr = inSummary;
      if (callListener) {
        notifyChange();
      }
    }
  }

  public int getVisabilitySeekBar() {
    return mUseSeekBar;
  }

  public int getVolumeMax() {
    return mVolumeMax;
  }
  private void setVolumeMax(int inVolumeMax, boolean callListener) {
    if (mVolumeMax != inVolumeMax) {
      mVolumeMax = inVolumeMax;
      if (callListener) {
        notifyChange();
      }
    }
  }

  public int getVolumePct100() {
    return mVolumePct100;
  }

  private void setVolumePct100(int inVolumePct100, boolean callListener) {
    if (mVolumePct100 != inVolumePct100) {
      mVolumePct100 = inVolumePct100;
      if (callListener) {
        notifyChange();
      }
    }
  }
  public void setVolumePct100(int inVolumePct100) {
    setVolumePct100(inVolumePct100, true);
  }

  public int getImageRightVisability() {
    return (mImageRightBitmap == null && mImageRightOffResId == -1 && mImageRightOnResId == -1 ? View.GONE : View.VISIBLE);
  }
  public Bitmap getImageRightBitmap() {
    return mImageRightBitmap;
  }
  public int getImageRightOffResId() {
    return mImageRightOffResId;
  }
  public int getImageRightOnResId() {
    return mImageRightOnResId;
  }
  public void setImageRight(Bitmap inImageRightBitmap, int inImageRightOffResId, int inImageRightOnResId, boolean callListener) {
    if (mImageRightBitmap != inImageRightBitmap || mImageRightOffResId != inImageRightOffResId || mImageRightOnResId != inImageRightOnResId) {
      mImageRightBitmap = inImageRightBitmap;
      mImageRightOffResId = inImageRightOffResId;
      mImageRightOnResId = inImageRightOnResId;
      if (callListener) {
        notifyChange();
      }
    }
  }

  /**
   * Flips only MODE_ON and keeps every other bit; for example 0x31000000 becomes 0x31000001 and
   * back again. It always notifies and always returns true, which the adapter takes as the signal
   * to redraw.
   */
  public boolean toggle() {
    if ((mMode & MODE_ON) != 0) {
      mMode = mMode & ~MODE_ON;
    } else {
      mMode = mMode | MODE_ON;
    }
    notifyChange();
    return true;
  }

  /**
   * Links this row to the next row of its radio group; radiobtn follows these links.
   */
  public void setRadioBtnNext(ISettingsData inRadioBtnNext) {
    mRadioBtnNext = inRadioBtnNext;
  }
  /**
   * ix -1 starts selecting this row by passing its own index to the next row. Each row then
   * switches itself on and returns true if its index equals ix; otherwise it switches itself off
   * and forwards ix. A row whose next link is null returns false without touching its mode. For
   * example, in a ring 0→1→2→0, a click on row 1 sends 1 to row 2 (off), then row 0 (off), then
   * row 1 (on, true).
   */
  @Override
  public boolean radiobtn(int ix) {
    boolean success = false;
    if (mRadioBtnNext == null) {
      // unsuccessfull there is no more to search
    } else {
      if (ix == -1) {
        success = mRadioBtnNext.radiobtn(mIndex);
      } else {
        if (ix == mIndex) {
          if ((mMode & MODE_ON) == 0) {
            mMode = mMode | MODE_ON;
            notifyChange();
          }
          success = true;
        } else {
          if ((mMode & MODE_ON) != 0) {
            mMode = mMode & ~MODE_ON;
            notifyChange();
          }
          success = mRadioBtnNext.radiobtn(ix);
        }
      }
    }
    return success;
  }

  /********************************* Constructors ************************************************/
  /**
   * Full constructor. A null title makes a seek bar row, a null summary makes a single line row,
   * otherwise a title and summary row.
   */
  public SettingsData(int inIndex, String inTitleStr, String inSummaryStr, int inMode, Bitmap inImageLeftBitmap, Bitmap inImageRightBitmap, int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId, int inVolumePct100, int inVolumeMax) {
    super();

    mIndex = inIndex;

    // Mode is set first with notification off; the branches below choose the row layout by which
    // strings are null.
    setMode(inMode, false);

    // Seek bar row. A non-null summary still switches the summary slot on through setSummary.
    // Bitmaps are dropped, and each icon gets its off id in both the on and off slots, so it looks
    // the same whatever MODE_ON is.
    if (null == inTitleStr) {
      mUseLine = View.GONE;
      mUseTitle = View.GONE;
      mUseSummary = View.GONE;
      mUseSeekBar = View.VISIBLE;
      setSummary(inSummaryStr, false);
      setVolumePct100(inVolumePct100, false);
      setVolumeMax(inVolumeMax, false);
      setImageLeft(null, inImageLeftOffResId, inImageLeftOffResId, false);
      setImageRight(null, inImageRightOffResId, inImageRightOffResId, false);
    } else if (null == inSummaryStr) {
      mUseTitle = View.GONE;
      mUseSummary = View.GONE;
      mUseSeekBar = View.GONE;
      mUseLine = View.VISIBLE;
      setLine(inTitleStr, false);
      setImageLeft(inImageLeftBitmap, inImageLeftOffResId, inImageLeftOnResId, false);
      setImageRight(inImageRightBitmap, inImageRightOffResId, inImageRightOnResId, false);
    } else {
      mUseLine = View.GONE;
      mUseSeekBar = View.GONE;
      mUseTitle = View.VISIBLE;
      mUseSummary = View.VISIBLE;
      setTitle(inTitleStr, false);
      setSummary(inSummaryStr, false);
      setImageLeft(inImageLeftBitmap, inImageLeftOffResId, inImageLeftOnResId, false);
      setImageRight(inImageRightBitmap, inImageRightOffResId, inImageRightOnResId, false);
    }
    notifyChange();
  }

  /**
   * The listener is called directly, so it runs inside the setter that changed the value, before
   * that setter returns.
   */
  private void notifyChange() {
    if (mOnChangedListener != null) {
      mOnChangedListener.onChanged(this);
    }
  }

  public void setOnChangedListener(OnChangedListener onChangedListener) {
    mOnChangedListener = onChangedListener;
  }

  /**
   * A null title sends the full constructor into its seek bar branch; there are no on-state icon
   * ids.
   */
  public SettingsData(int inIndex, String inSummaryStr, int inMode, int inImageLeftOffResId, int inImageRightOffResId, int inVolumePct100, int inVolumeMax) {
    this(inIndex, null, inSummaryStr, inMode, null, null, inImageLeftOffResId, -1, inImageRightOffResId, -1, inVolumePct100, inVolumeMax);
  }

  /**
   * Use this constructor when you have imageLeft, OnImageLeft, imageRight, OnImageRight and a single title summary
   */
  public SettingsData(int inIndex, String inTitleStr, String inSummaryStr, int inMode, int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId) {
    // Gives a title and summary row, or a single line row when the summary is null, with
    // resource-id icons only and no volume.
    this(inIndex, inTitleStr, inSummaryStr, inMode, null, null, inImageLeftOffResId, inImageLeftOnResId, inImageRightOffResId, inImageRightOnResId, -1, -1);
  }

  /**
   * Title is read from a string resource; a negative id means no title.
   */
  public SettingsData(Context context, int inIndex, int inTitleResId, String inSummaryStr, int inMode, int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId) {
    // getText returns a CharSequence, and toString keeps only its plain characters, so styled
    // resource text loses its styling.
    this(inIndex, (inTitleResId < 0 ? null : context.getText(inTitleResId).toString()), inSummaryStr, inMode, null, null, inImageLeftOffResId, inImageLeftOnResId, inImageRightOffResId, inImageRightOnResId, -1, -1);
  }

  /**
   * Summary is read from a string resource; a negative id means no summary.
   */
  public SettingsData(Context context, int inIndex, String inTitleStr, int inSummaryResId, int inMode, int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId) {
    this(inIndex, inTitleStr, (inSummaryResId < 0 ? null : context.getText(inSummaryResId).toString()), inMode, null, null, inImageLeftOffResId, inImageLeftOnResId, inImageRightOffResId, inImageRightOnResId, -1, -1);
  }

  /**
   * Title and summary are read from string resources; a negative id means none.
   */
  public SettingsData(Context context, int inIndex, int inTitleResId, int inSummaryResId, int inMode, int inImageLeftOffResId, int inImageLeftOnResId, int inImageRightOffResId, int inImageRightOnResId) {
    this(inIndex, (inTitleResId < 0 ? null : context.getText(inTitleResId).toString()), (inSummaryResId < 0 ? null : context.getText(inSummaryResId).toString()), inMode, null, null, inImageLeftOffResId, inImageLeftOnResId, inImageRightOffResId, inImageRightOnResId, -1, -1);
  }

  /********************************* Methods ************************************************/

  @Override
  public String toString() {
    // Only the index, so rows with equal indexes print the same.
    return "" + mIndex;
  }

  @Override
  public int compare(SettingsData object1, SettingsData object2) {
    // Index difference: negative, zero or positive as object1's index is below, equal to or above
    // object2's; for example, 2 and 5 give -3.
    return object1.getIndex() - object2.getIndex();
  }
}
