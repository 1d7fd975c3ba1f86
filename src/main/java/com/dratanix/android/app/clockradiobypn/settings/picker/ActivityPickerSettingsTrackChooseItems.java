/*
 * Shows the track item chooser as a one-page ViewPager whose only page is
 * TrackChooseItemsFragment, supplied by SettingsPagerAdapter. selectedTab tracks the page index.
 * onCreate seeds it from saved state and lets an intent extra override it. initPager then builds
 * the adapter, and selectTab adds the fragment and selects that index. onPageSelected updates the
 * index and notifies tab listeners. onSaveInstanceState writes the index out so a recreated
 * activity shows the same page.
 */
package com.dratanix.android.app.clockradiobypn.settings.picker;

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

public class ActivityPickerSettingsTrackChooseItems extends BaseSettingsActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Page-change listeners; any null entry is skipped during notification.
	 */
	private ArrayList<TrackChooseItemsTabListener> tabListeners = new ArrayList<ActivityPickerSettingsTrackChooseItems.TrackChooseItemsTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface TrackChooseItemsTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * Sets up the action bar only while the field is unset, then ensures the adapter has its one
	 * fragment and moves the pager to the index.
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
				pagerAdapter.addTab(TrackChooseItemsFragment.class, 0);
			}
			// The index is forwarded as given; with a single tab, 0 is the track item page.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActPickerSettTrackChIt", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (TrackChooseItemsTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * Depends on selectedTab being set by onCreate first, since selectTab below reads it.
	 */
	private void initPager() {
		// Setting the layout first makes the pager available to findViewById below.
		setContentView(R.layout.activity_picker_settings_track_choose_items);

		// Guards against attaching a second adapter if this runs again in the same instance.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.picker_settings_track_choose_items_pager);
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
		// Stored so onSaveInstanceState can return to this page after recreation.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActPickerSettTrackChIt", "[onActivityResult] requestCode=" + requestCode + ",resultCode="
				+ resultCode
				+ ",data=" + data);

		// Only request code 1 together with RESULT_OK calls recreate; every other combination,
		// such as code 1 with RESULT_CANCELED, reaches the base class.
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

		// The intent extra checked below has priority, so a saved 0 and an extra of 1 produce
		// selectedTab 1.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("picker_settings_track_choose_items_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.picker.settings.track.choose.items.select.tab", -1);
			// Without the extra getIntExtra returns -1, and the earlier index stands.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActPickerSettTrackChIt", "onNewIntent with intent: " + intent);

		// Later getIntent calls now return this intent rather than the launch one.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.picker.settings.track.choose.items.select.tab",
				-1);
		// Moves the pager directly, without assigning selectedTab the way onCreate does.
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
		// The Up button finishes with RESULT_CANCELED so a waiting caller gets a cancel; other
		// items go to the base class.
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
		// The key matches the one read in onCreate; if they differ, the page is not restored after
		// recreation.
		outState.putInt("picker_settings_track_choose_items_selected_tab", selectedTab);
	}

}
