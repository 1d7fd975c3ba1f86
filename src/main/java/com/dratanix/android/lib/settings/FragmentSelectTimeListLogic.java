/*
 * Drives the select-time list. It reads from the send bundle the current time, a parallel pair of
 * label and value string arrays, an optional title resource and a caller-supplied index. It shows
 * the labels as a single-choice list with the current value checked and wires the OK and Cancel
 * buttons. Both buttons hand a bundle back through PnBaseActivityUtils.goToNewFragment, using the
 * return code taken from PnBaseActivityData. onActivityCreated must run before the buttons can
 * act; returnResultCancel may be called earlier, and then it sends the initial return code and
 * index, both -1.
 */
package com.dratanix.android.lib.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSelectTimeListLogic {
	public static final String TAG = "FragmentSelectTimeListLogic";

	/**
	 * Bundle keys shared with the code that opens this screen; the time and index keys are also
	 * used in the result bundle.
	 */
	public static String NAME_SELECT_TIME = "selectTime";
	public static String NAME_SELECT_TIME_RET_IX = "selectTimeRetIx";
	public static String NAME_SELECT_TIME_TITLE_RESID = "selectTimeTitleResId";
	public static String NAME_SELECT_TIME_ENTRIES_LIST = "selectTimeEntriesList";
	public static String NAME_SELECT_TIME_VALUES_LIST = "selectTimeValuesList";

	private Activity mActivity = null;
	private FragmentSelectTimeListView mFragmentSelectTimeListView = null;
 
	private long mSelectTime = 0;
	/**
	 * Read from the send bundle (-1 when absent) and echoed back unchanged in both the OK and the
	 * cancel result.
	 */
	private int mSelectTimeRetIx = -1;
	private String[] mValuesList = null;

	private int mReturnCode = -1;

	FragmentSelectTimeListLogic(Activity activity, FragmentSelectTimeListView fragmentSelectTimeListView) {
		mActivity = activity;
		mFragmentSelectTimeListView = fragmentSelectTimeListView;
	}

	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
		mReturnCode = inPnBaseActivityData.mReturnCode;

		mSelectTime = inPnBaseActivityData.mSendBundle.getLong(NAME_SELECT_TIME, -1);
		mSelectTimeRetIx = inPnBaseActivityData.mSendBundle.getInt( NAME_SELECT_TIME_RET_IX, -1);
		mValuesList = inPnBaseActivityData.mSendBundle.getStringArray( NAME_SELECT_TIME_VALUES_LIST);
		int lSelectTimeTitleResId = inPnBaseActivityData.mSendBundle.getInt(NAME_SELECT_TIME_TITLE_RESID, -1);
		String[] lEntriesList = inPnBaseActivityData.mSendBundle.getStringArray(NAME_SELECT_TIME_ENTRIES_LIST);

		
		// Make sure the selected time is in the Values List
		boolean found = false ;
		long lSelTime;
		// Each value is parsed with Long.valueOf, so a non-numeric entry throws
		// NumberFormatException. When the time is not found, the toast is shown and the first
		// value is substituted; for example, time 7000 with values {"5000","10000"} becomes 5000.
		// A missing time (-1) is replaced the same way, so the -1 check below only fires for an
		// empty values list.
		if( (mValuesList != null) ) {
			for( String lValue: mValuesList) {
				lSelTime = Long.valueOf(lValue);
				if( mSelectTime == lSelTime) {
					found = true ;
					break ;
				}
			}
			if( found == false) {
				Toast toast = Toast.makeText( mActivity, "mSelectTime(" + mSelectTime + ") is not not found in mValuesList, length=" + mValuesList.length, Toast.LENGTH_LONG ) ;
				PNToastMaster.setToast(toast);
				toast.show();
				
				if( (mValuesList != null) && (mValuesList.length > 0) ) {
					// Too bad, we have not found it, then we will use the first index.
					mSelectTime = Long.valueOf(mValuesList[0]);
				}
			}
		}
		
		// Rows map to values purely by position, so the entries and values arrays must come in
		// matching order.
		if ( (mSelectTime == -1) ||
			 (lEntriesList == null) || 
			 (mValuesList == null)
		   ) {
			// We can't work with the parameters that we have got, return "cancel"
			returnResultCancel();
			return;
		}

		if( lSelectTimeTitleResId != -1 ) {
			mActivity.setTitle(lSelectTimeTitleResId);
		}
		else {
			mActivity.setTitle("");
		}
		
		mFragmentSelectTimeListView.mListView_select_time_list.setItemsCanFocus(true);
		mFragmentSelectTimeListView.mListView_select_time_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Rows use a check-box layout, but CHOICE_MODE_SINGLE above keeps at most one row checked.
		ArrayAdapter<String> lmAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice, lEntriesList );

		mFragmentSelectTimeListView.mListView_select_time_list.setAdapter(lmAdapter);
		
		// set the selected item checked
		for(int i=0; i<mValuesList.length; i++ ) {
			if( mSelectTime == Long.valueOf(mValuesList[i])) {
				mFragmentSelectTimeListView.mListView_select_time_list.setItemChecked(i, true);
				break;
			}
		}
		
		lmAdapter.notifyDataSetChanged();

		
		//
		// Set the listener for the buttons
		//
		mFragmentSelectTimeListView.mButton_select_time_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnResultOk();
			}
		});

		mFragmentSelectTimeListView.mButton_select_time_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnResultCancel();
			}
		});
	}

	public boolean onResume() {
		return true;
	}

	private void returnResultOk() {
		// We have to find which alternative that was seleceted:
		for(int i=0; i< mValuesList.length; i++) {
			if( mFragmentSelectTimeListView.mListView_select_time_list.isItemChecked(i) == true ) {
				mSelectTime = Long.valueOf(mValuesList[i]);
				break;
			}
		}
		
		// The OK result carries FRAGMENT_IX_SELECT_TIME_LIST under returnResult, the chosen time,
		// and the echoed index.
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST);
		returnBundle.putLong(NAME_SELECT_TIME,mSelectTime);
		returnBundle.putInt(NAME_SELECT_TIME_RET_IX,mSelectTimeRetIx);

		int ret = PnBaseActivityUtils.goToNewFragment( mActivity,
													mReturnCode,
													-9,
													-9,
													-9,
													-9,
													-9,
													returnBundle,
													null, // inToast,
													"FragmentSelectTimeListLogic", 
													"returnResultOk()");
		// A non-zero result is only logged; nothing is retried.
		if(ret != 0) {
			Log.e( TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret="
					+ ret );
		}
	}
	
 	public void returnResultCancel() {
 		// Unlike the OK path, the cancel bundle has no selectTime entry, only returnResult and the
 		// echoed index.
 		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST);
		returnBundle.putInt(NAME_SELECT_TIME_RET_IX,mSelectTimeRetIx);


		int ret = PnBaseActivityUtils.goToNewFragment( mActivity,
													mReturnCode,
													-9,
													-9,
													-9,
													-9,
													-9,
													returnBundle,
													null, // inToast,
													"FragmentSelectTimeListLogic", 
													"returnResultCancel()");
		if(ret != 0) {
			Log.e( TAG, "returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret="
					+ ret );
		}
 	}

	public void onDestroy() {
 	}
}
