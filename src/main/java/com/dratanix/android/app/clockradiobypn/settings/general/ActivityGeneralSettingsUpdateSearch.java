/*
 * Hosts a one-page settings screen whose only page is UpdateSearchFragment, shown in a ViewPager
 * through SettingsPagerAdapter. The page index lives in selectedTab. onCreate takes it from saved
 * state and lets an intent extra override it. initPager then builds the adapter, and selectTab
 * adds the fragment and moves to that index. Page changes arrive at onPageSelected, which records
 * the index and passes it to the tab listeners. onSaveInstanceState writes the index back so a
 * recreated activity reopens on the same page.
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

public class ActivityGeneralSettingsUpdateSearch extends
		BaseSettingsActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Receivers of page-change notifications; null entries are allowed and skipped by
	 * notifyTabListeners.
	 */
	private ArrayList<UpdateSearchTabListener> tabListeners = new ArrayList<ActivityGeneralSettingsUpdateSearch.UpdateSearchTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface UpdateSearchTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * Sets up the action bar only on the first call that finds it unset, then makes sure the
	 * adapter holds its single fragment before moving the pager to the requested index.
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
				pagerAdapter.addTab(UpdateSearchFragment.class, 0);
			}
			// The index is passed on as given; with one tab added, a value of 0 shows the
			// update-search page.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActGeneralSettingsUpdS", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (UpdateSearchTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * Must run after onCreate has settled selectedTab, because that field is read when the adapter
	 * is first built.
	 */
	private void initPager() {
		// The layout is set first so the pager can be found by its id below.
		setContentView(R.layout.activity_general_settings_update_search);

		// Keeps a second call in the same instance from building another adapter over the same
		// pager.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.general_settings_update_search_pager);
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
		// Keeping this field current lets onSaveInstanceState restore the page after recreation.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActGeneralSettingsUpdS", "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode
				+ ",data=" + data);

		// Only a successful result for request code 1 recreates the activity; for example, request
		// code 1 with RESULT_CANCELED goes to the base class like every other case.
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

		// The intent extra read next overrides this value, so a saved 0 with an extra of 2 yields
		// selectedTab 2.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("general_settings_update_search_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.general.settings.update.search.select.tab", -1);
			// -1 is the default when the extra is absent, so an absent extra never overrides.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActGeneralSettingsUpdS", "onNewIntent with intent: " + intent);

		// Replaces the stored intent so later getIntent calls see this one, not the launch intent.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.general.settings.update.search.select.tab",
				-1);
		// This moves the pager directly and does not write selectedTab itself, unlike the path in
		// onCreate.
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
		// The Up button ends the screen with RESULT_CANCELED, so a caller waiting for a result
		// sees a cancel; other items go to the base class.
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
		// Uses the same key onCreate reads; the two strings must match for the tab to survive
		// recreation.
		outState.putInt("general_settings_update_search_selected_tab", selectedTab);
	}

}
