/*
 * Turns a list of StopwatchData entries into list rows that show the index, the time and the lap
 * time as text. getView reuses the recycled row when the list passes one, otherwise it inflates
 * the item layout, and then fills the row from the entry at that position. Lap time text is red
 * for stopped entries; otherwise it uses the layout's own lap color, which is read once and kept
 * in the adapter.
 */
package com.dratanix.android.lib.fragmentstopwatch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StopwatchListAdapter extends ArrayAdapter<StopwatchData> {
    private LayoutInflater mInflater = null;
    /**
     * One holder shared by all rows; getView overwrites its three fields on every call, so they
     * only describe the row being filled.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private boolean mTextColorLapIsSet = false;
    private int mTextColorLap = Color.WHITE;
    private int mTextColorStopped = Color.WHITE;

    public static class ViewHolder {
        TextView stopwatch_item_index;
        TextView stopwatch_item_time;
        TextView stopwatch_item_lap_time;
    }

    public StopwatchListAdapter (Context inContext, int inTextViewResourceId, List<StopwatchData> inObjects) {
        super(inContext, inTextViewResourceId, inObjects);
        mInflater = (LayoutInflater) inContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this on, ArrayAdapter's add, insert, remove and clear notify the list at once,
        // without an explicit notifyDataSetChanged.
        setNotifyOnChange(true);
        mTextColorStopped = Color.RED;
    }

    /**
     * Formats as HH:MM:SS.mmm. For example, 3723456 ms gives 456 ms, 3723 s so 3 s, 62 min so 2
     * min, and 1 h, which prints 01:02:03.456. Hours wrap at 100, so 100 h shows as 00.
     */
    private String formatTimeMs(long inTimeMs) {
        int lMilliSeconds = (int)(inTimeMs % 1000);
        int lSeconds = (int)(inTimeMs / 1000 % 60);
        int lMinutes = (int)(inTimeMs / 1000 / 60 % 60);
        int lHours = (int)(inTimeMs / 1000 / 3600 % 100);
        String lOutTimeStr = String.format("%02d:%02d:%02d.%03d", lHours, lMinutes, lSeconds, lMilliSeconds);

        return lOutTimeStr;
    }

    @Override
    public View getView(int inPosition, View inConvertView, ViewGroup inParent) {
        View listItemView = null;
        if(inConvertView != null) {
            listItemView = inConvertView;
        } else {
            listItemView = mInflater.inflate(R.layout.fragment_stopwatch_list_item_base, null);
        }

        mViewHolder.stopwatch_item_index = (TextView)listItemView.findViewById(R.id.stopwatch_item_index);
        mViewHolder.stopwatch_item_time = (TextView)listItemView.findViewById(R.id.stopwatch_item_time);
        mViewHolder.stopwatch_item_lap_time = (TextView)listItemView.findViewById(R.id.stopwatch_item_lap_time);

        StopwatchData lStopwatchData = getItem(inPosition);
        mViewHolder.stopwatch_item_index.setText("" + lStopwatchData.getStopwatchIndex());
        mViewHolder.stopwatch_item_time.setText(formatTimeMs(lStopwatchData.getStopwatchTimeMs()));
        mViewHolder.stopwatch_item_lap_time.setText(formatTimeMs(lStopwatchData.getStopwatchLapTimeMs()));
        // Read on the first call, before this adapter has colored any row, so it keeps the
        // layout's color; later recycled rows may already be red.
        if (!mTextColorLapIsSet) {
            mTextColorLap = mViewHolder.stopwatch_item_lap_time.getCurrentTextColor();
            mTextColorLapIsSet = true;
        }
        if (lStopwatchData.getStopwatchStopped()) {
            mViewHolder.stopwatch_item_lap_time.setTextColor(mTextColorStopped);
        } else {
            mViewHolder.stopwatch_item_lap_time.setTextColor(mTextColorLap);
        }

        return listItemView;
    }
}
