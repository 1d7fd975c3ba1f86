/*
 * Shows one settings page, DockedSettingsFragment, in a ViewPager through a SettingsPagerAdapter
 * and remembers which tab is wanted. onCreate settles selectedTab from saved state, then from an
 * optional intent extra, and setupViewPager inflates the layout, creates the adapter and hands the
 * tab to showTab. a_ updates selectedTab and tells any TabListener, onSaveInstanceState saves it,
 * and onNewIntent passes a newly requested tab directly to the adapter. A successful result for
 * request code 1 recreates the activity, and the home item closes it with a cancelled result.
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
 * setupViewPager gives the pager this activity; among the three ViewPager.f overrides only a_ has
 * any effect.
 */
public class ActivityTimeSettingsDocked extends BaseSettingsActivity
                implements ViewPager.f{

    /**
     * Key for selectedTab in the saved-state Bundle, shared by onSaveInstanceState and onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "time_settings_docked_selected_tab";

    /**
     * Set by the first showTab call; when g() yields null the field stays null and configuration
     * is retried on the next call.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Null until setupViewPager builds it; until then showTab logs an error and onNewIntent
     * ignores tab requests.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * Starts at 0, may be restored from saved state, overridden by the intent extra, and is
     * replaced whenever a_ runs.
     */
    private int selectedTab;

    /**
     * Implementations get the index currently in selectedTab through onTabSelected.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Sets up actionBar once, makes sure the docked fragment is in the adapter, then selects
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
            // addTab only runs while b() returns 0; otherwise the fragment is left as is and
            // selectTab still runs.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(DockedSettingsFragment.class, 0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActTimeSettingsDocked", "mSettingsPagerAdapter == null");

    }

    /**
     * Passes selectedTab to each non-null listener, so it must already hold the new tab.
     */
    private void notifyTabListeners() {
        for(TabListener tl : this.tabListeners) {
            if(tl != null) {
                tl.onTabSelected(this.selectedTab);
            }
        }
    }

    /**
     * setContentView runs on every call, while the pager and adapter are only wired up while
     * settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.activity_time_settings_docked);
        if(this.settingsPagerAdapter == null) {
            // A layout without this id would give null here and throw on the next line.
            ViewPager pager = (ViewPager) this.findViewById(R.id.time_settings_docked_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Assigned before showTab, which skips all tab work while the field is null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this, pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Only RESULT_OK with request code 1 leads to recreate; all other cases reach the base class.
     * After recreate, onCreate restores the saved tab, yet a tab extra left in the intent
     * overrides it, so saved 1 with extra 2 gives tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                Intent data) {

        Log.w("ActTimeSettingsDocked", "[onActivityResult] requestCode=" + requestCode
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
     * Example: saved 2 and no extra yields getIntExtra -1, keeping tab 2; saved 2 with extra 0
     * gives tab 0. An intent asking for -1 is treated as no request.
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
            int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.docked.select.tab", -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Runs after selectedTab is final, since setupViewPager finishes by showing it.
        this.setupViewPager();

    }

    /**
     * Empty; its arguments are unused.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Sets selectedTab first because notifyTabListeners reports that field; onSaveInstanceState
     * saves the same value.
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
        Log.d("ActTimeSettingsDocked", "onNewIntent with intent: " + intent);
        // getIntent now returns this intent, so a later recreate reads its tab extra in onCreate.
        this.setIntent(intent);

        // A value of -1 means no tab requested; the adapter is told directly and selectedTab is
        // left as it was.
        int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.docked.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);
            }
        }

    }

    /**
     * Home returns true without calling the base class; other items return the base class result.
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
     * onPause and onResume only defer to the base class.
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
     * Keeps selectedTab across recreation; onCreate reads it back before checking the intent
     * extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB, this.selectedTab);

    }


}
