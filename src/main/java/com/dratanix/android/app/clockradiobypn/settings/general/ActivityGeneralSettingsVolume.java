/*
 * Presents the volume settings as a one-page ViewPager whose single page is
 * VolumeSettingsFragment, managed by SettingsPagerAdapter. selectedTab carries the current page
 * index. onCreate fills it from saved state and then from an optional intent extra, and initPager
 * builds the adapter and calls selectTab to add the fragment and show that index. onPageSelected
 * keeps the field current and notifies tab listeners. onSaveInstanceState stores the field so
 * recreation returns to the same page.
 */
package com.dratanix.android.app.clockradiobypn.settings.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.app.clockradiobypn.settings.BaseSettingsActivity;
import com.dratanix.android.app.clockradiobypn.settings.SettingsPagerAdapter;

import java.util.ArrayList;

public class ActivityGeneralSettingsVolume extends BaseSettingsActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Listeners told of each page change; null entries are skipped when notifying.
	 */
	private ArrayList<VolumeTabListener> tabListeners = new ArrayList<ActivityGeneralSettingsVolume.VolumeTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface VolumeTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * The action bar is set up only while the field is still null, so repeated calls do not repeat
	 * that setup; the fragment is added only to an empty adapter before the page is selected.
	 */
	private void selectTab(int index) {

		if (actionBar == null) {
			actionBar = g();
			if (actionBar != null) {
				actionBar.c(21);
				actionBar.b(R.drawable.ic_tab_clock);
				actionBar.b();
			}
		}

		if (pagerAdapter != null) {
			// add the fragment if the adapter has none yet
			if (pagerAdapter.getTabCount() == 0) {
				pagerAdapter.addTab(VolumeSettingsFragment.class, 0);
			}
			// With one tab present, index 0 is the volume page; the value is passed through as
			// given.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActGeneralSettingsVol", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (VolumeTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * Relies on selectedTab already holding the saved or requested index, which onCreate sets
	 * before calling this.
	 */
	private void initPager() {
		// The content view has to exist before findViewById can return the pager.
		setContentView(R.layout.activity_general_settings_volume);

		// Prevents a second adapter from being attached if this runs again in the same instance.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.general_settings_volume_pager);
			pager.setOffscreenPageLimit(1);
			pager.a(this);
			pager.setAccessibilityDelegate(null);

			pagerAdapter = new SettingsPagerAdapter(this, pager, e());

			selectTab(selectedTab);

		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// nothing to do here
	}

	@Override
	public void onPageSelected(int position) {
		// Recording the position here is what onSaveInstanceState later persists.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActGeneralSettingsVol", "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode
				+ ",data=" + data);

		// Request code 1 with RESULT_OK rebuilds the activity via recreate; any other code or
		// result goes to the base class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				recreate();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A launch extra read below takes priority over this, so a saved 1 with an extra of 0
		// gives selectedTab 0.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("general_settings_volume_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.general.settings.volume.select.tab", -1);
			// getIntExtra returns -1 when the extra is missing, which leaves the saved or default
			// index in place.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActGeneralSettingsVol", "onNewIntent with intent: " + intent);

		// Later getIntent calls see this intent instead of the one the activity was started with.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.general.settings.volume.select.tab",
				-1);
		// The pager is moved directly here, without assigning selectedTab as onCreate does.
		if (selectTab != -1) {
			if (pagerAdapter != null) {
				pagerAdapter.setCurrentTab(selectTab);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;

		switch (item.getItemId()) {
		// Up finishes with RESULT_CANCELED so a waiting caller sees a cancel; other items are left
		// to the base class.
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			returnValue = true;
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate, or the page is lost on recreation.
		outState.putInt("general_settings_volume_selected_tab", selectedTab);
	}

}
