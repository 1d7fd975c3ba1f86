/*
 * Shows one settings page, ScreenSaverSettingsFragment, in a ViewPager through a
 * SettingsPagerAdapter and remembers the wanted tab. onCreate settles selectedTab from saved state
 * and an optional intent extra, then setupViewPager inflates the layout, builds the adapter and
 * hands the tab to showTab. selectedTab is the shared state: a_ updates it and reports it to
 * TabListener entries, and onSaveInstanceState saves it. onNewIntent forwards a new tab request to
 * the adapter, a successful request code 1 recreates the activity, and the home item finishes it
 * with a cancelled result.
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
 * The pager receives this activity in setupViewPager; only a_ among the three ViewPager.f
 * overrides has a body.
 */
public class ActivityTimeSettingsScreenSaverMain extends BaseSettingsActivity
                implements ViewPager.f{

    /**
     * Key under which selectedTab is saved in onSaveInstanceState and restored in onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "time_settings_screen_saver_main_selected_tab";

    /**
     * Filled by the first showTab call; remains null if g() returned null, and the next showTab
     * tries again.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Null until setupViewPager runs; meanwhile showTab logs an error and onNewIntent drops tab
     * requests.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * Starts at 0, may come from saved state or the intent extra, and is replaced whenever a_
     * runs.
     */
    private int selectedTab;

    /**
     * onTabSelected is given the index held in selectedTab at notification time.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Configures actionBar once, makes sure the screen saver fragment is in the adapter, then
     * selects tabNum.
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
            // Guarded by b() returning 0; for any other value addTab is skipped and selectTab
            // alone runs.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(
                            ScreenSaverSettingsFragment.class, 0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActTimeSettingsScrSMain",                                            "mSettingsPagerAdapter == null");

    }

    /**
     * Sends selectedTab to each non-null listener, so the field must already hold the new tab.
     */
    private void notifyTabListeners() {
        for(TabListener tl : this.tabListeners) {
            if(tl != null) {
                tl.onTabSelected(this.selectedTab);
            }
        }
    }

    /**
     * The layout is set on every call, while the pager and adapter are only wired up while
     * settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.activity_time_settings_screen_saver_main);
        if(this.settingsPagerAdapter == null) {
            // The layout has to contain this pager id; a null result would throw on the next line.
            ViewPager pager = (ViewPager) this.findViewById(
                                    R.id.time_settings_screen_saver_main_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Stored before showTab, which does nothing to tabs while the field is null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this,                                                           pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Request code 1 with RESULT_OK recreates; every other pair goes to the base class. After
     * recreate the saved tab returns through onCreate, yet a tab extra left in the intent
     * overrides it: saved 1 with extra 2 shows tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                                        Intent data) {

        Log.w("ActTimeSettingsScrSMain", "[onActivityResult] requestCode=" + requestCode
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
     * Example: saved 1 and no extra makes getIntExtra return -1, keeping tab 1; saved 1 with extra
     * 0 gives tab 0. Since -1 stands for a missing extra, an explicit -1 is ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.selectedTab = savedInstanceState.getInt(
                                                STATE_INT_SELECTED_TAB, 0);

        } else {
            this.selectedTab = 0;

        }

        // An intent extra may preselect the tab to show.
        Intent intent = this.getIntent();
        if(intent != null) {
            int tabNumToSelect = intent.getIntExtra(
                "bypn.clockradio.time.settings.screen.saver.main.select.tab", -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Comes after selectedTab is final, because setupViewPager ends by showing it.
        this.setupViewPager();

    }

    /**
     * Empty; the position and offsets are not used.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Sets selectedTab first since notifyTabListeners reads it; onSaveInstanceState later saves
     * the same value.
     */
    @Override
    public void a_(int position) {
        this.selectedTab = position;
        this.notifyTabListeners();

    }

    /**
     * Empty; the state value is not used.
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
        Log.d("ActTimeSettingsScrSMain", "onNewIntent with intent: " + intent);
        // From here on getIntent returns this intent, so a recreate reads its tab extra in
        // onCreate.
        this.setIntent(intent);

        // -1 means no tab was requested; the adapter is told directly and selectedTab keeps its
        // previous value.
        int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.screen.saver.main.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);

            }

        }

    }

    /**
     * Home returns true without calling the base class; other items return whatever the base class
     * returns.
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
     * onPause and onResume add nothing to the base class.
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
     * Saves selectedTab so recreation brings back the same tab unless the intent extra overrides
     * it in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB,
                                this.selectedTab);

    }

}
