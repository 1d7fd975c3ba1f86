/*
 * Keeps the clock screen's shared state in static fields and redraws its views from that state:
 * battery level and charger, date, next alarm, the playing radio alarm, its shuffle and repeat
 * modes, the sleep timer, and the keep-screen-on flag. onStart must run before the radio methods,
 * because it loads alarm 1 into mRadioPlayingAlarm and reads the saved modes and timer from
 * preferences; several methods then dereference that alarm without a null check. Broadcast and UI
 * handlers change the fields through the toggle and update methods, then call the refresh methods.
 * The refresh methods recolour each view with the screen-saver colour value passed in.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.Calendar;
import java.util.Date;

public class FragmentTimeMainUtils
{
	public static final String									TAG	= "FragmentTimeMainUtils";

	// Date format pattern, loaded lazily from resources
	private static String												mDateFormat			= null;
	/**
	 * True while on a charger or above 20 percent; recalculated by recalcHighBatteryLevel after
	 * each battery update.
	 */
	private static boolean												mHighBatteryLevel	= true;
	/**
	 * Starts at -1, so the first real battery update always differs and forces a redraw of the
	 * battery text.
	 */
	private static int														mBatteryLevel		= -1;
	private static boolean												mDimmed				= false;

	// media info
	private static boolean												mRadioIsOn			= false;
	/**
	 * Track reported by the player; when null, refreshRadioPlaying shows the title of the radio
	 * alarm instead.
	 */
	private static PnPlaylistItem									mPnPlaylistItem	= null;

	// media control info
	private static DbAlarm												mRadioPlayingAlarm	= null;
	/**
	 * 0 means off and 1 means repeat current; any other value means repeat all, as
	 * refreshMediaRepeatButton shows. The 2 here only holds until onStart reads the preferences.
	 */
	private static int														mRepeatMode					= 2;
	/**
	 * 0 means off; any other value shows shuffle as on.
	 */
	private static int														mShuffleMode				= 2;

	/**
	 * Alternates between 0 and 1 on each refreshAll call, switching between the two sets of ad
	 * lines.
	 */
	private static int														mPnAdToggleShowIndex	= 0;

	/**
	 * Is the night stand screensaver already activated ?
	 */
	private static boolean												mSaveScreenMode			= false;

	private static boolean												mRadioIsTimed				= false;
	/**
	 * Sleep-timer length in milliseconds, saved under a long preference; onStart defaults it to
	 * one hour.
	 */
	private static long													mRadioKillerTime		= 0;
	/**
	 * True when the alarm type passes the single-track test in onStart or updateRadioPlayingAlarm.
	 * It chooses the button layout and the preference keys for the modes.
	 */
	private static boolean												mSingleTrack				= false;
	private static boolean												mStreamedTrack			= false;

	// Battery
	private static boolean												mPluggedIn					= false;
	/**
	 * Activity whose window currently has FLAG_KEEP_SCREEN_ON set by recalcWakeLock, or null when
	 * no window is holding.
	 */
	private static Activity												mWakeLockActivity		= null;
	private static boolean												mWakeLock						= false;

	public static final int	TAB_TIME_REQUESTCODE_SCREENSAVER	= 0x9817;

	public static void setSaveScreenMode(boolean saveScreenMode)
	{
		mSaveScreenMode = saveScreenMode;
	}

	public static boolean getSaveScreenMode()
	{
		return mSaveScreenMode;
	}

	public static boolean getWakeLock()
	{
		return mWakeLock;
	}

	public static void toggleDimmed()
	{
		mDimmed = !mDimmed;
	}

	public static boolean getDimmed()
	{
		return mDimmed;
	}

	public static boolean getPluggedIn()
	{
		return mPluggedIn;
	}

	public static void setHighBatteryLevel(boolean highBatteryLevel)
	{
		mHighBatteryLevel = highBatteryLevel;
	}

	public static boolean getHighBatteryLevel()
	{
		return mHighBatteryLevel;
	}

	public static void setBatteryLevel(int batteryLevel)
	{
		mBatteryLevel = batteryLevel;
	}

	public static int getBatteryLevel()
	{
		return mBatteryLevel;
	}

	/**
	 * Loads the pattern from the context passed on the first call only; later calls return that
	 * cached string whatever context they pass.
	 */
	public static String getDateFormat(Context context)
	{
		if (mDateFormat == null)
		{
			mDateFormat = context.getString(R.string.time_test_full_wday_month_day_no_year);
		}
		return mDateFormat;
	}

	public static void setRadioIsOn(boolean radioIsOn)
	{
		mRadioIsOn = radioIsOn;
	}

	public static boolean getRadioIsOn()
	{
		return mRadioIsOn;
	}

	public static void setPnPlaylistItem(PnPlaylistItem pnPlaylistItem)
	{
		mPnPlaylistItem = pnPlaylistItem;
	}

	public static PnPlaylistItem getPnPlaylistItem()
	{
		return mPnPlaylistItem;
	}

	public static DbAlarm getRadioPlayingAlarm()
	{
		return mRadioPlayingAlarm;
	}

	public static int getRepeatMode()
	{
		return mRepeatMode;
	}

	public static int getShuffleMode()
	{
		return mShuffleMode;
	}

	public static void toggleRadioIsTimed()
	{
		mRadioIsTimed = !mRadioIsTimed;
	}

	public static boolean getRadioIsTimed()
	{
		return mRadioIsTimed;
	}

	public static long getRadioKillerTime()
	{
		return mRadioKillerTime;
	}

	public static boolean getSingleTrack()
	{
		return mSingleTrack;
	}

	private static boolean recalcHighBatteryLevel(int batteryLevel)
	{
		// Battery
		boolean retBatteryLevelChanged = false;
		// Charging counts as high regardless of level. Otherwise the level must be strictly above
		// 20, so 20 unplugged gives false and 21 gives true.
		boolean batteryLevelLocal = (mPluggedIn) ? true : (batteryLevel > 20) ? true
				: false;
		if (batteryLevelLocal != getHighBatteryLevel())
		{
			setHighBatteryLevel(batteryLevelLocal);
			retBatteryLevelChanged = true;
		}
		return retBatteryLevelChanged;
	}

	/**
	 * Redraws the battery text only when the level changed and returns true only when the charger
	 * state flipped. For example, plugging in at an unchanged 50 percent returns true without
	 * redrawing.
	 */
	public static boolean handleBatteryUpdate(Context context, TextView batteryDisplay, int pluggedIn, int batteryLevel, int screenSaverColorWithDim)
	{
		// pluggedIn is non-zero while connected to a charger
		boolean retScheduleScreenSaver = false;
		boolean pluggedInLocal = (pluggedIn != 0) ? true : false;
		if (batteryLevel != getBatteryLevel())
		{
			setBatteryLevel(batteryLevel);
			refreshBattery(context, batteryDisplay, screenSaverColorWithDim);
		}

		if (pluggedInLocal != mPluggedIn)
		{
			mPluggedIn = pluggedInLocal;
			retScheduleScreenSaver = true;
		}

		// Runs after mPluggedIn is updated so that a new plug state is already counted in the
		// high-level flag.
		recalcHighBatteryLevel(batteryLevel);
		return retScheduleScreenSaver;
	}

	public static void refreshBattery(Context context, TextView batteryDisplay, int screenSaverColorWithDim)
	{
		if (batteryDisplay != null)
		{
			batteryDisplay.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
			int batteryResId = FragmentTimeScreensaverUtils.getDrawableResIdBattery(screenSaverColorWithDim);
			batteryDisplay.setCompoundDrawablesWithIntrinsicBounds(batteryResId, 0, 0, 0);
			// The level is formatted into the string resource; -1 would appear if this runs before
			// any battery update.
			batteryDisplay.setText(context.getString(R.string.pn_time_battery_charging_level, mBatteryLevel));
		}
	}

	public static void refreshDate(Context context, PnDigitalClock pnDigitalClock, TextView tvDate, int screenSaverColorWithDim)
	{
		if (pnDigitalClock != null)
		{
			// Both the time and the AM/PM TextViews inside the clock view are recoloured; the date
			// text is rebuilt from the current time on each call.
			TextView tv = (TextView) pnDigitalClock.findViewById(R.id.TextView_timeDisplay);
			tv.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
			tv = (TextView) pnDigitalClock.findViewById(R.id.TextView_am_pm);
			tv.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
		}
		if (tvDate != null)
		{
			tvDate.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
			Date now = new Date();
			Log.d(TAG, "refreshing date..." + now);
			tvDate.setText(DateFormat.format(getDateFormat(context), now));
		}
	}

	public static void refreshAlarm(Context context, TextView tvNextAlarm, TextView tvNextAlarmSignal, int screenSaverColorWithDim)
	{
		if (tvNextAlarm == null)
		{
			Log.e(TAG, "refreshAlarm(): tvNextAlarm == null");
		}
		else
		{
			tvNextAlarm.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
			int alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarm(screenSaverColorWithDim);
			tvNextAlarm.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(alarmResId), null, null, null);

			// The next alarm text comes from the system setting; an empty or missing value hides
			// both alarm views.
			String timeString = android.provider.Settings.System.getString(context.getContentResolver(),
					android.provider.Settings.System.NEXT_ALARM_FORMATTED);
			if (!TextUtils.isEmpty(timeString))
			{
				tvNextAlarm.setText(timeString);
				tvNextAlarm.setVisibility(View.VISIBLE);
				if (tvNextAlarmSignal != null)
				{
					// The alarm type is read from a setting whose key Alarms builds. A missing
					// setting gives -1, which is not below -1, so the line stays visible and the
					// switch falls through to the song drawable.
					int pnPlaylistAlarmType = Settings.System.getInt(context.getContentResolver(), Alarms.getSystemSettingNextAlarmTypeString(context), -1);
					if (pnPlaylistAlarmType < -1)
					{
						// Hide Description Text
						tvNextAlarmSignal.setVisibility(View.GONE);
					}
					else
					{
						tvNextAlarmSignal.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
						tvNextAlarmSignal.setVisibility(View.VISIBLE);
						// The type chooses which drawable getter supplies the icon, e.g. 512 uses
						// getDrawableResIdAlarmArtist. Any value not listed, including -1 and 0,
						// uses the song icon.
						switch (pnPlaylistAlarmType)
						{
							case 65536:
								alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarmInetStreaming(screenSaverColorWithDim);
								tvNextAlarmSignal.setCompoundDrawablesWithIntrinsicBounds(alarmResId, 0, 0, 0);
								break;
							case 256:
								alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarmPlaylist(screenSaverColorWithDim);
								tvNextAlarmSignal.setCompoundDrawablesWithIntrinsicBounds(alarmResId, 0, 0, 0);
								break;
							case 512:
								alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarmArtist(screenSaverColorWithDim);
								tvNextAlarmSignal.setCompoundDrawablesWithIntrinsicBounds(alarmResId, 0, 0, 0);
								break;
							case 1024:
								alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarmAlbum(screenSaverColorWithDim);
								tvNextAlarmSignal.setCompoundDrawablesWithIntrinsicBounds(alarmResId, 0, 0, 0);
								break;
							default:
								alarmResId = FragmentTimeScreensaverUtils.getDrawableResIdAlarmSong(screenSaverColorWithDim);
								tvNextAlarmSignal.setCompoundDrawablesWithIntrinsicBounds(alarmResId, 0, 0, 0);
								break;
						}
						String stringNextAlarmTitle = Settings.System.getString(context.getContentResolver(), Alarms.getSystemSettingNextAlarmTitleString(context));
						if ((stringNextAlarmTitle != null) && (!stringNextAlarmTitle.equals("")))
						{
							tvNextAlarmSignal.setText(stringNextAlarmTitle);
						}
						else
						{
							Log.v(TAG, "title=" + ((stringNextAlarmTitle == null) ? "null" : stringNextAlarmTitle) + "' : "
									+ Alarms.getSystemSettingNextAlarmTitleString(context));
							// With no stored title, the line shows "ERR:" followed by the title
							// setting key from character index 19 onward.
							tvNextAlarmSignal.setText("ERR:"
									+ (Alarms.getSystemSettingNextAlarmTitleString(context).substring(19)));
						}
					}
				}
			}
			else
			{
				tvNextAlarm.setVisibility(View.GONE);
				if (tvNextAlarmSignal != null)
				{
					tvNextAlarmSignal.setVisibility(View.GONE);
				}
			}
		}
	}

	public static void refreshRadioPlaying(Context context, TextView tvRadioPlaying, int screenSaverColorWithDim)
	{
		if (tvRadioPlaying != null)
		{
			tvRadioPlaying.setTextColor(FragmentTimeScreensaverUtils.getScreenSaverTextColor(screenSaverColorWithDim));
			// Play icon while the radio is on, stop icon otherwise. The title prefers the player's
			// current item and falls back to the alarm's cursor title.
			int radioResId = (mRadioIsOn) ? FragmentTimeScreensaverUtils.getDrawableResIdPlayerPlay(screenSaverColorWithDim)
					: FragmentTimeScreensaverUtils.getDrawableResIdPlayerStop(screenSaverColorWithDim);
			tvRadioPlaying.setCompoundDrawablesWithIntrinsicBounds(radioResId, 0, 0, 0);
			if (mPnPlaylistItem != null)
			{
				tvRadioPlaying.setText(mPnPlaylistItem.mTitle);
			}
			else
			{
				String radioPlayingTitle = DbAlarmCursorUtils.getTitle(context, mRadioPlayingAlarm.mAlarmType, mRadioPlayingAlarm.mAlarmCursorId);
				tvRadioPlaying.setText(radioPlayingTitle);
			}
		}
	}

	public static void refreshVisablilityOfRadioButtons(FragmentTimeMainView fragmentTimeMainView)
	{
		if ((fragmentTimeMainView == null) || (mRadioPlayingAlarm == null))
		{
			return;
		}

		// Single track: shuffle, next and previous are hidden, and repeat is shown only when the
		// track is not streamed.
		if (mSingleTrack)
		{
			fragmentTimeMainView.mImageButtonMediaShuffle.setVisibility(View.GONE);
			fragmentTimeMainView.mImageButtonMediaNext.setVisibility(View.GONE);
			fragmentTimeMainView.mImageButtonMediaPrev.setVisibility(View.GONE);
			fragmentTimeMainView.mImageButtonMediaRepeat.setVisibility((!mStreamedTrack) ? View.VISIBLE : View.GONE);

			fragmentTimeMainView.mIndicatorRadioOnOff.setVisibility(View.VISIBLE);
			fragmentTimeMainView.mRadioButtonOnTimed.setVisibility(View.VISIBLE);
			if (fragmentTimeMainView.mImageButtonMediaVolume != null)
			{
				fragmentTimeMainView.mImageButtonMediaVolume.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Multiple tracks: while playing, only next and previous are shown; while stopped,
			// only shuffle and repeat are, so the modes can be changed before starting.
			fragmentTimeMainView.mImageButtonMediaShuffle.setVisibility((mRadioIsOn) ? View.GONE : View.VISIBLE);
			fragmentTimeMainView.mImageButtonMediaRepeat.setVisibility((mRadioIsOn) ? View.GONE : View.VISIBLE);
			fragmentTimeMainView.mImageButtonMediaNext.setVisibility((mRadioIsOn) ? View.VISIBLE : View.GONE);
			fragmentTimeMainView.mImageButtonMediaPrev.setVisibility((mRadioIsOn) ? View.VISIBLE : View.GONE);
			fragmentTimeMainView.mRadioButtonOnTimed.setVisibility(View.VISIBLE);
			fragmentTimeMainView.mImageButtonMediaVolume.setVisibility(View.VISIBLE);

			fragmentTimeMainView.mIndicatorRadioOnOff.setVisibility(View.VISIBLE);
		}
	}

	public static void refreshMediaShuffleButton(ImageButton imageButtonMediaShuffle)
	{
		// Only mode 0 shows shuffle as off; the toggle only ever stores 0 or 2.
		switch (mShuffleMode)
		{
			case 0:
				imageButtonMediaShuffle.setImageResource(R.drawable.pn_media_shuffle_off);
				break;
			default:
				imageButtonMediaShuffle.setImageResource(R.drawable.pn_media_shuffle_on);
				break;
		}
	}

	public static void refreshMediaRepeatButton(ImageButton imageButtonMediaRepeat)
	{
		switch (mRepeatMode)
		{
			case 0:
				imageButtonMediaRepeat.setImageResource(R.drawable.pn_media_repeat_off);
				break;
			case 1:
				imageButtonMediaRepeat.setImageResource(R.drawable.pn_media_repeat_on_1);
				break;
			default:
				imageButtonMediaRepeat.setImageResource(R.drawable.pn_media_repeat_on);
				break;
		}
	}

	/**
	 * Flips 0 to 2 and any other value to 0, shows a toast, saves the mode under the single- or
	 * multi-track key, and then redraws the button.
	 */
	public static void toggleShuffleMode(Context context, ImageButton imageButtonMediaShuffle)
	{
		int toastResId = -1;
		switch (mShuffleMode)
		{
			case 0:
				mShuffleMode = 2;
				toastResId = R.string.pn_time_shuffle_auto;
				break;
			default:
				mShuffleMode = 0;
				toastResId = R.string.pn_time_shuffle_none;
				break;
		}
		if (toastResId >= 0)
		{
			Toast toast = Toast.makeText(context, toastResId, Toast.LENGTH_SHORT);
			PNToastMaster.setToast(toast);
			toast.show();
		}

		if (getSingleTrack())
		{
			PnUtilPref.setIntPref(context, "TimeSettingsRadioSingleShuffleModeIntPref", mShuffleMode);
		}
		else
		{
			PnUtilPref.setIntPref(context, "TimeSettingsRadioMultiShuffleModeIntPref", mShuffleMode);
		}
		refreshMediaShuffleButton(imageButtonMediaShuffle);
	}

	/**
	 * Single track cycles 0 to 1 and back to 0; multiple tracks cycle 0 to 2 and back to 0. The
	 * value is saved under the matching preference key before the icon is redrawn.
	 */
	public static void toggleRepeatMode(Context context, ImageButton imageButtonMediaRepeat)
	{
		int toastResId = -1;
		switch (mRepeatMode)
		{
			case 0:
				mRepeatMode = (getSingleTrack()) ? 1 : 2;
				toastResId = (getSingleTrack()) ? R.string.pn_time_repeat_current : R.string.pn_time_repeat_all;
				break;
			case 1:
				mRepeatMode = 0;
				toastResId = R.string.pn_time_repeat_none;
				break;
			default:
				mRepeatMode = 0;
				toastResId = R.string.pn_time_repeat_none;
				break;
		}

		if (toastResId >= 0)
		{
			Toast toast = Toast.makeText(context, toastResId, Toast.LENGTH_SHORT);
			PNToastMaster.setToast(toast);
			toast.show();
		}

		if (getSingleTrack())
		{
			PnUtilPref.setIntPref(context, "TimeSettingsRadioSingleRepeatModeIntPref", mRepeatMode);
		}
		else
		{
			PnUtilPref.setIntPref(context, "TimeSettingsRadioMultiRepeatModeIntPref", mRepeatMode);
		}
		refreshMediaRepeatButton(imageButtonMediaRepeat);
	}

	public static void refreshRadioButtons(Context context, FragmentTimeMainView fragmentTimeMainView)
	{
		if (fragmentTimeMainView == null)
		{
			// With no main view, the radio flag is cleared before returning, so later refreshes
			// treat the radio as off.
			if (mRadioIsOn)
			{
				mRadioIsOn = false;
			}
			Log.e(TAG, "fragmentTimeMainView == null");
			return;
		}
		if (fragmentTimeMainView.mRadioPlaying == null)
		{
			Log.e(TAG, "fragmentTimeMainView.mRadioPlaying == null");
			return;
		}

		refreshVisablilityOfRadioButtons(fragmentTimeMainView);

		refreshMediaShuffleButton(fragmentTimeMainView.mImageButtonMediaShuffle);
		refreshMediaRepeatButton(fragmentTimeMainView.mImageButtonMediaRepeat);

		// Radio
		CharSequence radioBtnText = "";
		if (mRadioIsOn)
		{
			// The killer time comes from the playing alarm's config, not from mRadioKillerTime,
			// which is used only while the radio is off.
			final int radioKillerTimeValue = (int) mRadioPlayingAlarm.mDbAlarmConfig.mKillerTime;
			// The switch-off time is shown only when the timer is on, the killer time is positive
			// and the alarm has a start time. For example, a start at 22:00 with 3,600,000 ms
			// gives 23:00.
			if ((mRadioIsTimed) && (radioKillerTimeValue > 0) && (mRadioPlayingAlarm.mCalenderTime > 0))
			{
				// Switch-off time = start time + killer time
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mRadioPlayingAlarm.mCalenderTime);
				c.add(Calendar.MILLISECOND, radioKillerTimeValue);
				radioBtnText = context.getText(R.string.pn_time_btn_radio_off_at) + "\n"
						+ DbAlarmUtils.formatTime(context, c);
				Log.w(TAG, "refreshRadioButtons(): mRadioIsOn Timed!,'" + radioBtnText + "'");
			}
			else
			{
				radioBtnText = context.getText(R.string.pn_time_btn_radio_off);
				Log.w(TAG, "refreshRadioButtons(): mRadioIsOn OFF, radioKillerTime=" + radioKillerTimeValue + ",mRadioPlayingAlarm.mCalenderTime="
						+ mRadioPlayingAlarm.mCalenderTime + ",'" + radioBtnText + "'");
			}
		}
		else
		{
			if (mRadioIsTimed)
			{
				// While stopped with the timer on, the button shows the selected duration
				// formatted from mRadioKillerTime.
				radioBtnText = context.getText(R.string.pn_time_btn_radio_on_timed) + "\n"
						+ FragmentSelectTimeListUtils.formatSelectTimeEntrie(context.getResources(), mRadioKillerTime);
				Log.w(TAG, "refreshRadioButtons(): !mRadioIsOn Timed!,'" + radioBtnText + "'");
			}
			else
			{
				radioBtnText = context.getText(R.string.pn_time_btn_radio_off);
				Log.w(TAG, "refreshRadioButtons(): !mRadioIsOn OFF,'" + radioBtnText + "'");
			}
		}
		fragmentTimeMainView.mRadioButtonOnTimed.setText(radioBtnText);
		// The button only takes clicks and long clicks while the radio is off.
		fragmentTimeMainView.mRadioButtonOnTimed.setClickable(!mRadioIsOn);
		fragmentTimeMainView.mRadioButtonOnTimed.setLongClickable((mRadioIsOn) ? false : true);

	}

	public static void updateRadioOnOff(FragmentTimeMainView fragmentTimeMainView, boolean refreshCheckbox)
	{
		if (fragmentTimeMainView != null)
		{
			// The indicator image always follows mRadioIsOn. The checkbox is set only when asked,
			// so refreshAll passes false and the stop path passes true.
			fragmentTimeMainView.mImageViewBarRadioOnOff.setImageResource((mRadioIsOn) ? R.drawable.pn_ic_indicator_on : R.drawable.pn_ic_indicator_off);
			if (refreshCheckbox)
			{
				fragmentTimeMainView.mCheckBoxRadioOnOff.setChecked(mRadioIsOn);
			}
		}
	}

	public static void refreshAll(Context context, FragmentTimeBaseControls baseControls, FragmentTimeMainView fragmentTimeMainView,
			int screenSaverColorWithDim)
	{

		// Each base-control refresh handles its own null views; the main-view parts run only when
		// a main view exists.
		refreshDate(context, baseControls.mTime, baseControls.mDate, screenSaverColorWithDim);
		refreshAlarm(context, baseControls.mNextAlarm, baseControls.mNextAlarmSignal, screenSaverColorWithDim);
		refreshRadioPlaying(context, baseControls.mRadioPlaying, screenSaverColorWithDim);
		refreshBattery(context, baseControls.mBatteryDisplay, screenSaverColorWithDim);
		if (fragmentTimeMainView != null)
		{

			refreshRadioButtons(context, fragmentTimeMainView);
			updateRadioOnOff(fragmentTimeMainView, false);

			// Only the first ad line is checked for null; the second and third lines are used
			// whenever the first exists.
			if (fragmentTimeMainView.mPnAdLine1 != null)
			{
				if (mPnAdToggleShowIndex == 0)
				{
					mPnAdToggleShowIndex = 1;
					fragmentTimeMainView.mPnAdLine1.setText(R.string.pn_ad_0_line_1);
					fragmentTimeMainView.mPnAdLine2.setText(R.string.pn_ad_0_line_2);
					fragmentTimeMainView.mPnAdLine3.setText(R.string.pn_ad_0_line_3);
				}
				else
				{
					mPnAdToggleShowIndex = 0;
					fragmentTimeMainView.mPnAdLine1.setText(R.string.pn_ad_1_line_1);
					fragmentTimeMainView.mPnAdLine2.setText(R.string.pn_ad_1_line_2);
					fragmentTimeMainView.mPnAdLine3.setText(R.string.pn_ad_1_line_3);
				}
			}
		}
		else
		{
			if (screenSaverColorWithDim < 0)
			{
				Log.e(TAG, "refreshAll(): fragmentTimeMainView == null && screenSaverColorWithDim < 0");
			}
		}
	}

	// radio playing
	public static void updateRadioPlayingAlarm(Context context, FragmentTimeMainView fragmentTimeMainView, int dbId, int alarmType, long lAlarmCursorId)
	{
		// Ignores updates for any alarm other than the one loaded by onStart, which must have run
		// first.
		if (mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId != dbId)
		{
			Log.e(TAG, "[updateRadioPlayingAlarm]: !Should not happen! mAlarmDbId=" + mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId + " != alarmId=" + dbId);
			return;
		}
		Log.d(TAG, "[updateRadioPlayingAlarm]: mAlarmType=" + mRadioPlayingAlarm.mAlarmType + "!=alarmType=" + alarmType + ",lAlarmCursorId="
				+ mRadioPlayingAlarm.mAlarmCursorId + "!=alarmCursorId=" + lAlarmCursorId);

		if ((mRadioPlayingAlarm.mAlarmType != alarmType) || (mRadioPlayingAlarm.mAlarmCursorId != lAlarmCursorId))
		{
			mRadioPlayingAlarm.mAlarmType = alarmType;
			mRadioPlayingAlarm.mAlarmCursorId = lAlarmCursorId;
			// Single track when the type is -1 or 0, or has any bit set in the lowest byte or in
			// the third byte. For example, 256 is multi-track, while 65536 is single and streamed.
			mSingleTrack = (alarmType == -1) || (alarmType == 0) || ((alarmType & 0xff) != 0) || ((alarmType & 0xff0000) != 0);
			if (mSingleTrack)
			{
				mStreamedTrack = ((alarmType & 0xff0000) != 0) ? true : false;
				// Modes are reloaded from the preferences for the new track kind. Single tracks
				// default to shuffle 0 and repeat 1; multiple tracks default to 2 for both.
				mShuffleMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleShuffleModeIntPref", 0);
				mRepeatMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleRepeatModeIntPref", 1);
			}
			else
			{
				mShuffleMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiShuffleModeIntPref", 2);
				mRepeatMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiRepeatModeIntPref", 2);
			}
			// The changed type and cursor id are saved through Alarms.setAlarm before the title is
			// redrawn with colour value -1.
			Alarms.setAlarm(context, mRadioPlayingAlarm);
			refreshRadioPlaying(context, fragmentTimeMainView.mRadioPlaying, -1);
		}
	}

	// Radio on Timed
	public static void updateRadioKillerTime(Context context, long radioKillerTime)
	{
		// The preference is written only when the length changed. The timer flag is set in memory
		// either way and is not saved here.
		if (mRadioKillerTime != radioKillerTime)
		{
			mRadioKillerTime = radioKillerTime;
			PnUtilPref.setLongPref(context, "TimeSettingsRadioKillerTimeLongPref", radioKillerTime);
		}
		mRadioIsTimed = true;
	}

	public static boolean checkAllreadyStoppedOrPlayingSongNow()
	{
		// False only while the radio is on and no track has been reported yet.
		boolean isPlayingSong = (!mRadioIsOn) || ((mPnPlaylistItem != null) ? true : false);
		return isPlayingSong;
	}

	public static void onStart(Context context)
	{
		// media control info, alarm id 1 is the radio alarm
		mRadioPlayingAlarm = Alarms.getAlarm(context, 1);
		int alarmType = mRadioPlayingAlarm.mAlarmType;
		mSingleTrack = (alarmType == -1) || (alarmType == 0) || ((alarmType & 0xff) != 0) || ((alarmType & 0xff0000) != 0);
		// A type of -1 is never treated as streamed. Streamed single tracks skip the saved modes
		// and force shuffle and repeat to 0.
		mStreamedTrack = (alarmType == -1) ? false : ((alarmType & 0xff0000) != 0) ? true : false;

		if (mSingleTrack)
		{
			mShuffleMode = (mStreamedTrack) ? 0 : PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleShuffleModeIntPref", 0);
			mRepeatMode = (mStreamedTrack) ? 0 : PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleRepeatModeIntPref", 1);
		}
		else
		{
			mStreamedTrack = false;
			mShuffleMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiShuffleModeIntPref", 2);
			mRepeatMode = PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiRepeatModeIntPref", 2);
		}
		// Default of 1000 * 60 * 60 = 3,600,000 ms, which is one hour.
		mRadioKillerTime = PnUtilPref.getLongPref(context, "TimeSettingsRadioKillerTimeLongPref", 1000 * 60 * 60);
		// Any non-zero stored value turns the timer on.
		mRadioIsTimed = (PnUtilPref.getIntPref(context, "TimeSettingsRadioIsTimedIntPref", 0) == 0) ? false : true;
	}

	public static void onStop()
	{
		// Dropping the item makes refreshRadioPlaying fall back to the alarm title until the
		// player reports a track again.
		mPnPlaylistItem = null;
	}

	public static void setWakeLock(Activity inActivity, boolean hold)
	{
		Log.d(TAG, ((hold) ? "hold" : " releas") + "ing wake lock, mWakeLockActivity=" + mWakeLockActivity);
		Window win = inActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// These lock-screen flags are added on every call, whether holding or releasing; only
		// FLAG_KEEP_SCREEN_ON is toggled. setAttributes applies the change to the window.
		winParams.flags |= (WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		if (hold)
		{
			winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		else
		{
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		win.setAttributes(winParams);
	}

	public static boolean recalcWakeLock(Activity inActivity, boolean onResume)
	{
		boolean hold = false;

		// hold (keep screen on)
		if (onResume)
		{
			// On a charger, the preference defaults to 0 (always hold); unknown values also hold.
			// Off the charger, it defaults to 1 (hold only while the radio plays); 2 and unknown
			// values release.
			if (mPluggedIn)
			{
				int select = PnUtilPref.getIntPref(inActivity, "TimeSettingsDockLockSelectIntPref", 0);
				switch (select)
				{
					case 0:
						hold = true;
					break;
					case 1:
						hold = mRadioIsOn;
					break;
					case 2:
						hold = false;
					break;
					default:
						hold = true;
					break;
				}
			}
			else
			{
				int select = PnUtilPref.getIntPref(inActivity, "TimeSettingsNotDockLockSelectIntPref", 1);
				switch (select)
				{
					case 0:
						hold = true;
					break;
					case 1:
						hold = mRadioIsOn;
					break;
					case 2:
					default:
						hold = false;
					break;
				}
			}
		}
		else
		{
			// Any call that is not from a resume releases the lock.
			hold = false;
		}

		boolean ret = false;
		// For a new activity, its window gets the new state, and the old window is released if it
		// was holding. That activity is remembered only when it holds, so a later call from it
		// counts as a new activity again. Returns true whenever a window was changed.
		if (inActivity != mWakeLockActivity)
		{
			setWakeLock(inActivity, hold);
			if ((mWakeLock) && (mWakeLockActivity != null))
			{
				setWakeLock(mWakeLockActivity, false);
			}
			mWakeLock = hold;
			mWakeLockActivity = (!hold) ? null : inActivity;
			ret = true;
		}
		else
		{
			if (hold != mWakeLock)
			{
				mWakeLock = hold;
				setWakeLock(inActivity, hold);
				ret = true;
			}
		}
		return ret;
	}

	// Radio & Alarm broadcast receiver

	public static void stopRadio(Activity inActivity, boolean isKill)
	{
		// With isKill true, the player is assumed already gone and no stop command is sent.
		// Clearing the start time stops the timed switch-off text from showing.
		if (!isKill)
		{
			// Stop player service
			Intent intentStopAlarm = new Intent(inActivity, PnPlaylistPlayerService.class);
			intentStopAlarm.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(inActivity));
			intentStopAlarm.putExtra("command", "cmdStopPlaylist");
			inActivity.startService(intentStopAlarm);
		}
		getRadioPlayingAlarm().mCalenderTime = 0;
		setRadioIsOn(false);
	}

	public static void actionPnPlaylistIsKilled(Activity inActivity, FragmentTimeMainView fragmentTimeMainView, int dbId, boolean isKill)
	{
		// Only the radio alarm (id 1) is handled here
		if (dbId == 1)
		{
			Log.d(TAG, "mIntentReceiver calling stopRadio(" + isKill + ")");
			stopRadio(inActivity, isKill);
			recalcWakeLock(inActivity, true);
			refreshRadioButtons(inActivity, fragmentTimeMainView);
			updateRadioOnOff(fragmentTimeMainView, true);
		}
	}
}
