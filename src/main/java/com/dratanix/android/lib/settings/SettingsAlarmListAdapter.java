/*
 * Adapts an array of SettingsAlarmList items to list rows, each shown either as a title and
 * summary or as a volume slider between two icons. A single ViewHolder field is refilled on every
 * getView call rather than kept per row. When the user drags a slider, onProgressChanged reads the
 * row position from the slider's tag, and notifySeekBarChange writes the new value into that item
 * and reports it to the registered listener.
 */
package com.dratanix.android.lib.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsAlarmListAdapter extends ArrayAdapter<SettingsAlarmList>
														implements SeekBar.OnSeekBarChangeListener {
	static class ViewHolder {
		TextView line1 					= null;
		TextView line2 					= null;

		ImageView list_volume_off		= null;
		TextView list_volume_dummy_line	= null;
		SeekBar list_volume_seek_bar	= null;
		ImageView list_volume_on		= null;
    }
    
	private LayoutInflater mInflater						= null;
	private ViewHolder mViewHolder							= new ViewHolder();
	private OnSeekBarChangeListener mOnSeekBarChangeListener = null;
	
	public interface OnSeekBarChangeListener {
		public void onSeekBarChange(SettingsAlarmList sender);
	}

	public SettingsAlarmListAdapter(Context context,
	        int textViewResourceId,
	        SettingsAlarmList[] settingsAlarmListArray) {
	    super(context, textViewResourceId, settingsAlarmListArray);
	    this.mInflater = (LayoutInflater)context.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	    // With this on, ArrayAdapter's own mutators such as add and remove refresh the list right
	    // away.
	    setNotifyOnChange(true);
	}
   
	/**
	 * The item is updated only when a listener is registered; its setVolumePct100 also fires the
	 * item's own OnChangedListener if the value actually changed.
	 */
	private void notifySeekBarChange(int position, int volumePct100) {
	    if (mOnSeekBarChangeListener != null) {
	    	SettingsAlarmList sender = getItem(position);
	    	sender.setVolumePct100(volumePct100);
	    	mOnSeekBarChangeListener.onSeekBarChange(getItem(position));
	    }
	}
	
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
	    this.mOnSeekBarChangeListener = onSeekBarChangeListener;
	}

    @Override
    public int getPosition(SettingsAlarmList item) {
        return item.getIndex();
    }

	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if (v == null) {
	        v = mInflater.inflate(R.layout.settings_alarm_list_item, null);
	    }

	    if (v != null) {
			mViewHolder.line1 = (TextView) v.findViewById(R.id.list_line1);
			mViewHolder.line2 = (TextView) v.findViewById(R.id.list_line2);
			
			mViewHolder.list_volume_off = (ImageView) v.findViewById(R.id.list_volume_off);
			mViewHolder.list_volume_dummy_line = (TextView) v.findViewById(R.id.list_volume_dummy_line);
			mViewHolder.list_volume_seek_bar = (SeekBar) v.findViewById(R.id.list_volume_seek_bar);
			mViewHolder.list_volume_on = (ImageView) v.findViewById(R.id.list_volume_on);
			
	    	SettingsAlarmList setAlarmList = getItem(position);

    		if (setAlarmList != null) {
    			// A negative volume selects text mode: all four slider widgets are hidden, and the
    			// title line is hidden too when its resource id is 0.
    			if (setAlarmList.getVolumePct100() < 0) {
					mViewHolder.list_volume_off.setVisibility(View.GONE);
					mViewHolder.list_volume_dummy_line.setVisibility(View.GONE);
					mViewHolder.list_volume_seek_bar.setVisibility(View.GONE);
					mViewHolder.list_volume_on.setVisibility(View.GONE);
					
	    			if (setAlarmList.getTitleResId() == 0) {
	    				mViewHolder.line1.setVisibility(View.GONE);
	    			} else {
	    				mViewHolder.line1.setVisibility(View.VISIBLE);
	    				mViewHolder.line1.setText(setAlarmList.getTitleResId());
	    			}
	    			mViewHolder.line2.setVisibility(View.VISIBLE);
    	    		mViewHolder.line2.setText(setAlarmList.getSummary());
    			} else {
    				mViewHolder.line1.setVisibility(View.GONE);
    				mViewHolder.line2.setVisibility(View.GONE);
    				
    				mViewHolder.list_volume_off.setVisibility(View.VISIBLE);
    				mViewHolder.list_volume_off.setImageResource(setAlarmList.getVolumeOffResId());
					mViewHolder.list_volume_dummy_line.setVisibility(View.VISIBLE);
					mViewHolder.list_volume_seek_bar.setVisibility(View.VISIBLE);
					mViewHolder.list_volume_seek_bar.setClickable(true);
					mViewHolder.list_volume_seek_bar.setTag(v);
					mViewHolder.list_volume_seek_bar.setOnSeekBarChangeListener(this);
					mViewHolder.list_volume_seek_bar.setMax(setAlarmList.getVolumeMax());
					mViewHolder.list_volume_seek_bar.setProgress(setAlarmList.getVolumePct100());
					// This tag, replacing the one set above, is the Integer position that
					// onProgressChanged casts back to find the item.
					mViewHolder.list_volume_seek_bar.setTag(position);
					mViewHolder.list_volume_on.setVisibility(View.VISIBLE);
					mViewHolder.list_volume_on.setImageResource(setAlarmList.getVolumeOnResId());
    			}
    		}
	    }

	    return v;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress during binding reports fromUser as false, so only real drags reach
		// notifySeekBarChange.
		if (fromUser) {
			int position = (Integer)seekBar.getTag();

			notifySeekBarChange(position, progress); 
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) { }
	public void onStopTrackingTouch(SeekBar seekBar) { }
}
