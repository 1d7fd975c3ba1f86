/*
 * Adapts an array of PnPickerData for a list and hides every item whose mode has bit 8 set.
 * notifyDataSetChanged caches the visible count in mCount, and getItem and getItemId rescan the
 * array to map a visible position to the underlying item. getView fills one row layout from the
 * item's visibility flags, texts and images. It also makes icons or the whole row clickable
 * according to mode bits, storing the item as the view's tag. onClick reads that tag, toggles the
 * item or selects it as a radio button, and recounts when the item reports a change.
 */
package com.dratanix.android.lib.pnpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PnPickerListAdapter extends ArrayAdapter<PnPickerData> implements View.OnClickListener {
	/**
	 * Number of non-null items with mode bit 8 clear; only notifyDataSetChanged updates it, and
	 * getCount returns it unchanged.
	 */
	private int             mCount        = 0;
    private LayoutInflater  mInflater     = null;
    /**
     * One holder shared by all rows and refilled on every getView call, so its fields only point
     * at the views of the row being bound at that moment.
     */
    private ViewHolder      mViewHolder   = new ViewHolder();
    
    public PnPickerListAdapter(Context context, PnPickerData[] listArray) {
        super(context, R.layout.pn_picker_list_item, listArray);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With notify-on-change on, ArrayAdapter calls notifyDataSetChanged after add, remove and
        // similar calls, so the overriding recount runs then; the explicit call below sets mCount
        // for the initial array, without which getCount would report 0.
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }
    
    static class ViewHolder {
    	ImageView       list_icon_left;
        RelativeLayout  before_list_lines_layout;
        TextView        before_list_lines_t;
        TextView        before_list_lines_b;
        TextView        list_lineT;
        TextView        list_duration;
        TextView        list_lineC;
        TextView        list_lineB;
        ImageView       list_icon_right;
    }
    
    
    /**
     * Counts the non-null items with mode bit 8 clear, e.g. modes 0, 8 and 1 give a count of 2,
     * then lets the base class notify observers.
     */
    @Override
    public void notifyDataSetChanged() {
    	int cnt = 0;
    	int count = super.getCount();
    	for (int ix=0; ix<count; ix++) {
    		PnPickerData sd = super.getItem(ix);
    		if (sd != null) {
	    		// items with mode bit 8 set are hidden from the list
	    		if ((sd.getMode()&8)==0) {
	    			cnt++;
	    		}
    		}
    	}
    	if (mCount != cnt) {
    		mCount = cnt;
    	}
    	super.notifyDataSetChanged();
    }

    /**
     * Reports the cached visible count rather than the array size, so a change to an item's mode
     * shows here only after notifyDataSetChanged.
     */
    @Override
    public int getCount() {
    	return mCount;
    }
    
    /**
     * Walks the array counting visible items and returns the first one whose running count exceeds
     * position: for modes 0, 8, 0 at indexes 0 to 2, position 1 skips the hidden item and returns
     * index 2. Null and hidden items are skipped, and a position past the last visible item gives
     * null.
     */
    @Override
    public PnPickerData getItem(int position) {
    	PnPickerData item = null;
    	int total = 0;
    	int count = super.getCount();
    	for (int ix=0; ix<count; ix++) {
    		item = super.getItem(ix);
    		if (item != null) {
	    		if ((item.getMode()&8)==0) {
	    			total++;
	    			if (total>position) {
	    				return item;
	    			}
	    		}
    		}
    	}
    	return null;
    }
    
    /**
     * Same scan as getItem, but returns the item's own getIndex value, or 0 when position has no
     * visible item.
     */
    @Override
    public long getItemId(int position) {
    	long ret = 0;
    	int total = 0;
    	int count = super.getCount();
    	for (int ix=0; ix<count; ix++) {
    		PnPickerData sd = super.getItem(ix);
    		if (sd != null) {
	    		if ((sd.getMode()&8)==0) {
	    			total++;
	    			if (total>position) {
	    				ret = sd.getIndex();
	    				break;
	    			}
	    		}
    		}
    	}
    	return ret;
    }
    
    /**
     * Uses the item's stored index instead of searching the array or counting visible items.
     */
    @Override
    public int getPosition(PnPickerData item) {
        return (int)(item.getIndex());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View listItemView;
    	if (convertView != null) {
    		listItemView = convertView;
    	} else {
    		listItemView = mInflater.inflate(R.layout.pn_picker_list_item, null);
    	}
    	
    	mViewHolder.list_icon_left = listItemView.findViewById(R.id.list_icon_left);
    	mViewHolder.before_list_lines_layout = listItemView.findViewById(R.id.RelativeLayout_before_list_lines);
    	mViewHolder.before_list_lines_t = listItemView.findViewById(R.id.before_list_lines_top);
    	mViewHolder.before_list_lines_b = listItemView.findViewById(R.id.before_list_lines_bottom);
    	mViewHolder.list_lineT = listItemView.findViewById(R.id.list_line_top);
    	mViewHolder.list_duration = listItemView.findViewById(R.id.list_duration);
    	mViewHolder.list_lineC = listItemView.findViewById(R.id.list_line_center);
    	mViewHolder.list_lineB = listItemView.findViewById(R.id.list_line_bottom);
    	mViewHolder.list_icon_right = listItemView.findViewById(R.id.list_icon_right);
    	
		// position is a visible position, so getItem skips hidden items; a null result leaves the
		// row unbound.
		PnPickerData pnPickerDataItem = getItem(position);
		if (pnPickerDataItem != null) {
			int mode    = pnPickerDataItem.getMode();
			
			if ((mode&8)==0) {
				//=============================================
				// LEFT ICON
				//=============================================
				if (pnPickerDataItem.getImageLeftVisability()==View.VISIBLE) {
					mViewHolder.list_icon_left.setVisibility(View.VISIBLE);
					// A bitmap wins over the resource ids; without one, mode bit 1 picks the on or
					// off resource. When neither bit 0x10000000 nor 0x20000000 is set, no image is
					// set here and the view keeps whatever it showed before.
					if ((mode&0x30000000)!=0) {
						Bitmap bitmap = pnPickerDataItem.getImageLeftBitmap();
						if (bitmap != null) {
		        			mViewHolder.list_icon_left.setImageBitmap(bitmap);
		        		} else {
		        			if ((mode&1)!=0) {
		        				mViewHolder.list_icon_left.setImageResource(pnPickerDataItem.getImageLeftOnResId());
		        			} else {
		        				mViewHolder.list_icon_left.setImageResource(pnPickerDataItem.getImageLeftOffResId());
		        			}
		        		}
					}
					// only these exact modes make the left icon react to clicks
					if ((mode==0x1000000)
							||(mode==0x100000)) {
						// These are equality tests, not masks: mode 0x1000000 combined with any
						// other bit leaves the icon not clickable. The tag carries the item to
						// onClick, where 0x1000000 falls in the toggle mask and 0x100000 in the
						// radio mask.
						mViewHolder.list_icon_left.setClickable(true);
						mViewHolder.list_icon_left.setTag(pnPickerDataItem);
						mViewHolder.list_icon_left.setOnClickListener(this);
					} else {
						mViewHolder.list_icon_left.setClickable(false);
					}
					
				} else {
					mViewHolder.list_icon_left.setVisibility(View.GONE);
				}
				
				//=============================================
				// BEFORE LINES
				//=============================================
				if (pnPickerDataItem.getVisabilityBeforeLinesLayout()==View.VISIBLE) {
					// Each of the two texts shows only when both the layout flag and its own flag
					// are VISIBLE; a hidden layout also hides both texts.
					if (pnPickerDataItem.getVisabilityBeforeLinesTop()==View.VISIBLE) {
						mViewHolder.before_list_lines_t.setText(pnPickerDataItem.getBeforeLinesTopStr());
						mViewHolder.before_list_lines_t.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.before_list_lines_t.setVisibility(View.GONE);
					}
					if (pnPickerDataItem.getVisabilityBeforeLinesBottom()==View.VISIBLE) {
						mViewHolder.before_list_lines_b.setText(pnPickerDataItem.getBeforeLinesBottomStr());
						mViewHolder.before_list_lines_b.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.before_list_lines_b.setVisibility(View.GONE);
					}
					mViewHolder.before_list_lines_layout.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.before_list_lines_t.setVisibility(View.GONE);
					mViewHolder.before_list_lines_b.setVisibility(View.GONE);
					mViewHolder.before_list_lines_layout.setVisibility(View.GONE);
				}
				//=============================================
				// TITLE
				//=============================================
				if (pnPickerDataItem.getVisabilityTitle()==View.VISIBLE) {
					mViewHolder.list_lineT.setVisibility(View.VISIBLE);
					mViewHolder.list_lineT.setText(pnPickerDataItem.getTitle());
					mViewHolder.list_lineT.setClickable(false);
				} else {
					mViewHolder.list_lineT.setVisibility(View.GONE);
				}
				//=============================================
				// DURATION
				//=============================================
				if (pnPickerDataItem.getVisabilityDuration()==View.VISIBLE) {
					mViewHolder.list_duration.setVisibility(View.VISIBLE);
					mViewHolder.list_duration.setText(pnPickerDataItem.getDuration());
					mViewHolder.list_duration.setClickable(false);
				} else {
					mViewHolder.list_duration.setVisibility(View.GONE);
				}
				//=============================================
				// LINE
				//=============================================
				if (pnPickerDataItem.getVisabilityLine()==View.VISIBLE) {
					mViewHolder.list_lineC.setVisibility(View.VISIBLE);
					mViewHolder.list_lineC.setText(pnPickerDataItem.getLine());
					mViewHolder.list_lineC.setClickable(false);
				} else {
					mViewHolder.list_lineC.setVisibility(View.GONE);
				}
				//=============================================
				// SUMMARY
				//=============================================
				if (pnPickerDataItem.getVisabilitySummary()==View.VISIBLE) {
					mViewHolder.list_lineB.setVisibility(View.VISIBLE);
					mViewHolder.list_lineB.setText(pnPickerDataItem.getSummary());
					mViewHolder.list_lineB.setClickable(false);
				} else {
					mViewHolder.list_lineB.setVisibility(View.GONE);
				}
				//=============================================
				// RIGHT ICON
				//=============================================
				if (pnPickerDataItem.getImageRightVisability()==View.VISIBLE) {
					mViewHolder.list_icon_right.setVisibility(View.VISIBLE);
					// Mask 0x50000000 lets bits 0x10000000 and 0x40000000 load the right image, in
					// the same bitmap-then-resource order as the left icon.
					if ((mode&0x50000000)!=0) {
						Bitmap bitmap = pnPickerDataItem.getImageRightBitmap();
						if (bitmap != null) {
		        			mViewHolder.list_icon_right.setImageBitmap(bitmap);
		        		} else {
		        			if ((mode&1)!=0) {
		        				mViewHolder.list_icon_right.setImageResource(pnPickerDataItem.getImageRightOnResId());
		        			} else {
		        				mViewHolder.list_icon_right.setImageResource(pnPickerDataItem.getImageRightOffResId());
		        			}
		        		}
					}
					// only these exact modes make the right icon react to clicks
					if ((mode==0x2000000)
							||(mode==0x200000)) {
						// Right-icon counterparts of the left modes: in onClick, 0x2000000 falls
						// in the toggle mask and 0x200000 in the radio mask.
						mViewHolder.list_icon_right.setClickable(true);
						mViewHolder.list_icon_right.setTag(pnPickerDataItem);
						mViewHolder.list_icon_right.setOnClickListener(this);
					} else {
						mViewHolder.list_icon_right.setClickable(false);
					}
				} else {
					mViewHolder.list_icon_right.setVisibility(View.GONE);
				}
				// Bit 0x10000000 makes the whole row clickable with the item as its tag; onClick
				// then acts only if the mode also carries a toggle or radio bit, e.g. 0x11000000
				// toggles.
				if ((mode&0x10000000)!=0) {
					listItemView.setClickable(true);
					listItemView.setTag(pnPickerDataItem);
					listItemView.setOnClickListener(this);
				} else {
					listItemView.setClickable(false);
				}
			} else {
				listItemView = null;
			}
		}
        return listItemView;
    }
    
    @Override
    public void onClick(View v) {
    	// The tag is the item that getView stored on the clicked icon or row. Toggle bits
    	// 0x7000000 are checked before radio bits 0x700000; a true result means the item changed,
    	// so the list recounts and redraws.
    	PnPickerData pnPickerDataItem = (PnPickerData)v.getTag();
    	if ((pnPickerDataItem.getMode()&0x7000000)!=0) {
			if (pnPickerDataItem.toggle()) {
				notifyDataSetChanged();
			}
		} else if ((pnPickerDataItem.getMode()&0x700000)!=0) {
			if (pnPickerDataItem.radiobtn(-1)) {
				notifyDataSetChanged();
			}
		}
    }
}
