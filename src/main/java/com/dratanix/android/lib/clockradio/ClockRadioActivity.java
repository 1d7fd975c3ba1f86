/*
 * Hosts one full-screen fragment per launch, chosen by the integer "fragmentIndex" extra of the
 * starting intent, with the time main fragment as the fallback. Navigation between screens goes
 * through PnBaseActivityUtils: back presses ask it to step back one fragment, and an orientation
 * change after the first one asks it to move to a new fragment. While FragmentTimeMainUtils
 * reports the radio as on, the hardware volume keys are remapped through two int preferences and
 * turned into volume commands sent to PnPlaylistPlayerService. A subclass that calls
 * setExtendsActivity before this class's onCreate runs must then call extendsOnCreate itself.
 */
package com.dratanix.android.lib.clockradio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.dratanix.android.lib.fragmentalarm.FragmentAlarmMain;
import com.dratanix.android.lib.fragmentalarmsetting.FragmentAlarmSettingsAdvanced;
import com.dratanix.android.lib.fragmentalarmsetting.FragmentAlarmSettingsMain;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsAlbum;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsArtist;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsMain;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsPlaylistChooseItems;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsPlaylistMain;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsShowHideAltBaudrate;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsShowHideAltType;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsShowHideMain;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsSortOrder;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsTrackChooseItems;
import com.dratanix.android.lib.fragmentpickersetting.FragmentPickerSettingsTrackMain;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmEditLabel;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmEditRepeat;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmEditVolumeAuto;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmMain;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmSetTime;
import com.dratanix.android.lib.fragmentstopwatch.FragmentStopwatchMain;
import com.dratanix.android.lib.fragmenttime.FragmentTimeMain;
import com.dratanix.android.lib.fragmenttime.FragmentTimeMainUtils;
import com.dratanix.android.lib.fragmenttimer.FragmentTimerMain;
import com.dratanix.android.lib.fragmenttimersetting.FragmentTimerSettingsMain;
import com.dratanix.android.lib.fragmenttimersetting.FragmentTimerSettingsVolume;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsDocked;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsMain;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsNotDocked;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsRadioVolume;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsScreenSaverMain;
import com.dratanix.android.lib.fragmenttimesetting.FragmentTimeSettingsScreenSaverSelectColor;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsAbout;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsDeveloperMain;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsDeveloperPassword;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsMain;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsTabChoice;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsUpdateSearch;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsVolume;
import com.dratanix.android.lib.pnpicker.FragmentCreateInetStream;
import com.dratanix.android.lib.pnpicker.FragmentPickerAlbum;
import com.dratanix.android.lib.pnpicker.FragmentPickerArtist;
import com.dratanix.android.lib.pnpicker.FragmentPickerInetStream;
import com.dratanix.android.lib.pnpicker.FragmentPickerPlaylist;
import com.dratanix.android.lib.pnpicker.FragmentPickerTrack;
import com.dratanix.android.lib.pnpicker.FragmentSelectCountryMain;
import com.dratanix.android.lib.pnpicker.FragmentSelectCountryShowHide;
import com.dratanix.android.lib.pnpicker.FragmentSelectRadioStation;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.FragmentSelectTimeList;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

public class ClockRadioActivity extends Activity {
	public final static String TAG = "ClockRadioActivity";

	// just Activity transferred, when mIsExtendsActivity is set!
	private boolean mIsExtendsActivity = false;
	/**
	 * Must be called before this class's onCreate checks the flag, for example before
	 * super.onCreate in a subclass's onCreate. Otherwise extendsOnCreate runs here with
	 * getIntent() as well.
	 */
	public void setExtendsActivity() { mIsExtendsActivity = true; }
	/**
	 * Last orientation seen by onConfigurationChanged. -1 means none has been recorded yet, so the
	 * next callback only records the value.
	 */
	private int mOldOrientation;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		// Reset on every creation, so the first configuration callback after a recreate records
		// the orientation without navigating.
		mOldOrientation = -1;
		if (mIsExtendsActivity == false) {
			Intent intent = getIntent();
			this.extendsOnCreate(intent, savedInstanceState);
		}
	}

	/**
	 * Fragment built by the latest fresh start. It stays null when the activity is restored from a
	 * saved state, because the switch below is skipped then.
	 */
	private Fragment mNewFragment;

	/**
	 * Builds the layout and, on a fresh start only, adds the fragment selected by the intent's
	 * index. Every other extra is read only to be logged here.
	 */
	protected void extendsOnCreate(final Intent intent,
			final Bundle savedInstanceState) {
		// without an intent the time main fragment is shown
		int lFragmentIndex = PnBaseActivityUtils.FRAGMENT_IX_TIME;
		if (intent != null) {
			// An intent without this extra yields -7. Unless a FRAGMENT_IX constant happens to
			// equal -7, that reaches the default branch, which logs an error and shows
			// FragmentTimeMain.
			lFragmentIndex = intent.getIntExtra("fragmentIndex", -7);
			int lDbAlarmId = intent.getIntExtra("dbAlarmId", -7);
			int lDbAlarmIdIs = intent.getIntExtra("dbAlarmIdIs", -7);
			int lGenSettCode = intent.getIntExtra("generalSettingCode", -7);
			int lBackCode = intent.getIntExtra("backCode", -7);
			int lReturnCode = intent.getIntExtra("returnCode", -7);
			android.os.Bundle lReturnBundle = intent
					.getBundleExtra("returnBundle");
			android.os.Bundle lSendBundle = intent.getBundleExtra("sendBundle");

			Log.w(TAG,
					"extendsOnCreate(): (" + lFragmentIndex + ") dbAlarmId="
							+ lDbAlarmId + ",dbAlarmIdIs=" + lDbAlarmIdIs
							+ ",genSettCode=" + lGenSettCode + ",backCode="
							+ lBackCode + ",returnCode=" + lReturnCode
							+ ",returnBundle=" + (lReturnBundle != null)
							+ ",sendBundle=" + (lSendBundle != null));

			// Window features must be requested before setContentView, so this call has to stay
			// ahead of it. It is requested only when an intent is present.
			requestWindowFeature(Window.FEATURE_PROGRESS);
		}

		setContentView(R.layout.clock_radio_fragment);

		// Only the id of this view is used, as the container for the fragment transaction. The
		// cast assumes the layout holds a FrameLayout under that id.
		FrameLayout lFrameLayout = (FrameLayout) findViewById(R.id.FrameLayout_clock_radio);

		setTitle("");

		// On a recreate the FragmentManager restores the fragment it held before. Adding another
		// one here would stack a second fragment in the same container.
		if (savedInstanceState == null) {
			switch (lFragmentIndex) {
			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN:
				mNewFragment = new FragmentGeneralSettingsMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_TAB_CHOICE:
				mNewFragment = new FragmentGeneralSettingsTabChoice();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_DEV_MAIN:
				mNewFragment = new FragmentGeneralSettingsDeveloperMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_DEV_PWD:
				mNewFragment = new FragmentGeneralSettingsDeveloperPassword();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH:
				mNewFragment = new FragmentGeneralSettingsUpdateSearch();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_ABOUT:
				mNewFragment = new FragmentGeneralSettingsAbout();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_VOLUME:
				mNewFragment = new FragmentGeneralSettingsVolume();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME:
				mNewFragment = new FragmentTimeMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN:
				mNewFragment = new FragmentTimeSettingsMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_NOT_DOCKED:
				mNewFragment = new FragmentTimeSettingsNotDocked();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_DOCKED:
				mNewFragment = new FragmentTimeSettingsDocked();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_RADIO_VOLUME:
				mNewFragment = new FragmentTimeSettingsRadioVolume();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_SCR_SAVER_MAIN:
				mNewFragment = new FragmentTimeSettingsScreenSaverMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_SCR_SAVER_COLOR:
				mNewFragment = new FragmentTimeSettingsScreenSaverSelectColor();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_ALARM:
				mNewFragment = new FragmentAlarmMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN:
				mNewFragment = new FragmentAlarmSettingsMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_ADVANCED:
				mNewFragment = new FragmentAlarmSettingsAdvanced();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN:
				mNewFragment = new FragmentSetAlarmMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_LABEL:
				mNewFragment = new FragmentSetAlarmEditLabel();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_REPEAT:
				mNewFragment = new FragmentSetAlarmEditRepeat();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO:
				mNewFragment = new FragmentSetAlarmEditVolumeAuto();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_SET_TIME:
				mNewFragment = new FragmentSetAlarmSetTime();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_STOPWATCH:
				mNewFragment = new FragmentStopwatchMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_TIMER:
				mNewFragment = new FragmentTimerMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_MAIN:
				mNewFragment = new FragmentTimerSettingsMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_VOLUME:
				mNewFragment = new FragmentTimerSettingsVolume();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM:
				mNewFragment = new FragmentPickerAlbum();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST:
				mNewFragment = new FragmentPickerArtist();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST:
				mNewFragment = new FragmentPickerPlaylist();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST:
				mNewFragment = new FragmentPickerInetStream();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK:
				mNewFragment = new FragmentPickerTrack();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN:
				mNewFragment = new FragmentPickerSettingsMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_ALBUM:
				mNewFragment = new FragmentPickerSettingsAlbum();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_ARTIST:
				mNewFragment = new FragmentPickerSettingsArtist();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_PLAYLIST:
				mNewFragment = new FragmentPickerSettingsPlaylistMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO:
				mNewFragment = new FragmentPickerSettingsPlaylistChooseItems();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_TRACK:
				mNewFragment = new FragmentPickerSettingsTrackMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_TRACK_CHOOSE:
				mNewFragment = new FragmentPickerSettingsTrackChooseItems();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SORT_ORDER:
				mNewFragment = new FragmentPickerSettingsSortOrder();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_M:
				mNewFragment = new FragmentPickerSettingsShowHideMain();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_T:
				mNewFragment = new FragmentPickerSettingsShowHideAltType();
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_B:
				mNewFragment = new FragmentPickerSettingsShowHideAltBaudrate();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY:
				mNewFragment = new FragmentSelectCountryMain();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE:
				mNewFragment = new FragmentSelectCountryShowHide();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION:
				mNewFragment = new FragmentSelectRadioStation();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM:
				mNewFragment = new FragmentCreateInetStream();
				break;

			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST:
				mNewFragment = new FragmentSelectTimeList();
				break;

			// Unknown indexes fall back to the same fragment used when there is no intent, so the
			// activity never starts with an empty container.
			default:
				Log.e(TAG, "unknown fragmentIndex:" + lFragmentIndex);
				mNewFragment = new FragmentTimeMain();

				break;
			}
			
			Log.w(TAG, "extendsOnCreate(): mNewFragment=" + mNewFragment);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// add is enough because the container is empty on a fresh start. commit is
			// asynchronous, so the fragment is attached only after this method returns.
			ft.add(lFrameLayout.getId(), mNewFragment).commit();
		}
	}

	@Override
	public void onNewIntent(Intent pNewIntent) {
		super.onNewIntent(pNewIntent);

		Log.d(TAG, "onNewIntent with intent: " + pNewIntent);
		// Replaces the stored intent so later getIntent() calls, such as the one in onBackPressed,
		// see the newest extras. The displayed fragment is not changed here.
		setIntent(pNewIntent);
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		Log.i(TAG, "onConfigurationChanged() mOldOrientation("
				+ mOldOrientation + ") , newConfig.orientation("
				+ pNewConfig.orientation + ")");

		// Example: the stored value is -1 and the new orientation is 1 (portrait), so only 1 is
		// stored. A later callback with 2 (landscape) differs and is not negative, so
		// goToNewFragment runs and 2 is stored.
		if (mOldOrientation != pNewConfig.orientation) {
			if (mOldOrientation >= 0) {
				// All indexes are passed as -1 and both bundles as null, so the target fragment is
				// left entirely to PnBaseActivityUtils.
				PnBaseActivityUtils.goToNewFragment(this, -1, -1, -1, -1, -1,
						-1, null, null, TAG, "onConfigurationChanged");
			}
			mOldOrientation = pNewConfig.orientation;
		} else {
			Log.w(TAG,
					"onConfigurationChanged() something other then orientation changed");
		}

		super.onConfigurationChanged(pNewConfig);
	}

	@Override
	public void onBackPressed() {
		// A return value of 0 means the helper did not navigate, so the default behaviour runs and
		// normally finishes the activity. Any other value means the press was handled.
		int lRet = PnBaseActivityUtils.goToBackOneFragment(this, getIntent(),
				"ClockRadioActivity", "onBackPressed()");
		if (lRet == 0) {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult],requestCode=0x"
				+ Integer.toHexString(requestCode) + ",resultCode="
				+ resultCode + ",data='" + data + "'");

		// Only request code 38935, which the log text ties to the screensaver, returns early for
		// both OK and CANCELED, so super is skipped for it. Code 4660 is logged and then passed on
		// like every other code and every other result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 4660) {
				Log.w(TAG, "[onActivityResult],requestCode=0x"
						+ Integer.toHexString(requestCode) + ",RESULT_OK,data='"
						+ data + "',intent='" + getIntent() + "'");
			} else if (requestCode == 38935) {
				Log.w(TAG,
						"[onActivityResult],requestCode=TAB_TIME_REQUESTCODE_SCREENSAVER,RESULT_OK,data='"
								+ data + "',intent='" + getIntent() + "'");
				return;
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == 4660) {
				Log.w(TAG, "[onActivityResult],requestCode=0x"
						+ Integer.toHexString(requestCode)
						+ ",RESULT_CANCELED,data='" + data + "',intent='"
						+ getIntent() + "'");
			} else if (requestCode == 38935) {
				// cancel screensaver settings means do nothing = just back to
				// clock screen
				Log.w(TAG,
						"[onActivityResult],requestCode=TAB_TIME_REQUESTCODE_SCREENSAVER,RESULT_CANCELED,data='"
								+ data + "',intent='" + getIntent() + "'");
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends one step of volume change to the player service as an explicit intent. startService
	 * creates the service if it is not running and delivers the intent to it.
	 */
	private void changeVolume(final boolean pVolumeUp) {
		Intent lServiceIntent = new Intent(this, PnPlaylistPlayerService.class);

		// The action string comes from the service class, so the service can check it against the
		// same value.
		lServiceIntent.setAction(PnPlaylistPlayerService
				.getActionPnPlaylistPlayerServiceCmdString(this));

		lServiceIntent.putExtra("command", "cmdMessage");
		// 18 = volume up message, 19 = volume down message
		lServiceIntent.putExtra("message", pVolumeUp ? 18 : 19);

		startService(lServiceIntent);
	}

	/**
	 * Stored preference values that make a volume key raise or lower the volume. The preference
	 * for either key may hold either value, so the keys can be swapped.
	 */
	private final static int KEY_BEHAVIOR_VOLUME_UP = 3;
	private final static int KEY_BEHAVIOR_VOLUME_DOWN = 4;

	/**
	 * Returns true when pPrefKey is one of the two volume behaviours, for both the press and the
	 * release. The command is sent only when pResetMode is true. One press and release therefore
	 * changes the volume exactly once, and the press is still consumed, so the key does not also
	 * reach the normal dispatch.
	 */
	private boolean handleKeyEvent(final boolean pResetMode,
			final int pPrefKey) {

		boolean lIsCharHandled = true;

		switch (pPrefKey) {
		case KEY_BEHAVIOR_VOLUME_UP:
			if (pResetMode) {
				changeVolume(true);
			}
			break;

		case KEY_BEHAVIOR_VOLUME_DOWN:
			if (pResetMode) {
				changeVolume(false);
			}
			break;

		// Any other value, such as 0, reports the key as not handled, and the caller passes the
		// event on.
		default:
			lIsCharHandled = false;
			break;
		}

		return lIsCharHandled;
	}

	/**
	 * 0 matches no case in handleKeyEvent, so a key set to it keeps its normal behaviour even
	 * while the radio is on.
	 */
	private final static int KEY_BEHAVIOR_NONE = 0;

	/**
	 * consume KEY_VOLUME_DOWN & KEY_VOLUME_UP if RadioIsOn
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent pEvent) {
		// Starts as true so that the early returns below report the event as consumed.
		boolean lConsumeEvent = true;

		Log.d(TAG, "[dispatchKeyEvent]");

		// While the radio is off, every key, volume keys included, goes through the normal
		// dispatch unchanged.
		if (FragmentTimeMainUtils.getRadioIsOn() == false) {
			lConsumeEvent = super.dispatchKeyEvent(pEvent);
		} else {
			int lAction = pEvent.getAction();

			// Only ACTION_UP triggers the volume command. ACTION_DOWN and any other action are
			// consumed without sending anything.
			boolean lResetMode = (lAction == KeyEvent.ACTION_UP) ? true
					: false;

			switch (pEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Example: with no stored value the default is 4, so volume down lowers the
				// volume. If the stored value is 3, this key raises it instead. If it is 0, the
				// key falls through to the normal dispatch.
				int lPrefKeyVolumeDn = PnUtilPref.getIntPref(this,
						"AlarmSettingsAdvancedKeyVolumeDnIntPref", // key
						KEY_BEHAVIOR_VOLUME_DOWN); // default
				if (handleKeyEvent(lResetMode, lPrefKeyVolumeDn)) {
					return lConsumeEvent;
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				int lPrefKeyVolumeUp = PnUtilPref.getIntPref(this,
						"AlarmSettingsAdvancedKeyVolumeUpIntPref", // key
						KEY_BEHAVIOR_VOLUME_UP); // default
				if (handleKeyEvent(lResetMode, lPrefKeyVolumeUp)) {
					return lConsumeEvent;
				}
				break;

			default:
				break;
			}

			// Reached for keys other than the two volume keys, and for volume keys whose
			// preference selects no behaviour.
			lConsumeEvent = super.dispatchKeyEvent(pEvent);
		}

		return lConsumeEvent;
	}
}
