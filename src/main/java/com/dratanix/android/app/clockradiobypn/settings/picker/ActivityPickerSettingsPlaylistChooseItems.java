/*
 * Hosts the playlist item chooser as a one-page ViewPager whose single page is
 * PlaylistChooseItemsFragment, supplied by SettingsPagerAdapter. selectedTab holds the page index.
 * onCreate restores it from saved state, lets an intent extra override it, and then calls
 * initPager to build the adapter. That adapter is filled and positioned by selectTab.
 * onPageSelected keeps the index current and notifies tab listeners. onSaveInstanceState saves the
 * index so recreation lands on the same page.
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

public class ActivityPickerSettingsPlaylistChooseItems extends BaseSettingsActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Receivers notified on each page change; null entries are skipped.
	 */
	private ArrayList<PlaylistChooseItemsTabListener> tabListeners = new ArrayList<ActivityPickerSettingsPlaylistChooseItems.PlaylistChooseItemsTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface PlaylistChooseItemsTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * Action bar setup happens only while the field is null; after that the method adds the
	 * fragment to an empty adapter and selects the index it is given.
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
				pagerAdapter.addTab(PlaylistChooseItemsFragment.class, 0);
			}
			// The index is forwarded unchanged; after the single addTab, 0 is the playlist item
			// page.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActPickerSettPlaylChIt", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (PlaylistChooseItemsTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * Must follow the selectedTab setup in onCreate, since selectTab below reads that field.
	 */
	private void initPager() {
		// The layout must be in place before the pager can be looked up by id.
		setContentView(R.layout.activity_picker_settings_playlist_choose_items);

		// Keeps a repeated call in the same instance from attaching a second adapter.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.picker_settings_playlist_choose_items_pager);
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
		// This value is what onSaveInstanceState persists, so recreation reopens this page.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActPickerSettPlaylChIt", "[onActivityResult] requestCode=" + requestCode + ",resultCode="
				+ resultCode
				+ ",data=" + data);

		// Only a successful request code 1 leads to recreate; for example, code 1 with
		// RESULT_CANCELED goes to super as every other case does.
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

		// Overridden below by any intent extra, so a saved 2 and an extra of 0 give selectedTab 0.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("picker_settings_playlist_choose_items_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.picker.settings.playlist.choose.items.select.tab", -1);
			// An absent extra yields the -1 default and leaves the earlier index untouched.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActPickerSettPlaylChIt", "onNewIntent with intent: " + intent);

		// Later getIntent calls see this intent rather than the original launch intent.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.picker.settings.playlist.choose.items.select.tab",
				-1);
		// The pager is switched directly, and selectedTab is not assigned here as it is in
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
		// Up ends the screen with RESULT_CANCELED so a waiting caller sees a cancel; other items
		// fall to the base class.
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
		// Must match the key read in onCreate exactly for the tab to come back after recreation.
		outState.putInt("picker_settings_playlist_choose_items_selected_tab", selectedTab);
	}

}
