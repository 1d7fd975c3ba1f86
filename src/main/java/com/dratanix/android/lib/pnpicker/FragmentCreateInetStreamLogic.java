/*
 * Drives the create-or-edit internet stream form. onResume fills the source and title fields from
 * the bundle held in PnBaseActivityData, or from defaults, and wires up the OK and cancel buttons.
 * OK calls checkIfEdited, which returns to the picker fragment with a result bundle when both
 * fields are filled; otherwise a toast names the field still needed. Cancel switches to the same
 * picker fragment with no bundle. onActivityCreated must run before onResume so the incoming
 * bundle is seen. onSaveInstanceState writes the current text back into that bundle so a recreated
 * form shows it again.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentCreateInetStreamLogic {
	public static final String TAG = "FragmentCreateInetStreamLogic";	
	
	
	/**
	 * Pre-filled into an empty source field; checkIfEdited treats this exact text like an empty
	 * field, so the user must type past it.
	 */
	public static final String DEFAULT_SOURCE = "http://";
	public static final String DEFAULT_TITLE  = "";
	
	/**
	 * These keys are shared by the incoming bundle, the saved state and the returned result
	 * bundle.
	 */
	public static final String SMILBYPN_ID = "smilbypn_id";
	public static final String SMILBYPN_SOURCE = "smilbypn_source";
	public static final String SMILBYPN_TITLE = "smilbypn_title";	//not "title" but "smilbypn_title"

	private Activity mActivity  = null;
    
    /**
     * Stays -1 for a new stream and is sent back unchanged in the result and in saved state.
     */
    private long mRadioStationId = -1;

    private FragmentCreateInetStreamView mFragmentCreateInetStreamView;
	private PnBaseActivityData mPnBaseActivityData= null;
	
	/**
	 * Codes returned by checkIfEdited, where 0 means both fields are filled.
	 */
	public static final int NOT_EDITED_SOURCE = 1;
	public static final int NOT_EDITED_TITLE  = 2;
	
	FragmentCreateInetStreamLogic(Activity activity,FragmentCreateInetStreamView fragmentCreateInetStreamView) {
        mActivity = activity;
        mFragmentCreateInetStreamView = fragmentCreateInetStreamView;
	}	

	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
		mPnBaseActivityData = inPnBaseActivityData;
	}
	
	/**
	 * Returns null before onResume has looked up the EditText, and also when it has no text.
	 */
	private String getSmilByPnSource() {
		String smilByPnSource = null;
    	if (mFragmentCreateInetStreamView.mEditText_source != null) {
            Editable e = mFragmentCreateInetStreamView.mEditText_source.getText();
            if(e!=null) {
            	smilByPnSource = e.toString();
            }
    	}
    	return smilByPnSource;
	}
	private String getSmilByPnTitle() {
		String smilByPnTitle = null;
    	if (mFragmentCreateInetStreamView.mEditText_title != null) {
            Editable e = mFragmentCreateInetStreamView.mEditText_title.getText();
            if(e!=null) {
            	smilByPnTitle = e.toString();
            }
    	}
    	return smilByPnTitle;
	}

	/*
	 * @return mEdited
	 * 		0	: edited
	 * 		1	: not edited(source)
	 * 		2	: not edited(title)
	 */
	private int checkIfEdited(boolean resultOk) {
		int mEdited = 0;										//Edited
		String smilByPnSource = getSmilByPnSource();
    	if (smilByPnSource == null || smilByPnSource.equals("") || smilByPnSource.equals(DEFAULT_SOURCE)) {
    		mEdited = NOT_EDITED_SOURCE;
    	}	
    	else {
            String smilByPnTitle  = getSmilByPnTitle();
        	if (smilByPnTitle == null || smilByPnTitle.equals("")) {
        		mEdited = NOT_EDITED_TITLE;
        	}
        	else {
        		// With resultOk true, a passing check has the side effect of leaving the form
        		// through returnResultOk.
        		if (resultOk) {
	        		returnResultOk(smilByPnSource, smilByPnTitle);
        		}
        	}
    	}
		return mEdited;
	}
	public boolean onResume() {
        String lSmilByPnSource;
        String lSmilByPnTitle;
		// Without data or a bundle, the form opens as a new stream with the default texts.
		if ((mPnBaseActivityData == null) || (mPnBaseActivityData.mSendBundle == null)) {
			mRadioStationId = -1;
			lSmilByPnSource = DEFAULT_SOURCE;
			lSmilByPnTitle  = DEFAULT_TITLE;
		}
		else {
			// Gives -1 when the bundle has no id, so the stream is treated as new.
			mRadioStationId = mPnBaseActivityData.mSendBundle.getLong(SMILBYPN_ID,-1);
			
			lSmilByPnSource = mPnBaseActivityData.mSendBundle.getString(SMILBYPN_SOURCE);
			if (lSmilByPnSource == null || lSmilByPnSource.equals("")) {
				lSmilByPnSource = DEFAULT_SOURCE;
			}
			else {
				// A stored source is run through the helper before being shown for editing.
				lSmilByPnSource = DbSmilByPnRadioStationUtils.getAltSourceEditSource(lSmilByPnSource);
			}
			lSmilByPnTitle = mPnBaseActivityData.mSendBundle.getString(SMILBYPN_TITLE);
			// Unlike the source, an empty title is kept as is rather than replaced.
			if (lSmilByPnTitle == null) {
				lSmilByPnTitle = DEFAULT_TITLE;
			}
		}
		Log.d(TAG, "[onResume] mRadioStationId=" +mRadioStationId +",lSmilByPnSource='"+lSmilByPnSource+"',lSmilByPnTitle='"+lSmilByPnTitle+"'");	
		
       	// The EditTexts are looked up here rather than in the view holder, so getSmilByPnSource
       	// and getSmilByPnTitle return null until the first onResume.
       	mFragmentCreateInetStreamView. mEditText_source = (EditText)mFragmentCreateInetStreamView. mLinearLayout_source.findViewById(R.id.EditText_source);
       	mFragmentCreateInetStreamView. mEditText_source.setText(lSmilByPnSource);
       	mFragmentCreateInetStreamView. mEditText_source.setFocusable(true);
       	mFragmentCreateInetStreamView. mEditText_source.setFocusableInTouchMode(true);
       	mFragmentCreateInetStreamView. mEditText_source.requestFocus();
       	mFragmentCreateInetStreamView. mEditText_source.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input type and next-focus target are only set once the field is clicked.
				mFragmentCreateInetStreamView. mEditText_source.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				mFragmentCreateInetStreamView. mEditText_source.setNextFocusDownId(mFragmentCreateInetStreamView. mEditText_title.getId());
				Log.w(TAG,"[onClick] mEditText_source");
	           
			}
		});
       	
       	mFragmentCreateInetStreamView. mEditText_title = (EditText)mFragmentCreateInetStreamView. mLinearLayout_title. findViewById(R.id.EditText_title);
       	mFragmentCreateInetStreamView. mEditText_title.setText(lSmilByPnTitle);
       	mFragmentCreateInetStreamView. mEditText_title.setFocusable(true);
       	mFragmentCreateInetStreamView. mEditText_title.setFocusableInTouchMode(true);
       	// Listeners are replaced on every resume, so they always refer to the current field
       	// references.
       	mFragmentCreateInetStreamView. mEditText_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentCreateInetStreamView. mEditText_title.setInputType(InputType.TYPE_CLASS_TEXT);
				mFragmentCreateInetStreamView. mEditText_source.setNextFocusDownId(mFragmentCreateInetStreamView. mButton_new_inet_stream_ok.getId());
				Log.w(TAG,"[onClick] mEditText_title");
			}
		});

        mFragmentCreateInetStreamView.mButton_new_inet_stream_ok.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// When both fields pass, checkIfEdited has already navigated away and returns 0,
        		// so only the log below runs.
        		int mEdited = checkIfEdited(true);
        		if (mEdited != 0) {
        			String toastText = null;
					switch (mEdited) {
					case NOT_EDITED_SOURCE:
						toastText = mActivity.getString(R.string.pn_pick_create_new_stream_url_not_edited);
						break;
					case NOT_EDITED_TITLE :	
						toastText = mActivity.getString(R.string.pn_pick_create_new_stream_title_not_edited);
						break;
					}
					if (toastText != null) {
						Toast toast = Toast.makeText(mActivity,toastText, Toast.LENGTH_LONG);
						// Handed to PNToastMaster, whose cancelToast is called in onDestroy.
						PNToastMaster.setToast(toast);
						toast.show();    		
						Log.w(TAG, toastText);
					}
					else {
						Log.e(TAG, "Invalid edited value=" + mEdited);
					}
        		}
        		else {
					Log.w(TAG, "edited value=0");
        		}
			}        	
        });
        mFragmentCreateInetStreamView.mButton_new_inet_stream_cancel.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				returnResultCancel();
			}        	
        });
		return true;
    }
	
	private void returnResultOk(String smilByPnSource, String smilByPnTitle) {
		// The source is converted by the helper before being returned; the title is sent as typed.
		String smilByPnSourceMynetradio = DbSmilByPnRadioStationUtils.getAltSourceAndCheckIfPlaylist( smilByPnSource); 
		
		Bundle returnBundle = new Bundle();
		// Marks which fragment produced this bundle for the picker receiving it.
		returnBundle.putInt("returnResult",PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM);
		returnBundle.putLong(SMILBYPN_ID,mRadioStationId);
		returnBundle.putString(SMILBYPN_SOURCE,smilByPnSourceMynetradio);
		returnBundle.putString(SMILBYPN_TITLE ,smilByPnTitle);

		int ret = PnBaseActivityUtils.goToNewFragment(mActivity,PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, -9, -9, -9, -9, -9, returnBundle,null, TAG,"returnResultOk()");
		// A failed switch is only logged, and the form stays on screen.
		if(ret!=0) {
			Log.e(TAG,"returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret="+ret); 
		} 
	}
	public void returnResultCancel() {
		// Passing a null bundle is what tells the picker it received a cancel rather than a
		// result.
		int ret = PnBaseActivityUtils.goToNewFragment(mActivity,PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, -9, -9, -9, -9, -9, null,null, TAG,"returnResultCancel()");
		if(ret!=0) {
			Log.e(TAG,"returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
		} 
	}
	public void onDestroy() {
		PNToastMaster.cancelToast();		
	}
	
	public void onSaveInstanceState(String logTAG, PnBaseActivityData inPnBaseActivityData) {
		String lSmilByPnSource = getSmilByPnSource();
		String lSmilByPnTitle = getSmilByPnTitle() ;
		Log.w(logTAG,"onSaveInstanceState: inPnBaseActivityData.mSendBundle(" + (inPnBaseActivityData.mSendBundle == null) + ") == null ("+mRadioStationId +",'"+lSmilByPnSource+"','"+lSmilByPnTitle+"')");
		// Creates the bundle if it is missing so the current values can always be stored.
		if (inPnBaseActivityData.mSendBundle == null) {
			inPnBaseActivityData.mSendBundle = new Bundle();
		}
		// The source and title may be null if the fields were never looked up, and they are stored
		// as null.
		inPnBaseActivityData.mSendBundle.putLong(SMILBYPN_ID, mRadioStationId);
		inPnBaseActivityData.mSendBundle.putString(SMILBYPN_SOURCE ,lSmilByPnSource );
		inPnBaseActivityData.mSendBundle.putString(SMILBYPN_TITLE, lSmilByPnTitle );
	}
	
}
