/*
 * Shows one settings page, NotDockedSettingsFragment, in a ViewPager through a
 * SettingsPagerAdapter and keeps the wanted tab in selectedTab. onCreate chooses the tab from
 * saved state and an optional intent extra, then setupViewPager inflates the layout, creates the
 * adapter and passes the tab to showTab. a_ updates selectedTab and informs TabListener entries,
 * onSaveInstanceState writes it out, and onNewIntent sends a new tab request straight to the
 * adapter. A successful result for request code 1 recreates the activity, and the home item
 * finishes it as cancelled.
 */
package com.dratanix.android.app.clockradiobypn.settings.time;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.app.clockradiobypn.settings.BaseSettingsActivity;
import com.dratanix.android.app.clockradiobypn.settings.SettingsPagerAdapter;

import java.util.ArrayList;

/**
 * setupViewPager registers this activity with the pager; of the three ViewPager.f overrides, only
 * a_ does work.
 */
public class ActivityTimeSettingsNotDocked extends BaseSettingsActivity
                implements ViewPager.f{

    /**
     * Saved-state key for selectedTab, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "time_settings_not_docked_selected_tab";

    /**
     * Set on the first showTab call; if g() returned null the field stays null and the next
     * showTab retries.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Created in setupViewPager; while null, showTab logs an error and onNewIntent ignores tab
     * requests.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * 0 by default, possibly restored from saved state or overridden by the intent extra, then
     * updated by a_.
     */
    private int selectedTab;

    /**
     * onTabSelected receives the index currently held in selectedTab.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Configures actionBar once, makes sure the not-docked fragment is in the adapter, and selects
     * tabNum.
     */
    private void showTab(int tabNum) {
        // Set up the action bar only once.
        if(this.actionBar == null) {
            this.actionBar = g();
            if(this.actionBar != null) {
                this.actionBar.c(21);
                this.actionBar.b(R.drawable.ic_tab_clock);
                this.actionBar.b();
            }

        }

        if(this.settingsPagerAdapter != null) {
            // addTab runs only while b() returns 0; otherwise it is skipped and selectTab still
            // runs.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(
                                NotDockedSettingsFragment.class, 0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActTimeSettingsNotDocked", "mSettingsPagerAdapter == null");

    }

    /**
     * Reports selectedTab, not an argument, so it must be updated before this is called; null
     * listeners are skipped.
     */
    private void notifyTabListeners() {
        for(TabListener tl : this.tabListeners) {
            if(tl != null) {
                tl.onTabSelected(this.selectedTab);
            }
        }
    }

    /**
     * The content view is set every time, but the pager and adapter wiring runs only while
     * settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.activity_time_settings_not_docked);
        if(this.settingsPagerAdapter == null) {
            // If the layout lacks this id the result is null and the next line throws.
            ViewPager pager = (ViewPager) this.findViewById(R.id.            time_settings_not_docked_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Assigned before showTab, since showTab skips tab work while the field is null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this,                                                           pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Only RESULT_OK with request code 1 recreates; everything else reaches the base class. After
     * recreate, onCreate restores the saved tab but an intent extra still present overrides it, so
     * saved 1 with extra 2 reopens on tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                                        Intent data) {

        Log.w("ActTimeSettingsNotDocked", "[onActivityResult] requestCode=" + requestCode
                                                        + "," + "resultCode=" + resultCode
                                                        + "," + "data=" + data);

        if(resultCode == RESULT_OK) {
            switch(requestCode) {
            case 1:
                // Recreate the activity so that its layout gets inflated anew.
                this.recreate();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        } else super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Example: saved 2 and no extra gives getIntExtra -1, so tab 2 is kept; saved 2 with extra 1
     * gives tab 1. An explicit -1 in the intent counts as no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.selectedTab = savedInstanceState.getInt(STATE_INT_SELECTED_TAB, 0);

        } else {
            this.selectedTab = 0;

        }

        // An intent extra may preselect the tab to show.
        Intent intent = this.getIntent();
        if(intent != null) {
            int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.not.docked.select.tab", -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Must follow the tab decision, as setupViewPager ends by showing selectedTab.
        this.setupViewPager();

    }

    /**
     * Empty; none of its arguments are used.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Stores the position before notifying because notifyTabListeners reads selectedTab;
     * onSaveInstanceState saves this value.
     */
    @Override
    public void a_(int position) {
        this.selectedTab = position;
        this.notifyTabListeners();

    }

    /**
     * Empty; the state argument is unused.
     */
    @Override
    public void b_(int state) {

    }

    /**
     * Invoked when a new intent comes through.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("ActTimeSettingsNotDocked", "onNewIntent with intent: " + intent);
        // getIntent now returns this intent, so a later recreate reads its tab extra in onCreate.
        this.setIntent(intent);

        // -1 again means no tab asked for; the adapter is told directly and selectedTab is not
        // changed here.
        int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.not.docked.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);
            }
        }

    }

    /**
     * Home returns true without reaching the base class; other items return the base class result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch(item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            // Report a cancelled result to the caller.
            this.setResult(RESULT_CANCELED);
            this.finish();
            consumed = true;
            break;
        }

        if(!consumed) {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * onPause and onResume only call through to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lets the activity come back on the same tab after recreation unless onCreate finds an
     * overriding intent extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB, this.selectedTab);

    }

}
