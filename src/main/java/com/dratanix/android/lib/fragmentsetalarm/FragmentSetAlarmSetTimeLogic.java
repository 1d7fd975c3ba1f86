/*
 * Runs a keypad screen for entering an alarm time. It reads an initial hhmm int from the incoming
 * bundle, fills a shared digit-bitmap cache if it is still empty, and builds a SetTime editor that
 * draws the hour and minute digits as images and tracks the value. Each keypad press reaches
 * SetTime.append through a NumberButtonListener. The digit written into an image view's tag is
 * re-drawn from the cache, and the stored time is updated. Ok sends the edited time back to the
 * alarm main fragment; cancel returns without it. onActivityCreated must run before any button is
 * pressed, and the cache must be filled before SetTime is built because its constructor draws the
 * digits.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.text.DateFormatSymbols;

/**
 * Controller for the set-time fragment. It owns the SetTime editor and turns ok and cancel into
 * navigation back to the alarm main fragment.
 */
public class FragmentSetAlarmSetTimeLogic
{
	/**
	 * Used as the log tag and passed as the caller name to goToNewFragment.
	 */
	public static final String TAG = "FragmentSetAlarmSetTimeLogic";
	
	/**
	 * Bundle key for the time as an hhmm int, for example 1945 for 19:45. It is read from the
	 * incoming bundle and written into the result bundle.
	 */
	public static final String  NAME_TIME                = "alarmTime";
	

	private Activity mActivity = null;
	private FragmentSetAlarmSetTimeView mFragmentSetAlarmSetTimeView = null;
	/**
	 * Created in onActivityCreated and cleared in onDestroy. returnResultOk reads it, so ok must
	 * not run outside that window.
	 */
	private SetTime mSetTime = null;

	// Constructor
	/*package*/ FragmentSetAlarmSetTimeLogic(Activity activity, FragmentSetAlarmSetTimeView fragmentSetAlarmSetTimeView)
	{
		mActivity = activity;
		mFragmentSetAlarmSetTimeView = fragmentSetAlarmSetTimeView;
	}
	
	/**
	 * Loads the digit bitmaps if needed and wires the keypad and the ok/cancel buttons.
	 * 
	 * @param inPnBaseActivityData  carries the initial time (hhmm) under NAME_TIME
	 */
	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData)
	{
		// A missing key gives 0, which is 00:00, shown as 12:00 am in 12-hour mode.
		int  lTime = inPnBaseActivityData.mSendBundle.getInt(NAME_TIME, 0);
		
		DisplayMetrics metrics = null;
		
		// The cache is static, so the bitmaps are loaded only by the first screen that finds it
		// empty. Later screens reuse them with the metrics captured at that time.
		if (!FragmentSetAlarmSetTimeDigitsBitmapCache.isInitialized())
		{
			metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The metrics are stored so that the digit bitmaps can be sized, and SetTime later
			// reads them back for its padding.
			FragmentSetAlarmSetTimeDigitsBitmapCache.initDigitCache(metrics);
			// Keys are NUMBER_STR entries, while SetTime looks digits up by
			// Integer.toString(digit). NUMBER_STR[d] must therefore be the same string as the
			// digit d, or the lookup misses.
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[0],  R.drawable.pn_digit_0);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[1],  R.drawable.pn_digit_1);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[2],  R.drawable.pn_digit_2);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[3],  R.drawable.pn_digit_3);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[4],  R.drawable.pn_digit_4);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[5],  R.drawable.pn_digit_5);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[6],  R.drawable.pn_digit_6);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[7],  R.drawable.pn_digit_7);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[8],  R.drawable.pn_digit_8);
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, FragmentSetAlarmSetTimeView.NUMBER_STR[9],  R.drawable.pn_digit_9);
			
			// Registered under ":" because the colon image view is tagged with that exact string.
			FragmentSetAlarmSetTimeDigitsBitmapCache.initResource(mActivity, ":",  R.drawable.pn_colon);
		}
		
	    mSetTime = new SetTime(mActivity, lTime, mFragmentSetAlarmSetTimeView);
		
		// KEY_VALUES, NUMBER_STR and mTextView_btnKey are parallel arrays: index i gives a button,
		// its key id and its string. append parses that string as an integer for every key, and
		// the delete key's string is what gets written into a cleared digit.
		for (int i=0; i < FragmentSetAlarmSetTimeView.KEY_VALUES.length; i++)
		{
			mFragmentSetAlarmSetTimeView.mTextView_btnKey[i].setOnClickListener(new NumberButtonListener(mSetTime, FragmentSetAlarmSetTimeView.KEY_VALUES[i],
				                                                                                        FragmentSetAlarmSetTimeView.NUMBER_STR[i]));
			// Only the am/pm key gets new text, built from the localized lowercase strings, for
			// example "am/pm".
			if (FragmentSetAlarmSetTimeView.KEY_VALUES[i] == R.id.btnKeyAmPm)
			{
				mFragmentSetAlarmSetTimeView.mTextView_btnKey[i].setText(mSetTime.amStr() + "/" + mSetTime.pmStr());
			}
		}
		
		mFragmentSetAlarmSetTimeView.mButton_set_time_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnResultOk();
			}
		});
		
		mFragmentSetAlarmSetTimeView.mButton_set_time_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnResultCancel();
			}
		});
	}
	
    /**
     * @return always true
     */
    public boolean onResume()
	{
    	return true;
	}
	
	/**
	 * Builds a result bundle that names this fragment under "returnResult" and carries the edited
	 * hhmm time. It then navigates to the alarm main fragment. A non-zero return code is only
	 * logged.
	 */
	private void returnResultOk()
	{
		int ret;
		
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_SET_TIME);
		// getTime is in 24-hour form in both display modes, so 9:30 pm is sent as 2130.
		returnBundle.putInt(FragmentSetAlarmSetTimeLogic.NAME_TIME, this.mSetTime.getTime());
		
		ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN, -9, -9, -9, -9, -9, returnBundle, null, TAG, "returnResultOk()");
		if (ret != 0)
		{
			Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}		
	}

	/**
	 * Same navigation as returnResultOk, but the bundle leaves out NAME_TIME.
	 */
	public void returnResultCancel()
	{
		int ret;
		
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_SET_TIME);
		
		ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN, -9, -9, -9, -9, -9, returnBundle, null, TAG, "returnResultOk()");
		if (ret != 0)
		{
			Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}		
	}
	
	/**
     * Releases the time editor.
     */
    public void onDestroy()
    {		
    	// The keypad listeners keep their own reference to the editor, so clearing this field does
    	// not detach them.
    	mSetTime = null;
    }
	
	/**
	 * Forwards one keypad button's key id and digit string to SetTime.append. The editor is
	 * captured when the listener is created.
	 */
	private class NumberButtonListener implements View.OnClickListener
	{
	    private final SetTime mSetTime;
	    private final int mKey;
	    private final String mValue;

	    /**
	     * Construct a listener for a keypad button.
	     */
	    public NumberButtonListener(SetTime field, int key, String value)
	    {
	        mSetTime = field;
	        mKey = key;
	        mValue = value;
	    }
	    
	    @Override
	    public void onClick(View v)
	    {
	        mSetTime.append(mKey, mValue);
	    }
	}
	
	/**
	 * Edits the time held in mTime as a 24-hour hhmm int. The current digits are also stored as
	 * string tags on the four digit image views, and append reads them back. Each accepted change
	 * sets a tag, redraws that view and calls updateTime, keeping tags and mTime in step. The
	 * am/pm toggle is the exception: it changes mTime only, because the shown digits stay the
	 * same.
	 */
	private class SetTime
	{
		/**
		 * Slot indexes from left to right: hour tens, hour ones, minute tens, minute ones.
		 */
		private static final int FOCUS_HOUR_10 = 0;
		private static final int FOCUS_HOUR_01 = 1;
		private static final int FOCUS_MINUTE_10 = 2;
		private static final int FOCUS_MINUTE_01 = 3;
		
		private int mTime;
		private FragmentSetAlarmSetTimeView mFragmentSetAlarmSetTimeView;
		private boolean mIsHour24Mode;
		private String mAM;
		private String mPM;
		
		private Activity mActivity = null;
		/**
		 * -1 means no slot is selected yet. setFocus ignores it, so the first changeFocusTo only
		 * turns the new slot on.
		 */
		private int mFocusIx = -1;
		
		private final TextView mDebugTextView;
		
		/**
	     * Shows the cached digit bitmap matching the tag of the image view.
	     */
		private void setDrawableNumber(ImageView iv)
		{
			// The tag must already be set. Its string is the cache key, a digit such as "7" or the
			// colon ":".
			iv.setImageDrawable(FragmentSetAlarmSetTimeDigitsBitmapCache.getCachedDigit(iv.getTag().toString()));		
		}

		/**
         * Constructor
		 * 
		 * @param activity                       owning activity
		 * @param time                           initial time as hhmm
		 * @param inFragmentSetAlarmSetTimeView  view holding the digit images and keypad
		 */
		public SetTime(Activity activity, int time, FragmentSetAlarmSetTimeView inFragmentSetAlarmSetTimeView)
		{
			mFocusIx = -1;

			mActivity = activity;
			mTime = time;
			mFragmentSetAlarmSetTimeView = inFragmentSetAlarmSetTimeView;
			
	        // The system 12/24-hour setting is read once, and it fixes the layout and input limits
	        // for this editor's lifetime.
	        mIsHour24Mode = DateFormat.is24HourFormat(activity);
	        
	        // Index 0 is the am string and index 1 the pm string, both for the default locale.
	        String[] ampm = new DateFormatSymbols().getAmPmStrings();
	        
	        mAM= ampm[0].toLowerCase();
	        mPM= ampm[1].toLowerCase();
	        
	        mDebugTextView = null; // debug only
	        
	        updateDebug();

	        // Clicking a digit and giving it focus both move editing to that slot.
	        this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setOnClickListener(new SetTimeClickListener(this, FOCUS_HOUR_10));
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setOnFocusChangeListener(new SetTimeFocusListener(this, FOCUS_HOUR_10));

			this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setOnClickListener(new SetTimeClickListener(this, FOCUS_HOUR_01));
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setOnFocusChangeListener(new SetTimeFocusListener(this, FOCUS_HOUR_01));

			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setOnClickListener(new SetTimeClickListener(this, FOCUS_MINUTE_10));
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setOnFocusChangeListener(new SetTimeFocusListener(this, FOCUS_MINUTE_10));

			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setOnClickListener(new SetTimeClickListener(this, FOCUS_MINUTE_01));
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setOnFocusChangeListener(new SetTimeFocusListener(this, FOCUS_MINUTE_01));
			
			// In 24-hour mode the hour digits come straight from the value. For example, 1945
			// gives tags "1" and "9".
			if (mIsHour24Mode)
			{
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(Integer.toString((time/1000) % 10));
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(Integer.toString((time/100)  % 10));
				
				// The am/pm label and key are hidden, and a blank key takes the key's place.
				this.mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setVisibility(View.GONE);
				
				
				this.mFragmentSetAlarmSetTimeView.mTextView_btnKeyAmPm.setVisibility(View.GONE);
				this.mFragmentSetAlarmSetTimeView.mTextView_btnKeyBlank.setVisibility(View.VISIBLE);
			}
			else
			{
				// In 12-hour mode the 24-hour value is converted for display. For example, 0
				// becomes 12 am, 1305 becomes 01 pm and 1200 becomes 12 pm. Hours 1 to 9 show a
				// leading "0" tens digit.
				int hour = time/100;
				
				this.mFragmentSetAlarmSetTimeView.mTextView_btnKeyBlank.setVisibility(View.GONE);
				
				this.mFragmentSetAlarmSetTimeView.mTextView_btnKeyAmPm.setVisibility(View.VISIBLE);
				this.mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setVisibility(View.VISIBLE);
				
				if (hour < 12)
				{
					if (hour == 0)
					{
						hour = 12;
					}
					
					this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(Integer.toString((hour/10) % 10));
					this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(Integer.toString(hour      % 10));
					
					this.mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setText(mAM);
				}
				else
				{
					// Afternoon hours drop by 12; hour 12 drops to 0 and is then shown as 12.
					hour -= 12;

					if (hour == 0)
					{
						hour = 12;
					}
					
					this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(Integer.toString((hour/10) % 10));
					this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(Integer.toString(hour      % 10));
					
					this.mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setText(mPM);
				}
			}

	        this.mFragmentSetAlarmSetTimeView.mImageView_TimeMiddleColon.setTag(":");
			// The minute digits are the same in both modes. For example, 1945 gives "4" and "5".
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setTag(Integer.toString((time/10) % 10));
			this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setTag(Integer.toString(time % 10));
	        
			// The images are drawn only after every tag above is set, since the drawable is looked
			// up by tag.
			setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10);
			setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
			setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMiddleColon);
			setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10);
			setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01);
			
			
			
			DisplayMetrics dm = FragmentSetAlarmSetTimeDigitsBitmapCache.getDisplayMetrics();
			
			int padL, padR;
			
			
			// The hour-tens padding is read before it is overwritten below, and the colon keeps it
			// as its horizontal padding.
			padL = this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getPaddingLeft();
			padR = this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getPaddingRight();
			
			if (mIsHour24Mode)
			{
				// Converts 5 dp to pixels with integer arithmetic. For example, densityDpi 320
				// gives 5*320/160 = 10 px.
				int pixels = (int)((5 * dm.densityDpi) / 160);
				
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setPadding(pixels, pixels, pixels, pixels);
							
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setPadding(pixels, pixels, pixels, pixels);
				
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMiddleColon.setPadding(padL, pixels, padR, pixels);
			
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setPadding(pixels, pixels, pixels, pixels);
			
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setPadding(pixels, pixels, pixels, pixels);
			}
			else
			{
				// 12-hour mode uses 2 dp, for example 2*320/160 = 4 px, so the digits are padded
				// less when the am/pm label is shown.
				int pixels = (int)((2 * dm.densityDpi) / 160);
					
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setPadding(pixels, pixels, pixels, pixels);
						
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setPadding(pixels, pixels, pixels, pixels);
			
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMiddleColon.setPadding(padL, pixels, padR, pixels);
				
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setPadding(pixels, pixels, pixels, pixels);
		
				this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setPadding(pixels, pixels, pixels, pixels);
			}
			// Editing starts at the hour tens digit.
			changeFocusTo(FOCUS_HOUR_10);
		}
		
		public String amStr()
		{
			return mAM;
		}
		
		public String pmStr()
		{
			return mPM;
		}
		
		public void updateDebug()
		{
			if (mDebugTextView != null) mDebugTextView.setText(((Integer)mTime).toString());
		}
		
	    /**
	     * Moves editing to the tapped digit slot.
	     */
	    private class SetTimeClickListener implements View.OnClickListener
	    {
	        private final SetTime mSetTime;
	        private final int mFocusIx;

	        /**
		     * Construct a listener for a time digit.
		     */
		    public SetTimeClickListener(SetTime field, int key)
		    {
		        mSetTime = field;
		        mFocusIx = key;
		    }
	        
	        @Override
	        public void onClick(View v)
	        {
	        	mSetTime.changeFocusTo(mFocusIx);
	        }				
		}
	    
	    /**
	     * Moves editing to a digit slot when it gains focus. Losing focus is ignored.
	     */
	    private class SetTimeFocusListener implements View.OnFocusChangeListener
	    {
	        private final SetTime mSetTime;
	        private final int mFocusIx;

	        /**
		     * Construct a focus listener for a time digit.
		     */
		    public SetTimeFocusListener(SetTime field, int key)
		    {
		        mSetTime = field;
		        mFocusIx = key;
		    }
	        
	        @Override
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	        	if (hasFocus)
	        	{
	        		mSetTime.changeFocusTo(mFocusIx);
	        	}
	        }				
		}

	    /**
	     * Does nothing if the slot is already current. Otherwise it deselects the old slot and
	     * selects and focuses the new one. An unknown index is logged and the current slot is
	     * kept.
	     */
	    public void changeFocusTo(int newFocusIx)
	    {
	    	if (mFocusIx != newFocusIx)
	    	{
	    		switch (newFocusIx)
	    		{
	    		    case FOCUS_HOUR_10:
	    		    case FOCUS_HOUR_01:
	    		    case FOCUS_MINUTE_10:
	    		    case FOCUS_MINUTE_01:
	    		    {
	    		    	// mFocusIx is assigned only after both setFocus calls. A focus listener
	    		    	// that requestFocus fires inside setFocus can therefore call back here
	    		    	// while the old index is still stored.
	    		    	setFocus(mFocusIx, false);
	    		    	setFocus(newFocusIx, true);
	    		    	mFocusIx = newFocusIx;
	    		    	break;
	    		    }
	    		    default:
	    		    	try
	    		    	{
	    		    		// The exception is thrown and caught at once, only to build the logged
	    		    		// message.
	    		    		throw new Exception("Unknown newFocusIx:" + newFocusIx);
	    		    	}catch (Exception e)
	    		    	{
	    		            Log.e(TAG, "changeFocusTo(" + newFocusIx + ") unknown ix, Exception" + e.getMessage());	    		    		
	    		    	}
	    		    	break;
	    		}
	    	}
	    }

	    /**
	     * Sets the selected state of the slot's view. When turning a slot on it also requests
	     * focus for that view. Unknown indexes are ignored.
	     */
	    public void setFocus(int focusIx, boolean on)
	    {
	    	switch(focusIx)
	    	{
	            case FOCUS_HOUR_10:
	            {
	            	mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setSelected(on);
			        break;
			    }
	            case FOCUS_HOUR_01:
			    {
	            	mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setSelected(on);
			        break;
			    }
	            case FOCUS_MINUTE_10:
			    {
	            	mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setSelected(on);
			        break;
			    }
	            case FOCUS_MINUTE_01:
			    {
	            	mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setSelected(on);
			    	break;
			    }
			    default:
			        break;
	    	}
	    	
	    	if (on)
	    	{
		    	switch(focusIx)
		    	{
		            case FOCUS_HOUR_10:
		            {
				        mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.requestFocus();
				        break;
				    }
		            case FOCUS_HOUR_01:
				    {
				    	mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.requestFocus();
				        break;
				    }
		            case FOCUS_MINUTE_10:
				    {
				    	mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.requestFocus();
				        break;
				    }
		            case FOCUS_MINUTE_01:
				    {
				    	mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.requestFocus();
				    	break;
				    }
				    default:
				        break;
		    	}
	    	}
	    }
	    
		/**
		 * Updates the hour or minute part of the time
		 * @param focusIx  slot being edited
		 * @param value10  tens digit
		 * @param value01  ones digit
		 */
		public void updateTime(int focusIx, int value10, int value01)
		{
			// Joins two digits into the hour or the minutes of mTime, keeping the other part. In
			// 12-hour mode the hour also keeps the current am/pm half. For example, with mTime
			// 1430, entering hour 11 gives 11+12 = 23 and mTime 2330, and entering hour 12 gives
			// 0+12 = 12 and mTime 1230.
			int value = value10 * 10 + value01;
			
			switch (focusIx)
			{
			    case FOCUS_HOUR_10:
			    case FOCUS_HOUR_01:
			    {
			    	// Both hour slots arrive here, so callers may pass either hour index.
			    	int oldMinutes = mTime % 100;
			    	
	                if (!mIsHour24Mode)
	                {
	                	// A shown 12 is hour 0 of its half: 12 am becomes 00 and 12 pm becomes 12.
	                	if (value == 12)
	                	{
	                		value = 0;
	                	}

	                	// The half is taken from the old mTime, since the am/pm key, not digit
	                	// entry, decides it.
	                	if ((mTime/100) >= 12)
	                	{
	                		value += 12;
	                	}
	                }
	                
	                mTime = value * 100 + oldMinutes;
	                break;
			    }
			    case FOCUS_MINUTE_10:
			    case FOCUS_MINUTE_01:
				{
					// Removes the minutes. For example, 2330 becomes 2300, and entering minutes 05
					// then gives 2305.
					int oldHour = (mTime/100) * 100;
					
					mTime = oldHour + value;
					break;
				}
			    default:
			    	break;
			}
			
			updateDebug();
		}
		
		/**
		 * Handles a keypad press: digit, delete or am/pm
		 * @param id           id of the pressed key
		 * @param valueNumber  digit text of the key
		 */
		public void append(int id, String valueNumber)
		{
			int hour10;
			int hour01;
			int minute10;
			int minute01;
			
			
			// This throws NumberFormatException for any key whose string is not a whole number,
			// because it runs before the key type is checked.
			int value = Integer.parseInt(valueNumber);
			
			// The digit keys act on the current slot. Each accepted digit is validated against the
			// hour or minute limits, stored in its tag, redrawn and folded into mTime. Focus then
			// moves right, except on the minute ones slot, where each further digit replaces the
			// last one.
			if (
					   id    == R.id.btnKey0
					|| id == R.id.btnKey1
					|| id == R.id.btnKey2
					|| id == R.id.btnKey3
					|| id == R.id.btnKey4
					|| id == R.id.btnKey5
					|| id == R.id.btnKey6
					|| id == R.id.btnKey7
					|| id == R.id.btnKey8
					|| id == R.id.btnKey9	
			   )
			{
			    switch (mFocusIx)
			    {
			        case FOCUS_HOUR_10:
				    {
			        	// The other hour digit is read from its tag, because mTime is not split
			        	// into digits.
			        	hour01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.getTag().toString());
					
			        	// Rejects a tens digit that cannot start a valid hour: 3 or more in
			        	// 24-hour mode, 2 or more in 12-hour mode.
			        	if (
			        			(mIsHour24Mode && (value  >= 3))
			        			||
			        			(!mIsHour24Mode && (value >= 2))
			        	   )
			        	{
			        		if (mIsHour24Mode)
			        		{
			        		    Toast toast = Toast.makeText(mActivity, "Hour can't be over 23", Toast.LENGTH_LONG);
								PNToastMaster.setToast(toast);
			        		    toast.show();
			        		}
			        		else
			        		{
			        		    Toast toast = Toast.makeText(mActivity, "Hour can't be over 12", Toast.LENGTH_LONG);
			        			PNToastMaster.setToast(toast);
			        		    toast.show();
			        		}
			        	}
						else
						{
							this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(valueNumber);
							setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10);
							
							if (!mIsHour24Mode)
							{
								if (value == 1)
								{
								    // Clamps the ones digit so that the hour stays 12 or less. For
								    // example, showing 09 and pressing 1 gives 19, which becomes
								    // 12.
								    if (hour01 >= 2)
								    {
								    	hour01 = 2;
								    	this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(Integer.toString(hour01));
								    	
								    	 setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
								    }
								}
							}
							else	
							{
								if (value == 2)
								{
								    // Clamps the ones digit so that the hour stays 23 or less. For
								    // example, showing 19 and pressing 2 gives 29, which becomes
								    // 23.
								    if (hour01 >= 4)
								    {
								    	hour01 = 3;
								    	this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(Integer.toString(hour01));
								    	
								    	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
								    }
								}
							}
							// The possibly clamped ones digit is passed so that mTime matches the
							// redrawn digits.
							updateTime(mFocusIx, value, hour01);
						    changeFocusTo(FOCUS_HOUR_01);
						}
				        break;
				    }
			        case FOCUS_HOUR_01:
				    {
			        	hour10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getTag().toString());
			        	
			        	// Rejects a ones digit that would exceed the maximum hour given the tens
			        	// digit: 24 or more in 24-hour mode, 13 or more in 12-hour mode.
			        	if (
			        			(mIsHour24Mode && (hour10 == 2) && (value  >= 4))
			        			||
			        			(!mIsHour24Mode && (hour10 == 1) && (value >= 3))
			        	   )
			        	{
			        		if (mIsHour24Mode)
			        		{
			        		    Toast toast = Toast.makeText(mActivity, "Hour can't be over 23", Toast.LENGTH_LONG);
								PNToastMaster.setToast(toast);
			        		    toast.show();
			        		}
			        		else
			        		{
			        		    Toast toast = Toast.makeText(mActivity, "Hour can't be over 12", Toast.LENGTH_LONG);
			        			PNToastMaster.setToast(toast);
			        		    toast.show();
			        		}
			        	}
						else
						{
							this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(valueNumber);
							setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
							
							updateTime(mFocusIx, hour10, value);
						    changeFocusTo(FOCUS_MINUTE_10);
						}
				        break;
				    }
			        case FOCUS_MINUTE_10:
				    {
			        	minute01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.getTag().toString());

			        	// Rejects a minute tens digit of 6 or more, that is, minutes of 60 or
			        	// more.
			        	if (value >= 6)
			        	{
			        		Toast toast = Toast.makeText(mActivity, "Minutes can't be over 60", Toast.LENGTH_LONG);
							PNToastMaster.setToast(toast);
			        		toast.show();
			        	}
						else
						{
							this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setTag(valueNumber);
							setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10);
							
							updateTime(mFocusIx, value, minute01);
						    changeFocusTo(FOCUS_MINUTE_01);
						}
				        break;
				    }
			        case FOCUS_MINUTE_01:
				    {
			        	// Any minute ones digit is valid. Focus stays here because this is the
			        	// last slot.
			        	minute10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.getTag().toString());

			        	this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setTag(valueNumber);
						setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01);
					
						updateTime(mFocusIx, minute10, value);
				        break;
				    }
				    default:
				        break;
			    }
			}
			
			// Delete clears the current slot's digit if it is not 0. If it is already 0, it clears
			// the digit to its left and steps focus back there. updateTime treats each cleared
			// digit as 0.
			if (id    == R.id.btnKeyDel)
			{
			        switch (mFocusIx)
			        {
			            case FOCUS_HOUR_10:
			            {
			            	hour10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getTag().toString());
			            	hour01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.getTag().toString());

			            	// A tens digit of 0 is left alone, and this slot has nothing to its
			            	// left.
			            	if (hour10 != 0)
			            	{
				            	this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10);
				            	
				            	updateTime(mFocusIx, 0, hour01);
			            	}
			                break;
			            }
			            case FOCUS_HOUR_01:
				        {
			            	hour10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getTag().toString());
			            	hour01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.getTag().toString());
			            	
			            	// The else branch steps back. For example, in 12-hour mode 10 becomes
			            	// 00 and focus moves to the hour tens slot.
			            	if (hour01 != 0)
			            	{
				            	this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
				            	
			            	}
			            	else
			            	{
			            	    this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10);
				            	
				            	changeFocusTo(FOCUS_HOUR_10);
				            	hour10 = 0;
			            	}
			            	// mFocusIx may have changed to the hour tens slot just above, but
			            	// updateTime handles both hour slots the same way.
			            	updateTime(mFocusIx, hour10, 0);

			            	break;
				        }
			            case FOCUS_MINUTE_10:
				        {
			            	minute10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.getTag().toString());
			            	minute01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.getTag().toString()); 
			            	if (minute10 != 0)
			            	{
				            	this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10);
				            	
			            	}
			            	else
			            	{
			            	    // When the minute tens digit is already 0, delete reaches back
			            	    // into the hour ones digit. The hour is updated with a ones digit
			            	    // of 0 under an explicit hour index, because focus has moved.
			            	    this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour01);
				            	
				            	changeFocusTo(FOCUS_HOUR_01);
				            	
				            	hour10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeHour10.getTag().toString());
				            	// For example, 12:05 in 12-hour mode with focus on the minute tens
				            	// slot gives hour 10, and mTime becomes 1005 or 2205 depending on
				            	// the half.
				            	updateTime(FOCUS_HOUR_01, hour10, 0);
			            	}
			            	// An explicit minute index is used because mFocusIx may now point at
			            	// an hour slot.
			            	updateTime(FOCUS_MINUTE_10, 0, minute01);
			            	
			                break;
				        }
			            case FOCUS_MINUTE_01:
				        {
			            	minute10 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.getTag().toString());
			            	minute01 = Integer.parseInt(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.getTag().toString());
			            	
			            	if (minute01 != 0)
			            	{
				            	this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute01);
				            	
			            	}
			            	else
			            	{
			            	    // The else branch steps back from a 0 ones digit to clear the tens
			            	    // digit, so both minute digits end up 0.
			            	    this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10.setTag(valueNumber);
				            	setDrawableNumber(this.mFragmentSetAlarmSetTimeView.mImageView_TimeMinute10);
				            	
				            	changeFocusTo(FOCUS_MINUTE_10);
				            	
				            	minute10 = 0;
			            	}
			            	updateTime(mFocusIx, minute10, 0);

				            break;
				        }
					    default:
					        break;
					}
				}
			// Only in 12-hour mode, this moves mTime by 1200 to the other half and relabels it.
			// For example, 0930 becomes 2130 pm. In 24-hour mode the key is hidden and a press is
			// ignored.
			if (id    == R.id.btnKeyAmPm)
			{
				if (!mIsHour24Mode)
				{
			        if (mTime/100 < 12)
			        {
			        	mTime = mTime + 1200;
			        	mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setText(mPM);
			        }
			        else
			        {
			        	mTime = mTime - 1200;
			        	mFragmentSetAlarmSetTimeView.mTextView_TimeAmPm.setText(mAM);
			        }
			        updateDebug();
				}
			}
		}
		
		/**
		 * Gets the time of SetTime
		 * @return time as hhmm
		 */
		public int getTime()
		{
			// The result is a 24-hour hhmm int in either display mode, for example 2130 for 9:30
			// pm.
			return mTime;
		}
	}
}
