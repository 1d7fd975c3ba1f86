/*
 * Shows the main picker settings as a single page, PickerMainFragment, hosted in a ViewPager
 * through SettingsPagerAdapter. The current page index is held in selectedTab. onCreate restores
 * it from saved state and lets an intent extra replace it, then initPager creates the adapter and
 * selectTab adds the fragment and shows that index. When the pager reports a new page,
 * onPageSelected stores it and informs the tab listeners. onSaveInstanceState saves it for
 * recreation.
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

public class ActivityPickerSettingsMain extends BaseSettingsActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Page-change receivers; a null entry is ignored rather than called.
	 */
	private ArrayList<PickerMainTabListener> tabListeners = new ArrayList<ActivityPickerSettingsMain.PickerMainTabListener>();

	private SettingsPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private int selectedTab;

	public interface PickerMainTabListener {
		public void onTabSelected(int tab);
	}

	/**
	 * Configures the action bar only while it is still unset, then adds the lone fragment if the
	 * adapter is empty and switches to the given index.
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
				pagerAdapter.addTab(PickerMainFragment.class, 0);
			}
			// Index 0 is the only page after the single addTab; the value reaches the adapter
			// unchanged.
			pagerAdapter.setCurrentTab(index);
		} else {
			Log.e("ActPickerSettingsMain", "mSettingsPagerAdapter == null");
		}
	}

	private void notifyTabListeners() {
		for (PickerMainTabListener tabListener : tabListeners) {
			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

	/**
	 * Reads selectedTab through selectTab, so onCreate must settle that field before calling this.
	 */
	private void initPager() {
		// Setting the layout first is what lets the pager lookup below succeed.
		setContentView(R.layout.activity_picker_settings_main);

		// Stops a repeated call in the same instance from building a second adapter.
		if (pagerAdapter == null) {
			// setup PagerAdapter
			ViewPager pager = (ViewPager) findViewById(R.id.picker_settings_main_pager);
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
		// Stored so onSaveInstanceState can bring the same page back after recreation.
		selectedTab = position;
		notifyTabListeners();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// nothing to do here
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ActPickerSettingsMain", "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode
				+ ",data=" + data);

		// Only request code 1 with RESULT_OK triggers recreate; request code 1 with any other
		// result, and every other code, is handed to the base class.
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

		// The intent extra checked next wins over this value, so a saved 0 and an extra of 1 end
		// as selectedTab 1.
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState
					.getInt("picker_settings_main_selected_tab", 0);
		} else {
			selectedTab = 0;
		}

		final Intent intent = getIntent();
		if (intent != null) {
			// check if we should select a tab
			int selectTab = intent.getIntExtra(
					"bypn.clockradio.picker.settings.main.select.tab", -1);
			// -1 is the fallback for a missing extra, so without the extra the earlier value
			// stays.
			if (selectTab != -1) {
				selectedTab = selectTab;
			}
		}

		initPager();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ActPickerSettingsMain", "onNewIntent with intent: " + intent);

		// Stores the new intent so subsequent getIntent calls return it.
		setIntent(intent);

		int selectTab = intent.getIntExtra(
				"bypn.clockradio.picker.settings.main.select.tab",
				-1);
		// Moves the pager without assigning selectedTab here, unlike the onCreate path.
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
		// The Up button closes the screen with RESULT_CANCELED; any other item is passed to the
		// base class.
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
		// Shares its key with the read in onCreate; changing one without the other loses the page
		// on recreation.
		outState.putInt("picker_settings_main_selected_tab", selectedTab);
	}

}
