/*
 * Drives the label editing screen: it fills the text field from the passed bundle and returns to
 * the main set-alarm fragment either with the edited text or as cancelled. Enter or the D-pad
 * centre key and the OK button both confirm, and the cancel button cancels. Both results carry a
 * returnResult entry naming this screen so the receiver knows where it came from.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSetAlarmEditLabelLogic {

    static public final String NAME_LABEL					= "label";

    final static public String TAG							= "FragmentSetAlarmEditLabelLogic";



	private Activity mActivity = null;
    
    private FragmentSetAlarmEditLabelView mFragmentSetAlarmEditLabelView = null;


    FragmentSetAlarmEditLabelLogic 
	(
		Activity activity,
        FragmentSetAlarmEditLabelView fragmentSetAlarmEditLabelView
    )
    {
		mActivity = activity;
    	mFragmentSetAlarmEditLabelView = fragmentSetAlarmEditLabelView;
	}

	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData)
	{

		// Reads the NAME_LABEL key; the fragment has already checked that mSendBundle is not null.
		String lLabel = inPnBaseActivityData.mSendBundle.getString(NAME_LABEL);

		mFragmentSetAlarmEditLabelView.mEditText_label.setText(lLabel);
		
		mFragmentSetAlarmEditLabelView.mEditText_label.setOnKeyListener
		(
			new View.OnKeyListener()
			{
			    @Override
			    public boolean onKey
			    (View v, int keyCode, KeyEvent event)
			    {
			        // Acting only on ACTION_DOWN fires once per press, not again on release;
			        // returning true consumes the key so the field does not handle it as well.
			        if (event.getAction() == KeyEvent.ACTION_DOWN) {
			            switch (keyCode)
			            {
			                case KeyEvent.KEYCODE_DPAD_CENTER:
			                case KeyEvent.KEYCODE_ENTER:
			                	returnResultOk();
			                    return true;
			                default:
			                    break;
			            }
			        }
			        return false;
			    }
			}
		);
		
		
		mFragmentSetAlarmEditLabelView.mButton_edit_label_ok.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					returnResultOk();
				}
			}
		);
		
		mFragmentSetAlarmEditLabelView.mButton_edit_label_cancel.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					returnResultCancel();
				}
			}
		);
		
	}

	public boolean onResume()
	{
		return true;
	}

	/**
	 * The OK result adds the label text under NAME_LABEL; if the field has no text object it falls
	 * back to cancelling.
	 */
	private void returnResultOk()
	{
    	Editable label = mFragmentSetAlarmEditLabelView.mEditText_label.getText();
    	if (label != null)
    	{
			Bundle returnBundle = new Bundle();
			returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_LABEL);
	    	returnBundle.putString(NAME_LABEL, label.toString());

			int ret =
				PnBaseActivityUtils.goToNewFragment(
						  mActivity,
						  PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
						  -9,
						  -9,
						  -9,
						  -9,
						  -9,
						  returnBundle,
						  null,
						  TAG,
						  "returnResultOk()"
        		)
        		;
			// A nonzero return from goToNewFragment is only logged, not retried or reported
			// further.
			if (ret != 0)
			{
				Log.e  (TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}

		}
    	else
    	{
    		returnResultCancel();
    	}
	}
	
	/**
	 * Public so the fragment can leave when its passed data is missing; unlike the OK result, this
	 * bundle carries no label.
	 */
	public void returnResultCancel()
	{
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_LABEL);

		int ret =
			PnBaseActivityUtils.goToNewFragment(
							  mActivity,
							  PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
							  -9,
							  -9,
							  -9,
							  -9,
							  -9,
							  returnBundle,
							  null,
							  TAG,
							  "returnResultOk()"
	        		)
	        		;
		if (ret != 0)
		{
			Log.e  (TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
	}

	
	/**
	 * Cancels any pending toast through PNToastMaster when the fragment is destroyed.
	 */
	public void onDestroy()
	{
		PNToastMaster.cancelToast();
	}

}
