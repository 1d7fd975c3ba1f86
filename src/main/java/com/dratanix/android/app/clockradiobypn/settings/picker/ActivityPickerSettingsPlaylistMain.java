/*
 * Presents the main playlist picker settings as a single page, PlaylistMainFragment, in a
 * ViewPager backed by SettingsPagerAdapter. The page index is kept in selectedTab. onCreate takes
 * it from saved state and then from an optional intent extra. It then calls initPager, which
 * creates the adapter and hands the index to selectTab to add the fragment and show that page.
 * Page changes flow through onPageSelected to the tab listeners. onSaveInstanceState preserves the
 * index for recreation.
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

public class ActivityPickerSettingsPlaylistMain extends BaseSettingsActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Listeners informed of page changes; null entries are skipped, not called.
	 */
	private ArrayList<PlaylistMainTabListener> tabListeners = new ArrayList<ActivityPickerSettingsPlaylistMain.PlaylistMainTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface PlaylistMainTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * The action bar is set up only on the first call that finds it null; the method then adds the
	 * single fragment to an empty adapter and moves to the index.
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
				pagerAdapter.addTab(PlaylistMainFragment.class, 0);
			}
			// Passed through unchanged; after the one addTab, index 0 is the playlist main page.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActPickerSettPlaylMain", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (PlaylistMainTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * onCreate must set selectedTab before this runs, because selectTab below uses it.
	 */
	private void initPager() {
		// The layout must be set first or the pager lookup below cannot find the view.
		setContentView(R.layout.activity_picker_settings_playlist_main);

		// Avoids creating a second adapter if this is called again in the same instance.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.picker_settings_playlist_main_pager);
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
		// Keeping the index here lets onSaveInstanceState restore this page later.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActPickerSettPlaylMain", "[onActivityResult] requestCode=" + requestCode + ",resultCode="
				+ resultCode
				+ ",data=" + data);

		// Request code 1 with RESULT_OK recreates the activity; any other pairing of code and
		// result is passed to the base class.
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

		// An intent extra read next overrides this value; for example, a saved 1 with an extra of
		// 2 ends as selectedTab 2.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("picker_settings_playlist_main_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.picker.settings.playlist.main.select.tab", -1);
			// -1 comes back when the extra is missing, so the saved or default index is kept.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActPickerSettPlaylMain", "onNewIntent with intent: " + intent);

		// Swaps in the new intent so later getIntent calls return it.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.picker.settings.playlist.main.select.tab", -1);
		// Selects the page on the pager directly, without setting selectedTab as onCreate does.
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
		// Up finishes with RESULT_CANCELED, reported to a caller waiting for a result; other items
		// go to the base class.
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
		// Same key as the read in onCreate; both must agree for the page to be restored.
		outState.putInt("picker_settings_playlist_main_selected_tab", selectedTab);
	}

}
