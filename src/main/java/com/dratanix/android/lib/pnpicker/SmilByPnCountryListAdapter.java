/*
 * Shows DbSmilByPnCountry entries in a list, using either the platform's single-line item or its
 * multiple-choice item. getView reuses or inflates that layout and puts each entry's xCountryName
 * into the text1 view. The text is hidden when the entry or its name is null or empty.
 */
package com.dratanix.android.lib.pnpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;

public class SmilByPnCountryListAdapter extends ArrayAdapter<DbSmilByPnCountry> {
	private LayoutInflater  mInflater     = null;
    /**
     * Shared by all rows; getView refills it on each call, so it only refers to the row being
     * bound.
     */
    private ViewHolder      mViewHolder   = new ViewHolder();

    private int             mLayoutId    = 0;
    
    SmilByPnCountryListAdapter(Context context, DbSmilByPnCountry[] listArray, boolean multi) {
        super(context, (multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1), listArray);
        
    	// Same layout choice as the one passed to the base constructor, kept so getView inflates
    	// the matching row type.
    	mLayoutId = (!multi ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice);
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }
    
    static class ViewHolder {
    	TextView  list_text1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View listItemView;
    	if (convertView != null) {
    		listItemView = convertView;
    	} else {
    		listItemView = mInflater.inflate(mLayoutId, null);
    	}
    	
    	if (listItemView != null) {
	    	mViewHolder.list_text1 = listItemView.findViewById(android.R.id.text1);
	    	DbSmilByPnCountry smilByPnCountry = getItem(position);
	        if (smilByPnCountry != null) {
	        	// Visibility is set in every branch, since a reused row may have been hidden for
	        	// an earlier entry with no name.
	        	if ((smilByPnCountry.xCountryName != null) && !smilByPnCountry.xCountryName.equals("")) {
					mViewHolder.list_text1.setVisibility(View.VISIBLE);
		        	mViewHolder.list_text1.setText(smilByPnCountry.xCountryName);
		        	mViewHolder.list_text1.setClickable(false);
	        	} else {
					mViewHolder.list_text1.setVisibility(View.GONE);
	        	}
	        } else {
				mViewHolder.list_text1.setVisibility(View.GONE);
	        }
    	}
        return listItemView;
    }
}
