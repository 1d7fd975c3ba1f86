/*
 * Binds an array of DbSmilByPnRadioStation objects to rows of the radio_station_list_item layout
 * for a selection list. getView reuses a recycled row or inflates a new one, then looks up its
 * five views. It fills up to three text lines from the station's name, location and alternative
 * source. Any line whose source field is null or empty is hidden, and both icons are always
 * hidden.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;

public class SmilByPnXmlSelectRadioStationListAdapter extends ArrayAdapter<DbSmilByPnRadioStation>
{
  private LayoutInflater mInflater= null;
  
  /**
   * A single holder is shared by all rows; getView refills every field with findViewById before
   * use, so it only ever refers to the row being bound.
   */
  private ViewHolder mViewHolder = new ViewHolder();

  public SmilByPnXmlSelectRadioStationListAdapter(Context context, DbSmilByPnRadioStation[] listArray)
  {
    super(context, R.layout.radio_station_list_item, listArray);
    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    // With notify-on-change enabled, the adapter's own add, insert, remove and clear calls notify
    // observers without a separate notifyDataSetChanged.
    setNotifyOnChange(true);
    notifyDataSetChanged();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View listItemView;
    
    if (convertView != null)
    {
      listItemView = convertView;
    }
    else
    {
      listItemView = mInflater.inflate(R.layout.radio_station_list_item, null);
    }
    
    if (listItemView != null)
    { 
      mViewHolder.list_icon_left = (ImageView)listItemView.findViewById(R.id.list_icon_left);
      
      mViewHolder.list_lineT = (TextView)listItemView.findViewById(R.id.list_line_top);
      mViewHolder.list_lineC = (TextView)listItemView.findViewById(R.id.list_line_center);      
      mViewHolder.list_lineB = (TextView)listItemView.findViewById(R.id.list_line_bottom);
      
      mViewHolder.list_icon_right = (ImageView)listItemView.findViewById(R.id.list_icon_right);

      DbSmilByPnRadioStation smilByPnRadioStation = getItem(position);
      if (smilByPnRadioStation != null)
      {
        mViewHolder.list_icon_left.setVisibility(View.GONE);
        
        // The name only decides whether the top line shows; its text comes from
        // getDbSmilByPnRadioStationTitleName, not from mName directly.
        if ((smilByPnRadioStation.mName != null) && (!smilByPnRadioStation.mName.equals("")))
        {
          mViewHolder.list_lineT.setVisibility(View.VISIBLE);
          mViewHolder.list_lineT.setText(DbSmilByPnRadioStationUtils.getDbSmilByPnRadioStationTitleName(smilByPnRadioStation, true));
          mViewHolder.list_lineT.setClickable(false);
        }
        else
        {
          mViewHolder.list_lineT.setVisibility(View.GONE);
        }

        if ((smilByPnRadioStation.mLocation != null) && (!smilByPnRadioStation.mLocation.equals("")))
        {
          mViewHolder.list_lineC.setVisibility(View.VISIBLE);
          String showIdStr;
          
          // A nonzero sub id is shown as its absolute value, e.g. id 12 with sub id -3 gives "
          // [Cid:12,3]", and a zero sub id gives " [Cid:12]".
          if (smilByPnRadioStation.mCountryRsSubId != 0)
          {
            showIdStr = " [Cid:" + smilByPnRadioStation.mCountryRsId + "," + Math.abs(smilByPnRadioStation.mCountryRsSubId) + "]";
          }
          else
          {
            showIdStr = " [Cid:" + smilByPnRadioStation.mCountryRsId + "]";
          }
          
          // The altType2Str text always leads the line, and the province sits between location and
          // id only when it is non-empty.
          if ((smilByPnRadioStation.mProvince != null) && (!smilByPnRadioStation.mProvince.equals("")))
          {
            mViewHolder.list_lineC.setText(DbSmilByPnRadioStationUtils.altType2Str(smilByPnRadioStation.mAltType) + " " + 
                                           smilByPnRadioStation.mLocation + " " + 
                                           smilByPnRadioStation.mProvince + 
                                           showIdStr);
          }
          else
          {
            mViewHolder.list_lineC.setText(DbSmilByPnRadioStationUtils.altType2Str(smilByPnRadioStation.mAltType) + " " + 
                                           smilByPnRadioStation.mLocation + 
                                           showIdStr);
          }
          
          mViewHolder.list_lineC.setClickable(false);
        }
        else
        {
          mViewHolder.list_lineC.setVisibility(View.GONE);
        }

        if ((smilByPnRadioStation.mAltSource != null) && (!smilByPnRadioStation.mAltSource.equals("")))
        {
          mViewHolder.list_lineB.setVisibility(View.VISIBLE);
          mViewHolder.list_lineB.setText(smilByPnRadioStation.mAltSource);
          // The source text is set to 9sp over two lines each time the bottom line is shown.
          mViewHolder.list_lineB.setTextSize(9f);
          mViewHolder.list_lineB.setLines(2);
          mViewHolder.list_lineB.setClickable(false);
        }
        else
        {
          mViewHolder.list_lineB.setVisibility(View.GONE);
        }
      
        mViewHolder.list_icon_right.setVisibility(View.GONE);
      }
    }
    
    return listItemView;
  }
  
  static class ViewHolder
  {
    ImageView list_icon_left;
    ImageView list_icon_right;
    
    TextView  list_lineT;
    TextView  list_lineC;
    TextView  list_lineB;    
  }
}
