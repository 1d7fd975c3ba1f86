/*
 * Binds the widgets of the main time screen from an inflated layout and sets up the ad area, all
 * inside the constructor. Some fields it assigns (mRadioPlaying, mBatteryDisplay, mNextAlarm,
 * mNextAlarmSignal, mTime, mDate) are not declared here, so they come from
 * FragmentTimeBaseControls. In the free version a placeholder layout with three text lines is
 * shown first. An AdListener then swaps it for the AdView on the first successful load, with
 * mShowMyAd as the shared flag. Otherwise every ad field is cleared and mShowMyAd is false.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNFreeOrProVersion;
import com.dratanix.android.lib.utils.PNTextProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FragmentTimeMainView extends FragmentTimeBaseControls {

	public static final String TAG = "FragmentTimeMainView";
	private Activity mActivity = null;
	public View mView = null;
	public RelativeLayout mRelativeLayout = null;
	public View mIndicatorRadioOnOff = null;
	public ImageView mImageViewBarRadioOnOff = null;
	public CheckBox mCheckBoxRadioOnOff = null;
	public Button mRadioButtonOnTimed = null;
	public ImageButton mImageButtonMediaPrev = null;
	public ImageButton mImageButtonMediaNext = null;
	public ImageButton mImageButtonMediaShuffle = null;
	public ImageButton mImageButtonMediaRepeat = null;
	public ImageButton mImageButtonMediaVolume = null;
	public ImageButton mNightmodeButton = null;
	public PNTextProgressBar mRadioPlayingProgressPercent = null;
	public PNTextProgressBar mRadioPlayingProgressDecode = null;
	public RelativeLayout mPnAdLayout = null;
	public RelativeLayout mRelativeLayout_AdView = null;
	public TextView mPnAdLine1 = null;
	public TextView mPnAdLine2 = null;
	public TextView mPnAdLine3 = null;
	public AdView mAdView = null;
	public AdRequest mAdViewRequest = null;
	/**
	 * True while the placeholder ad is showing; the first onAdLoaded sets it false, so later loads
	 * skip the swap.
	 */
	public boolean mShowMyAd = true;

	/**
	 * myView must contain R.id.RelativeLayout; if findViewById returns null, the next lookup
	 * throws a NullPointerException.
	 */
	FragmentTimeMainView(final Activity act, final View myView)
	{
		super();
		
		mActivity = act;
		  mRelativeLayout =  
				  (RelativeLayout) myView.findViewById(R.id.RelativeLayout);
		  mRadioPlaying = 
				  (TextView) mRelativeLayout.findViewById(R.id.TextView_playing);

		  // Drops focusability once focus is lost, so the playing text only takes focus again
		  // after the long press handled below.
		  mRadioPlaying.setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v,
								boolean hasFocus) {
							if(!hasFocus)
							{
								v.setFocusable(false);
								v.setFocusableInTouchMode(false);
							}
						}
		  			});
		  // Makes the text focusable and requests focus; returning true consumes the long press,
		  // so no click is delivered after it.
		  mRadioPlaying.setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							v.requestFocus();
							return true;
						}
		  			});
		  
		  // The progress bars are not looked up in this layout and stay null.
		  mRadioPlayingProgressPercent = null;
		  mRadioPlayingProgressDecode = null;
		  
		  mImageButtonMediaPrev = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_media_prev);
		  mImageButtonMediaNext = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_media_next);
		  mImageButtonMediaShuffle = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_media_shuffle);
		  mImageButtonMediaRepeat = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_media_repeat);
		  mImageButtonMediaVolume = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_media_volume);
		  
		  mIndicatorRadioOnOff = 
				  mRelativeLayout.findViewById(R.id.DontPressWithParentLayout_radio_onoff);
		  // The image and checkbox are searched only inside the on/off indicator view, not the
		  // whole layout.
		  mImageViewBarRadioOnOff = 
				  (ImageView)mIndicatorRadioOnOff.findViewById(R.id.ImageView_radio_onoff);
		  mCheckBoxRadioOnOff = 
				  (CheckBox) mIndicatorRadioOnOff.findViewById(R.id.CheckBox_radio_onoff);
		  mRadioButtonOnTimed = 
				  (Button) mRelativeLayout.findViewById(R.id.ButtonTime_radio_on_timed);
		  
		  mNightmodeButton = 
				  (ImageButton) mRelativeLayout.findViewById(R.id.ImageButton_nightmode_button);
		  mBatteryDisplay = 
				  (TextView) mRelativeLayout.findViewById(R.id.TextView_battery);
		  mNextAlarm = 
				  (TextView) mRelativeLayout.findViewById(R.id.TextView_time_nextAlarm);
		  mNextAlarmSignal = 
				  (TextView) mRelativeLayout.findViewById(R.id.TextView_time_nextAlarmSignal);
		  mTime = 
				  (PnDigitalClock) mRelativeLayout.findViewById(R.id.PnDigitalClock_time);
		  
		 
		  // The clock is made focusable so that a tap on it can move focus to it through the click
		  // listener.
		  mTime.setFocusable(true);
		  mTime.setFocusableInTouchMode(true);
		  mTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View view) {
					view.requestFocus();
				}
			});

		  if(mTime != null)
		  {
			  if(mTime.getRootView() != null)
			  {
				  mTime.getRootView().requestFocus();
			  }
		  }
		  
		  mDate = (TextView) mRelativeLayout.findViewById(R.id.TextView_date);

		  mView = myView;
		  
			// Create an ad.
			if(PNFreeOrProVersion.IsAFreeVersion(mActivity) == true)
			{
				// The ad views are searched inside RelativeLayout_AdView when that container
				// exists, otherwise directly in the main layout.
				mRelativeLayout_AdView = 
					(RelativeLayout) mRelativeLayout.findViewById(R.id.RelativeLayout_AdView);
				if(mRelativeLayout_AdView != null)
				{
					mPnAdLayout = 
							(RelativeLayout) mRelativeLayout_AdView.findViewById(R.id.RelativeLayout_ad_before_adView_recieve);
					mAdView =
							(AdView) mRelativeLayout_AdView.findViewById(R.id.adView);

				}
				else
				{
					mPnAdLayout = 
							(RelativeLayout) mRelativeLayout.findViewById(R.id.RelativeLayout_ad_before_adView_recieve);
					mAdView =
							(AdView) mRelativeLayout.findViewById(R.id.adView);
				}				
				// mPnAdLayout must be found in either branch, or these three lookups throw.
				mPnAdLine1 = 
						(TextView) mPnAdLayout.findViewById(R.id.pn_ad_line1);
				mPnAdLine2 = 
						(TextView) mPnAdLayout.findViewById(R.id.pn_ad_line2);
				mPnAdLine3 = 
						(TextView) mPnAdLayout.findViewById(R.id.pn_ad_line3);
	
				// Until an ad arrives, the AdView stays hidden and the placeholder with its three
				// lines is shown.
				if(mAdView != null)
				{
					mShowMyAd = true;
					mAdView.setVisibility(View.GONE);
					
					mPnAdLayout.setVisibility(View.VISIBLE);
					mPnAdLine1.setVisibility(View.VISIBLE);
					mPnAdLine2.setVisibility(View.VISIBLE);
					mPnAdLine3.setVisibility(View.VISIBLE);
	
					
					// Runs on each successful load; it checks again for the free version and a
					// non-null mAdView, then logs before any swap.
					mAdView.setAdListener(new AdListener()
						{
							@Override
							public void onAdLoaded()
							{
								if(PNFreeOrProVersion.IsAFreeVersion(mActivity) == true)
								{
									if(mAdView != null)
									{
										if(mAdView.getResources() != null)
										{
											Log.d(TAG, "onAdLoaded called with ad : "+mShowMyAd);
										}
										else
										{
											Log.d(TAG, "onAdLoaded called with ad, no resources : "+mShowMyAd);						
										}
										// For example, on the first load mShowMyAd is true, so the
										// placeholder and lines go GONE, the AdView turns VISIBLE
										// and the flag becomes false; a second load only logs.
										if(mShowMyAd == true)
										{
											mShowMyAd = false;
											
											if(mPnAdLayout != null)
											{
												mPnAdLayout.setVisibility(View.GONE);
											}
											if(mPnAdLine1 != null)
											{
												mPnAdLine1.setVisibility(View.GONE);
											}
											if(mPnAdLine2 != null)
											{
												mPnAdLine2.setVisibility(View.GONE);
											}
											if(mPnAdLine3 != null)
											{
												mPnAdLine3.setVisibility(View.GONE);
											}
											
											mAdView.setVisibility(View.VISIBLE);
										}
									}
									else
									{
										Log.d(TAG, "onAdLoaded called without a AdView, mAdView == null");						
									}							
								}
								else
								{
									Log.e(TAG, "onAdLoaded called in a PRO version");						
								}
							}
						});
	
					// A default request with no extra options is built locally; the mAdViewRequest
					// field is left null.
					AdRequest.Builder adReq = new AdRequest.Builder();
		
					AdRequest adRequest = adReq.build();
		
					// Start loading the ad in the background.
					mAdView.loadAd(adRequest);
				}
			}
			else
			{
				// Not the free version: the ad fields are cleared and no request is made;
				// mRelativeLayout_AdView keeps its initial null.
				mAdView = null;
				mPnAdLayout = null;
				mPnAdLine1 = null;
				mPnAdLine2 = null;
				mPnAdLine3 = null;	
				mAdViewRequest = null;
				mShowMyAd = false;
			}
			
	}
	
}
