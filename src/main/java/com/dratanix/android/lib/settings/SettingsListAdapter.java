/*
 * Binds SettingsData rows to a list layout and leaves out every row whose mode has MODE_HIDDEN.
 * mCount caches the number of visible rows and is recounted only in notifyDataSetChanged. getItem
 * and getItemId map a visible position to the backing item by skipping hidden ones. getView fills
 * a shared view holder for each row, sets visibilities, images and click or seek listeners from
 * the item's mode, and tags views with the item or its position. Clicks come back to onClick,
 * which toggles or walks the radio chain and then redraws; seek bar drags go through
 * notifySeekBarChange to the registered listener.
 */
package com.dratanix.android.lib.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratanix.android.lib.utils.Log;

public class SettingsListAdapter extends ArrayAdapter<SettingsData> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  public static final String TAG = "SettingsListAdapter";

  /**
   * Reflects the items as of the last notifyDataSetChanged call, so a change to MODE_HIDDEN shows
   * in getCount only after that call.
   */
  private int mCount = 0;

  /**
   * Fields match the layout ids looked up in getView: top, centre and bottom text lines, the seek
   * bar and the two icons.
   */
  static class ViewHolder {
    ImageView list_icon_left;
    TextView  list_lineT; 
    TextView  list_lineC; 
    SeekBar   list_seek_bar;
    TextView  list_lineB;
    ImageView list_icon_right;
  }

  private LayoutInflater mInflater = null;
  /**
   * One holder shared by every row; getView refills all of its fields with findViewById on each
   * call, so nothing in it belongs to a particular row.
   */
  private ViewHolder mViewHolder = new ViewHolder();

  public SettingsListAdapter(Context context, SettingsData[] listArray) {
    super(context, R.layout.settings_list_item, listArray);
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // ArrayAdapter's add, insert, remove and clear then call the overridden notifyDataSetChanged,
    // which recounts the visible rows.
    setNotifyOnChange(true);
    // Computes mCount from the initial array; before this call getCount reports 0 rows.
    notifyDataSetChanged();
  }

  public static interface OnSeekBarChangeListener {
    void onSeekBarChange(SettingsData item);
  }
  private OnSeekBarChangeListener mOnSeekBarChangeListener = null;

  /**
   * id is a visible position, mapped through getItem. The new value is stored on the item, which
   * fires the item's own change listener, and is then handed to the adapter listener; with no
   * adapter listener set, nothing is stored.
   */
  private void notifySeekBarChange(int id, int newVolumePct100) {
    if (mOnSeekBarChangeListener != null) {
      SettingsData list = getItem(id);
      list.setVolumePct100(newVolumePct100);
      mOnSeekBarChangeListener.onSeekBarChange(getItem(id));
    }
  }

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener fragment) {
    this.mOnSeekBarChangeListener = fragment;
  }

  @Override
  public void notifyDataSetChanged() {
    // Counts the items without MODE_HIDDEN across the whole backing array before letting the list
    // redraw; for example, three items with the middle one hidden give 2.
    int cnt = 0;
    SettingsData sd;
    int count = super.getCount();
    for (int ix = 0; ix < count; ix++) {
      sd = super.getItem(ix);
      if ((sd.getMode() & SettingsData.MODE_HIDDEN) == 0) {
        cnt++;
      }
    }

    if (mCount != cnt) {
      mCount = cnt;
    }
    super.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mCount;
  }

  /**
   * Counts position down over visible items only. With A, hidden B and C, position 1 drops to 0 at
   * A and continues, B is skipped, and it drops to -1 at C, which is returned. Positions past the
   * visible rows give null.
   */
  @Override
  public SettingsData getItem(int position) {
    SettingsData sd;
    int count = super.getCount();
    for (int ix = 0; ix < count; ix++) {
      sd = super.getItem(ix);
      if ((sd.getMode() & SettingsData.MODE_HIDDEN) == 0) {
        position--;
        if (position >= 0) {
          continue;
        }
        return sd;
      }
    }
    return null;
  }

  /**
   * Same walk as getItem, but returns the item's own index as the id, and 0 when position is out
   * of range.
   */
  @Override
  public long getItemId(int position) {
    SettingsData sd;
    int count = super.getCount();
    for (int ix = 0; ix < count; ix++) {
      sd = super.getItem(ix);
      if ((sd.getMode() & SettingsData.MODE_HIDDEN) == 0) {
        position--;
        if (position >= 0) {
          continue;
        }
        return sd.getIndex();
      }
    }
    return 0;
  }

  /**
   * Returns the item's stored index without searching the list or skipping hidden rows.
   */
  @Override
  public int getPosition(SettingsData item) {
    return item.getIndex();
  }

  // called every time you scroll the screen
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View listItemView = null;

    // A recycled view keeps the listeners, tags and clickability of its last row, which is why
    // each branch below sets them again.
    if (convertView != null) {  listItemView = convertView; } else { listItemView = mInflater.inflate( R.layout.settings_list_item, null);  }
    mViewHolder.list_icon_left  = (ImageView)listItemView.findViewById(R.id.list_icon_left);
    mViewHolder.list_lineT      = (TextView) listItemView.findViewById(R.id.list_line_top);

    mViewHolder.list_lineC      = (TextView) listItemView.findViewById(R.id.list_line_center);
    mViewHolder.list_seek_bar   =    (SeekBar)listItemView.findViewById(R.id.list_volume_seek_bar);

    mViewHolder.list_lineB      = (TextView) listItemView.findViewById(R.id.list_line_bottom);
    mViewHolder.list_icon_right = (ImageView)listItemView.findViewById(R.id.list_icon_right);

    // position is a visible position, so getItem already skips hidden rows; null means out of
    // range, and the view is then returned unfilled.
    SettingsData settingsDataItem = getItem(position);
    if (null != settingsDataItem) {

      int mode = settingsDataItem.getMode();
      if ((mode & SettingsData.MODE_HIDDEN) != 0) {
        listItemView = null;
      } else {

        if (settingsDataItem.getImageLeftVisability() == View.VISIBLE) {
          // the icon is drawn when either ALL_BIT or LT_BIT is set
          mViewHolder.list_icon_left.setVisibility(View.VISIBLE);
          if ((mode & (SettingsData.MODE_ALL_BIT | SettingsData.MODE_LT_BIT)) != 0) {
            // A bitmap takes priority over resource ids; without one, MODE_ON picks the on or off
            // id.
            Bitmap bmp = settingsDataItem.getImageLeftBitmap();
            if (null != bmp) {
              mViewHolder.list_icon_left.setImageBitmap( settingsDataItem.getImageLeftBitmap() );
            } else {
              if ((mode & SettingsData.MODE_ON) != 0) {
                mViewHolder.list_icon_left.setImageResource( settingsDataItem.getImageLeftOnResId() );
              } else {
                mViewHolder.list_icon_left.setImageResource( settingsDataItem.getImageLeftOffResId() );
              }
            }
          }
          // Exact equality: the icon is clickable only when mode, ignoring MODE_ON, equals the bare
          // click bit, so combined modes such as MODE_CHECK_BOX_IC_NA_TIC_LT leave it not clickable, and
          // MODE_DISABLE can never be set here.
          if ((mode & ~SettingsData.MODE_ON) == SettingsData.MODE_CLICK_TOGGLE_LT_BIT || (mode & ~SettingsData.MODE_ON) == SettingsData.MODE_CLICK_RADIOBTN_LT_BIT) {
            if ((mode & SettingsData.MODE_DISABLE) == 0) {
              mViewHolder.list_icon_left.setClickable(true); // CLICKABLE ONLY if not disabled and specific
              mViewHolder.list_icon_left.setTag(settingsDataItem);
              mViewHolder.list_icon_left.setOnClickListener(this);
            } else {
              mViewHolder.list_icon_left.setClickable(false);
              mViewHolder.list_icon_left.setOnClickListener(null);
            }
          } else {
            mViewHolder.list_icon_left.setClickable(false);
            mViewHolder.list_icon_left.setOnClickListener(null);
          }
        } else {
          mViewHolder.list_icon_left.setVisibility(View.GONE);
        }
        // Enabled state is set whether or not the icon is shown, so a recycled view picks up this
        // row's disabled state.
        mViewHolder.list_icon_left.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if (settingsDataItem.getVisabilityTitle() == View.VISIBLE) {
          mViewHolder.list_lineT.setVisibility(View.VISIBLE);
          mViewHolder.list_lineT.setText( settingsDataItem.getTitle() );
          mViewHolder.list_lineT.setClickable(false);
        } else {
          mViewHolder.list_lineT.setVisibility(View.GONE);
        }
        mViewHolder.list_lineT.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if (settingsDataItem.getVisabilityLine() == View.VISIBLE) {
          mViewHolder.list_lineC.setVisibility(View.VISIBLE);
          mViewHolder.list_lineC.setText( settingsDataItem.getLine() );
          mViewHolder.list_lineC.setClickable(false);
        } else {
          mViewHolder.list_lineC.setVisibility(View.GONE);
        }
        mViewHolder.list_lineC.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if (settingsDataItem.getVisabilitySeekBar() == View.VISIBLE) {
          mViewHolder.list_seek_bar.setVisibility(View.VISIBLE);
          mViewHolder.list_seek_bar.setMax(settingsDataItem.getVolumeMax());
          mViewHolder.list_seek_bar.setProgress(settingsDataItem.getVolumePct100());
          // The tag is the visible position, read back in onProgressChanged. setProgress above
          // reports fromUser as false, so onProgressChanged ignores it even when a recycled bar
          // still carries this listener.
          mViewHolder.list_seek_bar.setTag(position);
          if ((settingsDataItem.getMode() & SettingsData.MODE_DISABLE) == 0) {
            mViewHolder.list_seek_bar.setClickable(true);
            mViewHolder.list_seek_bar.setOnSeekBarChangeListener(this);
          } else {
            mViewHolder.list_seek_bar.setClickable(false);
            mViewHolder.list_seek_bar.setOnSeekBarChangeListener(null);
          }
        } else {
          mViewHolder.list_seek_bar.setClickable(false);
          mViewHolder.list_seek_bar.setOnSeekBarChangeListener(null);
          mViewHolder.list_seek_bar.setVisibility(View.GONE);
        }
        mViewHolder.list_seek_bar.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if (settingsDataItem.getVisabilitySummary() == View.VISIBLE) {
          mViewHolder.list_lineB.setVisibility(View.VISIBLE);
          mViewHolder.list_lineB.setText( settingsDataItem.getSummary() );
          mViewHolder.list_lineB.setClickable(false);
        } else {
          mViewHolder.list_lineB.setVisibility(View.GONE);
        }
        mViewHolder.list_lineB.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if (settingsDataItem.getImageRightVisability() == View.VISIBLE) {
          mViewHolder.list_icon_right.setVisibility(View.VISIBLE);
          // the icon is drawn when either ALL_BIT or RT_BIT is set
          if ((mode & (SettingsData.MODE_ALL_BIT | SettingsData.MODE_RT_BIT)) != 0) {
            Bitmap bmp = settingsDataItem.getImageRightBitmap();
            if (null != bmp) {
              mViewHolder.list_icon_right.setImageBitmap( settingsDataItem.getImageRightBitmap() );
            } else {
              if ((mode & SettingsData.MODE_ON) != 0) {
                mViewHolder.list_icon_right.setImageResource( settingsDataItem.getImageRightOnResId() );
              } else {
                mViewHolder.list_icon_right.setImageResource( settingsDataItem.getImageRightOffResId() );
              }
            }
          }
          // Rows built from the combined check-box or radio modes carry MODE_ALL_BIT, so their
          // clicks arrive through the row listener set below, which uses the same item tag.
          if ((mode & ~SettingsData.MODE_ON) == SettingsData.MODE_CLICK_TOGGLE_RT_BIT || (mode & ~SettingsData.MODE_ON) == SettingsData.MODE_CLICK_RADIOBTN_RT_BIT) {
            if ((mode & SettingsData.MODE_DISABLE) == 0) {
              mViewHolder.list_icon_right.setClickable(true);
              mViewHolder.list_icon_right.setTag(settingsDataItem);
              mViewHolder.list_icon_right.setOnClickListener(this);
            } else {
              mViewHolder.list_icon_right.setClickable(false);
              mViewHolder.list_icon_right.setOnClickListener(null);
            }
          } else {
            mViewHolder.list_icon_right.setClickable(false);
            mViewHolder.list_icon_right.setOnClickListener(null);
          }
        } else {
          mViewHolder.list_icon_right.setVisibility(View.GONE);
        }
        mViewHolder.list_icon_right.setEnabled( (mode & SettingsData.MODE_DISABLE) == 0 );

        if ((mode & SettingsData.MODE_ALL_BIT) != 0) {
          // the whole row reacts to clicks
          listItemView.setClickable(true);
          listItemView.setTag(settingsDataItem);
          listItemView.setOnClickListener(this);
        } else {
          listItemView.setClickable(false);
        }
      }
    }

    return listItemView;
  }

  /**
   * The tag is the SettingsData that getView set on the row or on an icon. Toggle bits are tested
   * before radio bits, and list-choice modes match neither and do nothing. toggle always returns
   * true; radiobtn(-1) returns true only when the chain reaches this item, and only then is the
   * list redrawn, even though rows passed on the way may already have been switched off.
   */
  @Override
  public void onClick(View v) {
    Log.w(TAG, "[onClick]");
    SettingsData settingsDataItem = (SettingsData) v.getTag();
    if ((settingsDataItem.getMode() & SettingsData.MODE_CLICK_TOGGLE_AND) != 0) {
      if (settingsDataItem.toggle()) {
        notifyDataSetChanged();
      }
    } else if ((settingsDataItem.getMode() & SettingsData.MODE_CLICK_RADIOBTN_AND) != 0) {
      if (settingsDataItem.radiobtn(-1)) {
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Only user drags are forwarded; the tag is the visible position set in getView, unboxed from
   * Integer.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      int position = (Integer) seekBar.getTag();
      notifySeekBarChange(position, progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
