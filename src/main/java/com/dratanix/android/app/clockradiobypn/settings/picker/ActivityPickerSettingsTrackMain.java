/*
 * Shows one settings page, TrackSettingsFragment, in a ViewPager through a SettingsPagerAdapter
 * and keeps track of which tab is wanted. onCreate settles selectedTab from saved state and an
 * optional intent extra, then setupViewPager inflates the layout, builds the adapter and passes
 * the tab to showTab. selectedTab is the shared state: a_ updates it and reports it to TabListener
 * entries, and onSaveInstanceState writes it out. Later intents forward a requested tab straight
 * to the adapter, a successful request code 1 recreates the activity, and the home item finishes
 * it as cancelled.
 */
package com.dratanix.android.app.clockradiobypn.settings.picker;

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
 * The pager is handed this activity in setupViewPager; of the three ViewPager.f overrides below,
 * only a_ has a body that does anything.
 */
public class ActivityPickerSettingsTrackMain extends BaseSettingsActivity
                implements ViewPager.f{

    /**
     * Bundle key for selectedTab, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "picker_settings_track_main_selected_tab";

    /**
     * Filled on the first showTab call; if g() returned null it stays null and the next showTab
     * tries again.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Created in setupViewPager; while null, showTab only logs an error and onNewIntent drops tab
     * requests.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * 0 by default, then restored from saved state, overridden by the intent extra, and later
     * replaced by a_.
     */
    private int selectedTab;

    /**
     * onTabSelected receives the same index held in selectedTab at the time notifyTabListeners
     * runs.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Configures actionBar on first use, makes sure the adapter holds the track fragment, then
     * asks it to select tabNum.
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
            // addTab is guarded by b() returning 0; for any other value the fragment is not added
            // and only selectTab runs.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(TrackSettingsFragment.class,                             0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActPickerSettTrackMain", "mSettingsPagerAdapter == null");

    }

    /**
     * Reads selectedTab rather than taking a parameter, so callers must store the new tab first.
     */
    private void notifyTabListeners() {
        for(TabListener tl : this.tabListeners) {
            if(tl != null) {
                tl.onTabSelected(this.selectedTab);
            }
        }
    }

    /**
     * The content view is set on every call, but the pager lookup, adapter creation and showTab
     * only happen while settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.activity_picker_settings_track_main);
        if(this.settingsPagerAdapter == null) {
            // The layout must contain this pager id; a null result would throw on the next line.
            ViewPager pager = (ViewPager) this.findViewById(
                                                                R.id.picker_settings_track_main_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Stored before showTab runs, because showTab does nothing to tabs while the field is
            // null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this, pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Only RESULT_OK with request code 1 recreates; every other pair goes to the base class. On
     * recreate the saved selectedTab comes back in onCreate, but a tab extra still in the intent
     * wins: saved 1 with extra 2 reopens on tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                                    Intent data) {

        Log.w("ActPickerSettTrackMain", "[onActivityResult] requestCode=" + requestCode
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
     * Example: saved state 1 and no extra makes getIntExtra return -1, so tab 1 is kept; the same
     * state with extra 0 shows tab 0. Because -1 marks a missing extra, an explicit -1 is ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.selectedTab = savedInstanceState.getInt(STATE_INT_SELECTED_TAB,                                                                                        0);

        } else {
            this.selectedTab = 0;

        }

        // An intent extra may preselect the tab to show.
        Intent intent = this.getIntent();
        if(intent != null) {
            int tabNumToSelect = intent.getIntExtra("bypn.clockradio.picker.settings.track.main.select.tab",                                                                                       -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Must follow the tab choice above, since setupViewPager ends by showing selectedTab.
        this.setupViewPager();

    }

    /**
     * Empty; the position and offsets passed in are not used.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Stores the position before notifying, since notifyTabListeners reads selectedTab; this is
     * also the value onSaveInstanceState later saves.
     */
    @Override
    public void a_(int position) {
        this.selectedTab = position;
        this.notifyTabListeners();

    }

    /**
     * Empty; the state value is ignored.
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
        Log.d("ActPickerSettTrackMain", "onNewIntent with intent: " + intent);
        // Later getIntent calls, including the one in onCreate after a recreate, now see this
        // intent and its tab extra.
        this.setIntent(intent);

        // -1 again means no tab was asked for; selectedTab itself is not changed here, only the
        // adapter is told.
        int tabNumToSelect = intent.getIntExtra(
                                "bypn.clockradio.picker.settings.track.main.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);
            }
        }

    }

    /**
     * The home item returns true without reaching the base class; any other item gets whatever
     * super.onOptionsItemSelected returns.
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
     * onPause and onResume add nothing to the base class behaviour.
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
     * Lets a recreated activity come back on the same tab unless the intent extra overrides it in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB, this.selectedTab);

    }

}
