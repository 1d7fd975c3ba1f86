/*
 * Runs the clock screen's lifecycle. onCreateView builds FragmentTimeMainView from the free or pro
 * layout, onActivityCreated builds FragmentTimeMainLogic once the base activity data is valid, and
 * the later callbacks forward to that logic. While resumed, it takes returned picker and time-list
 * results before the logic refreshes, listens for date, midnight, battery and player broadcasts,
 * and keeps a midnight RTC alarm chained one day ahead. Menu items reach the other screens through
 * PnBaseActivityUtils.goToNewFragment. In the pro build, a licence answer other than LICENSED
 * leads through the not-allowed screen to finishing the activity.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.generalsetting.FragmentGeneralSettingsTabChoiceLogic;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNFreeOrProVersion;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;
import com.google.android.vending.licensing.LicenseChecker;

import java.util.Calendar;

/**
 * Fragment 16, the clock screen. It owns the view wrapper and the logic object, forwards the
 * lifecycle to the logic, takes the results of the screens the logic starts, follows the date,
 * battery and player broadcasts while shown, and offers the other screens in its options menu.
 * The pro variant checks its licence here.
 */
public class FragmentTimeMain extends Fragment {

	// TAG for logging
	public static final String TAG = "FragmentTimeMain";

	/**
	 * The full action is the package name plus this suffix, as with the actions in Alarms.
	 */
	private static final String ACTION_MIDNIGHT = ".FragmentTimeMainMidnight";

	/**
	 * Request code of the alarm that sends the midnight action. The PendingIntent is the same on
	 * every call, so setting it again replaces the earlier alarm.
	 */
	private static final int MIDNIGHT_REQUEST_CODE = 0;

	// Index the radio-off time picker is opened with (FragmentTimeMainLogic) and returns with
	private static final int SELECT_TIME_RET_IX_RADIO_OFF_TIME = 6;

	/** Menu item id of the timer, which the menu resource does not hold: its fragment index. */
	private static final int MENU_ITEM_FRAGMENT_TIMER = 80;

	// Pointer to parent activity
	private Activity mActivity;
	/**
	 * Holds the return bundle and the alarm id of the screen's start; handleReturnResult reads
	 * mReturnBundle and clears it.
	 */
	private PnBaseActivityData mPnBaseActivityData;

	// The following variables are initialized in onCreateView() and onActivityCreated()
	private FragmentTimeMainView mFragmentTimeMainView = null;
	/**
	 * Stays null when the base activity data fails, which is why onDestroy checks it.
	 */
	private FragmentTimeMainLogic mFragmentTimeMainLogic = null;

	// Pro variant only: set when the licence check has registered it, unregistered on its answer
	// or in onDestroy()
	private BroadcastReceiver mLicenseStateReceiver = null;

	public static String getActionMidnightString(Context context)
	{ return context.getPackageName() + ACTION_MIDNIGHT; }

	/**
	 * Sets the broadcast of the midnight action at the next local midnight. The clock sets it when
	 * shown; the clock and the screensaver set the next one when they receive it, so the date
	 * follows through the night while either is shown.
	 */
	static void setNextMidnightAlarm(Context context) {
		Calendar c = Calendar.getInstance();
		// The day is added before the fields are cleared, so any call during a day points at the
		// start of the next day. Example: 23:10 on the 5th gives 00:00:00.000 on the 6th, and
		// 00:00:01 on the 6th gives the 7th.
		c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(getActionMidnightString(context));
		// Flags 0: the intent has no extras to refresh, and every call gets the same
		// PendingIntent, so set() replaces any earlier midnight alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, MIDNIGHT_REQUEST_CODE, intent, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC, not RTC_WAKEUP: the date only needs to be right when the screen is looked at. From
		// KitKat on, set() may deliver late, so the exact form is used where it exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC, c.getTimeInMillis(), sender);
		} else {
			am.set(AlarmManager.RTC, c.getTimeInMillis(), sender);
		}
		Log.v(TAG, "setNextMidnightAlarm() " + Log.formatTime(c.getTimeInMillis()));
	}

	// Date, battery and player broadcasts while the clock is shown (onResume to onPause)
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "[onReceive]: action=" + action + ", intent=" + intent);

			if (Intent.ACTION_DATE_CHANGED.equals(action) || getActionMidnightString(context).equals(action)) {
				// Either action means a new day. The next midnight alarm is set here so the chain
				// goes on for as long as the receiver is registered.
				FragmentTimeMainUtils.refreshDate(context, mFragmentTimeMainView.mTime, mFragmentTimeMainView.mDate, -1);
				setNextMidnightAlarm(context);
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// Battery extras default to 0 when absent.
				int plugged = intent.getIntExtra("plugged", 0);
				int level = intent.getIntExtra("level", 0);

				FragmentTimeMainUtils.handleBatteryUpdate(context, mFragmentTimeMainView.mBatteryDisplay, plugged, level, -1);

				// the plugged state may have changed, so recompute the wake lock
				FragmentTimeMainUtils.recalcWakeLock(mActivity, true);
			} else if (PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(context).equals(action)) {
				// -1 when the extra is absent; the last argument below is true when the radio is
				// not on.
				int id = intent.getIntExtra("id", -1);

				FragmentTimeMainUtils.actionPnPlaylistIsKilled(mActivity, mFragmentTimeMainView, id, !FragmentTimeMainUtils.getRadioIsOn());
				FragmentTimeMainUtils.refreshRadioPlaying(context, mFragmentTimeMainView.mRadioPlaying, -1);
			} else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(context).equals(action)) {
				int notifyCode = intent.getIntExtra("notifyCode", -1);
				long id = intent.getLongExtra("id", -1);
				boolean playing = intent.getBooleanExtra("isPlaying", false);
				// -1 when absent, which also keeps the write-back below from running.
				int volumePct100 = intent.getIntExtra("volumePct100", -1);
				Log.d(TAG, "notifyCode=" + notifyCode + ",id=" + id + ",playing=" + playing + ",volumePct100=" + volumePct100);

				if (playing) {
					FragmentTimeMainUtils.setPnPlaylistItem((PnPlaylistItem) intent.getParcelableExtra("currentItem"));

					// Only positive volumes are written back to the radio alarm, as the
					// screensaver does.
					if (volumePct100 > 0) {
						DbAlarm lAlarm = FragmentTimeMainUtils.getRadioPlayingAlarm();
						lAlarm.mDbAlarmConfig.mVolumePct100 = volumePct100;
						// The new volume goes into the alarm row through Alarms.setAlarm, which
						// also reschedules the alert.
						Alarms.setAlarm(mActivity, lAlarm);
					}
				} else {
					// A stop clears the stored item before the radio display is refreshed.
					FragmentTimeMainUtils.setPnPlaylistItem(null);
				}

				FragmentTimeMainUtils.refreshRadioPlaying(context, mFragmentTimeMainView.mRadioPlaying, -1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		// Kept in a field because the receivers and later callbacks all use mActivity.
		mActivity = getActivity();
		// The clock is the top screen: no "to previous fragment"-button
		if (mActivity != null && mActivity.getActionBar() != null) {
			mActivity.getActionBar().setDisplayHomeAsUpEnabled(false);
			mActivity.getActionBar().setIcon(R.drawable.pn_clockradiobypn_tab_icon_time);
		}

		// The free layout holds the ad views, the pro layout does not.
		int layoutResId = PNFreeOrProVersion.IsAFreeVersion(mActivity) ? R.layout.fragment_time_classic_free : R.layout.fragment_time_classic_pro;
		// The view wrapper must exist before onActivityCreated builds the logic on it.
		mFragmentTimeMainView = new FragmentTimeMainView(mActivity, inflater.inflate(layoutResId, container, false));

		return mFragmentTimeMainView.mView;
	}

	/**
	 * The logic object is only built after the base activity data is created successfully. On
	 * failure the activity is finished and mFragmentTimeMainLogic stays null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (!ret) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("
					+ (mPnBaseActivityData.mSendBundle != null ? false : true) + ")mPnBaseActivityData.mSendBundle == null");
			mActivity.setResult(Activity.RESULT_CANCELED); // cancel current Activity and it's Fragment
			mActivity.finish();
			// Returning here leaves mFragmentTimeMainLogic null while the activity finishes, and
			// no menu or licence check is set up.
			return;
		}

		// The options menu is switched on only after the logic exists.
		mFragmentTimeMainLogic = new FragmentTimeMainLogic(mActivity, mFragmentTimeMainView);
		setHasOptionsMenu(true); // (re-)activate the On<menu>()-callback functions()
		mFragmentTimeMainLogic.onActivityCreated();

		if (PNFreeOrProVersion.IsAProVersion(mActivity)) {
			checkLicense();
		}
	}

	/**
	 * Pro variant only. The callback stores the answer and broadcasts LICENSE_STATE_CHANGED; the
	 * receiver reads the stored state and shows the not-allowed screen for anything but LICENSED;
	 * the program closes when that screen comes back (Exit, Buy or back).
	 * The receiver is registered before the check, because the answer may come at once.
	 */
	private void checkLicense() {
		// Kept in a field so onDestroy can unregister it if no answer has come by then.
		mLicenseStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// One answer per check: an earlier clock still in the back stack does not take a
				// later clock's answer.
				mActivity.unregisterReceiver(this);
				// Cleared right after unregistering, so onDestroy does not unregister the same
				// receiver a second time, which would throw.
				mLicenseStateReceiver = null;
				// The answer is read from the stored preference, not from the broadcast intent.
				int licenseState = PnUtilPref.getIntPref(context, PNFreeOrProVersion.PREF_NAME_LICENSE_STATE, PNFreeOrProVersion.PREF_DEFAULT_LICENSE_STATE);
				Log.w(TAG, "[mLicenseStateReceiver] licenseState=" + licenseState);

				if (licenseState != PNFreeOrProVersion.LICENSED) {
					Intent notAllowed = new Intent(mActivity, FragmentTimeLicenseNotAllowedActivity.class);
					notAllowed.putExtra(FragmentTimeLicenseNotAllowedActivity.EXTRA_LICENSE_STATE, licenseState);
					// The result comes back in onActivityResult under LICENSE_REQUEST_CODE.
					startActivityForResult(notAllowed, PNFreeOrProVersion.LICENSE_REQUEST_CODE);
				}
			}
		};
		mActivity.registerReceiver(mLicenseStateReceiver, new IntentFilter(PNFreeOrProVersion.LICENSE_STATE_CHANGED_ACTION));

		new LicenseChecker(mActivity).checkAccess(new FragmentTimeLicenseCheckerCallback(mActivity));
	}

	/**
	 * Must run before onResume: FragmentTimeMainUtils.onStart loads the radio alarm that the
	 * results handled in onResume update.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "[onStart]");

		mFragmentTimeMainLogic.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "[onResume]");

		// The results go first, so the logic's refresh below shows them.
		handleReturnResult();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		// This is the action that setNextMidnightAlarm's broadcast carries.
		filter.addAction(getActionMidnightString(mActivity));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(mActivity));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(mActivity));
		// Registered in onResume and unregistered in onPause, so the pair must stay in these two
		// callbacks.
		mActivity.registerReceiver(mIntentReceiver, filter);

		// Set on every resume; because it is the same PendingIntent, each resume replaces the
		// pending alarm instead of adding one.
		setNextMidnightAlarm(mActivity);

		// A false return from the logic finishes the activity with RESULT_OK.
		if (!mFragmentTimeMainLogic.onResume()) {
			mActivity.setResult(Activity.RESULT_OK); // finish current Activity and it's Fragment
			mActivity.finish();
		}
	}

	/**
	 * Takes what the screens started by the logic returned (the model is
	 * FragmentTimeSettingsMainLogic.onResume): 97 to 101 from the picker opened for the radio
	 * alarm, 160 from the radio-off time list. A result is taken once; the next resume of this
	 * fragment does not take it again.
	 */
	private void handleReturnResult() {
		Bundle returnBundle = mPnBaseActivityData.mReturnBundle;
		if (returnBundle == null) {
			return;
		}
		// The bundle is cleared before the switch, so even an unknown returnResult is used up.
		mPnBaseActivityData.mReturnBundle = null;

		int returnResult = returnBundle.getInt("returnResult");
		switch (returnResult) {
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM:
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST:
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST:
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST:
			case PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK: {
				// The alarm id comes from the activity data this screen was opened with, not from
				// the returned bundle.
				int lAlarmId = mPnBaseActivityData.mDbAlarmId;
				// Both default to -1 when the keys are absent and are passed on as read.
				int lAlarmType = returnBundle.getInt("alarmType", -1);
				long lAlarmCursorId = returnBundle.getLong("alarmCursorId", -1);

				Log.d(TAG, "[handleReturnResult] FRAGMENT_IX_PICKER_..: lAlarmId=" + lAlarmId
						+ ",lAlarmType=" + lAlarmType + ",lAlarmCursorId=" + lAlarmCursorId);

				// A negative id means there is no alarm to update, so the result is ignored.
				if (lAlarmId < 0) {
					break;
				}
				FragmentTimeMainUtils.updateRadioPlayingAlarm(mActivity, mFragmentTimeMainView, lAlarmId, lAlarmType, lAlarmCursorId);
				break;
			}

			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST: {
				// A cancel returns no time, read as -1.
				long lTime = returnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1);
				// ix tells which request the time list answered; only the radio-off index is
				// handled, and other indexes are dropped.
				int ix = returnBundle.getInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, -1);

				Log.d(TAG, "[handleReturnResult] FRAGMENT_IX_SELECT_TIME_LIST: lTime=" + lTime + ",ix=" + ix);

				// Example: lTime 1800000 with ix 6 updates the radio-off time, while lTime -1
				// (cancel) or ix 2 changes nothing.
				if ((lTime >= 0) && (ix == SELECT_TIME_RET_IX_RADIO_OFF_TIME)) {
					FragmentTimeMainUtils.updateRadioKillerTime(mActivity, lTime);
				}
				break;
			}

			default:
				Log.e(TAG, "[handleReturnResult] Invalid returnResult=" + returnResult);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d(TAG, "[onPause]");

		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws.
		mActivity.unregisterReceiver(mIntentReceiver);

		mFragmentTimeMainLogic.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "[onStop]");

		mFragmentTimeMainLogic.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Guards a save that comes before onActivityCreated has created the data; the data is
		// written before super saves its own state.
		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// The null checks cover the failure path where onActivityCreated finished the activity
		// before the logic was built and the licence check was made.
		if (mFragmentTimeMainLogic != null) {
			mFragmentTimeMainLogic.onDestroy();
		}
		if (mLicenseStateReceiver != null) {
			// Still set only when no licence answer came, since the receiver clears the field
			// after unregistering itself.
			mActivity.unregisterReceiver(mLicenseStateReceiver);
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the not-allowed screen returns, the activity is closed; other request codes
		// only reach super.
		if (requestCode == PNFreeOrProVersion.LICENSE_REQUEST_CODE) {
			mActivity.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		int ret;

		int itemId = item.getItemId();
		if (itemId == R.id.pn_menu_item_fragment_alarm) {
			ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* fragment */ PnBaseActivityUtils.FRAGMENT_IX_ALARM,
					/* dbAlarmId */ -9,
					/* dbAlarmIdIs */ -9,
					/* genSettCode */ -9,
					/* backCode */ -9,
					/* returnCode */ -9,
					/* returnBundle */ null,
					/* sendBundle */ null,
					TAG, "onOptionsItemSelected(): pn_menu_item_fragment_alarm");
			// A non-zero return is only logged; the item still counts as handled.
			if (ret != 0) {
				Log.e(TAG, "onOptionsItemSelected(): pn_menu_item_fragment_alarm: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		} else if (itemId == R.id.pn_menu_item_fragment_stopwatch) {
			ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* fragment */ PnBaseActivityUtils.FRAGMENT_IX_STOPWATCH,
					/* dbAlarmId */ -9,
					/* dbAlarmIdIs */ -9,
					/* genSettCode */ -9,
					/* backCode */ -9,
					/* returnCode */ -9,
					/* returnBundle */ null,
					/* sendBundle */ null,
					TAG, "onOptionsItemSelected(): pn_menu_item_fragment_stopwatch");
			if (ret != 0) {
				Log.e(TAG, "onOptionsItemSelected(): pn_menu_item_fragment_stopwatch: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		} else if (itemId == R.id.pn_menu_item_general_settings) {
			// Back from the general settings goes to the screen passed as genSettCode: this one.
			ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* fragment */ PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					/* dbAlarmId */ -9,
					/* dbAlarmIdIs */ -9,
					/* genSettCode */ PnBaseActivityUtils.FRAGMENT_IX_TIME,
					/* backCode */ -9,
					/* returnCode */ -9,
					/* returnBundle */ null,
					/* sendBundle */ null,
					TAG, "onOptionsItemSelected(): pn_menu_item_general_settings");
			if (ret != 0) {
				Log.e(TAG, "onOptionsItemSelected(): pn_menu_item_general_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		} else if (itemId == R.id.pn_menu_item_time_settings) {
			// As the general settings open it: the radio alarm 1, and back (backCode) to this screen.
			ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* fragment */ PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN,
					/* dbAlarmId */ 1,
					/* dbAlarmIdIs */ -1,
					/* genSettCode */ -9,
					/* backCode */ PnBaseActivityUtils.FRAGMENT_IX_TIME,
					/* returnCode */ -9,
					/* returnBundle */ null,
					/* sendBundle */ null,
					TAG, "onOptionsItemSelected(): pn_menu_item_time_settings");
			if (ret != 0) {
				Log.e(TAG, "onOptionsItemSelected(): pn_menu_item_time_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		} else if (itemId == MENU_ITEM_FRAGMENT_TIMER) {
			// Same argument order as the labelled calls above.
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_TIMER, -9, -9, -9, -9, -9, null, null,
					TAG, "onOptionsItemSelected(): timer");
			if (ret != 0) {
				Log.e(TAG, "onOptionsItemSelected(): timer: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		} else {
			// Unknown items go to the superclass so other handlers can still act on them.
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Called only because setHasOptionsMenu(true) was set on successful activity creation.
		inflater.inflate(R.menu.pn_time_list_menu, menu);
		// Added in code after the inflate, with no order value, and titled with the timer tab
		// text.
		menu.add(Menu.NONE, MENU_ITEM_FRAGMENT_TIMER, Menu.NONE, R.string.pn_timer_tab_title);
		// The tab choices: bit 0 the time tab, bit 1 the alarm tab, as the general settings read them.
		int tabChoices = PnUtilPref.getIntPref(mActivity, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, FragmentGeneralSettingsTabChoiceLogic.PREF_DEFAULT);
		// Example: tabChoices 1 shows time settings and hides the alarm item, 3 shows both, and 0
		// hides both.
		menu.findItem(R.id.pn_menu_item_time_settings).setVisible((tabChoices & 1) != 0);
		menu.findItem(R.id.pn_menu_item_fragment_alarm).setVisible((tabChoices & 2) != 0);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
