/*
 * Drives the weekday picker: it fills a multiple-choice list with one weekday name per
 * DbAlarmDaysOfWeek.DAY_MAP entry, ticks rows from the boolean array received under "daysOfWeek",
 * and wires the OK and Cancel buttons. OK reads the ticks back into a new array in the same
 * position order. Both buttons send a bundle tagged with this screen's index to the main set-alarm
 * fragment through PnBaseActivityUtils.goToNewFragment, and Cancel leaves the array out. The view
 * holder is shared with the fragment, which must set its list field before onActivityCreated runs
 * here.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratanix.android.lib.dbalarm.DbAlarmDaysOfWeek;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSetAlarmEditRepeatLogic {	
	public static final String TAG = "FragmentSetAlarmEditRepeatLogic";
	public static final String NAME_DAYS_OF_WEEK = "daysOfWeek";
	
	private Activity mActivity = null;
	private FragmentSetAlarmEditRepeatView mFragmentSetAlarmEditRepeatView = null; // reference
	
	FragmentSetAlarmEditRepeatLogic(Activity activity, 
			                        FragmentSetAlarmEditRepeatView fragmentSetAlarmEditRepeatView) {
		mActivity = activity;
		mFragmentSetAlarmEditRepeatView = fragmentSetAlarmEditRepeatView;	
	}
	
	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
		// Precondition: the sent bundle must carry this array with at least DAY_MAP.length
		// entries. A missing key gives null, and the tick loop below would then throw.
		boolean [] lDaysOfWeek = inPnBaseActivityData.mSendBundle.getBooleanArray(NAME_DAYS_OF_WEEK);

		mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list.setItemsCanFocus(true);
		mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		String [] weekDays = DbAlarmDaysOfWeek.getDateFormatSymbols().getWeekdays();
		// Row i shows weekDays[DAY_MAP[i]], so DAY_MAP fixes both the row order and which slot of
		// the boolean arrays each row stands for. For example, a DAY_MAP[0] of 2 makes the first
		// row show weekDays[2] and map to lDaysOfWeek[0].
		String [] lValuesList = new  String[DbAlarmDaysOfWeek.DAY_MAP.length];
		for(int i = 0; i < DbAlarmDaysOfWeek.DAY_MAP.length; i++) {
			lValuesList[i] = weekDays[DbAlarmDaysOfWeek.DAY_MAP[i]];
		}
        ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_multiple_choice,
                lValuesList);	
        mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list.setAdapter(lAdapter);
  
    	// Ticks are set after setAdapter because the list keeps checked state per row position of
    	// its adapter.
    	for(int i = 0; i < DbAlarmDaysOfWeek.DAY_MAP.length; i++) {
			mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list.setItemChecked(i,lDaysOfWeek[i]);
		}
    	lAdapter.notifyDataSetChanged();

		mFragmentSetAlarmEditRepeatView.mButton_edit_repeat_ok.setOnClickListener(new 
				                     View.OnClickListener() {
			public void onClick(View v) {
				returnResultOk();
			}			
		});							
		mFragmentSetAlarmEditRepeatView.mButton_edit_repeat_cancel.setOnClickListener(new 
				                     View.OnClickListener() {
			public void onClick(View v) {
				returnResultCancel();
			}			
		});					
	}

	public boolean onResume() {
		return true;
	}
	
	private void returnResultOk() {
		// Positions match those used when ticking, so the returned array is in the same order as
		// the one received.
		boolean [] lDaysOfWeek = new boolean [DbAlarmDaysOfWeek.DAY_MAP.length];
	    for(int i = 0; i < DbAlarmDaysOfWeek.DAY_MAP.length; i++) {
	    	lDaysOfWeek[i] = mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list.isItemChecked(i);
	    }
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_REPEAT);
		returnBundle.putBooleanArray(NAME_DAYS_OF_WEEK, lDaysOfWeek);
		// The -9 arguments are passed as they stand. A non-zero return is only logged and not
		// retried.
		final int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
				PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN, 
				-9, 
				-9,
				-9,
				-9,
				-9,
				returnBundle, 
				null, TAG, "returnResultOk()");		
		if(ret != 0)
			Log.e(TAG, "returnResultOk(): "
					+"PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
	}

	public void returnResultCancel() { 
		Bundle returnBundle = new Bundle();
		// This is the same reply as OK but without the days array, so the bundle carries no new
		// selection.
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_REPEAT);
		final int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
				PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN, 
				-9, 
				-9,
				-9,
				-9,
				-9,
				returnBundle, 
				null, TAG, "returnResultOk()");		
		if(ret != 0)
			Log.e(TAG, "returnResultOk(): "
					+"PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
	}
	
	
	public void onDestroy() {
	}
	
}
