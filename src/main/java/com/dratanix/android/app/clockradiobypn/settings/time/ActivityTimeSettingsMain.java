/*
 * Shows one settings page, MainSettingsFragment, in a ViewPager through a SettingsPagerAdapter
 * while tracking the wanted tab in selectedTab. onCreate takes the tab from saved state, lets an
 * intent extra override it, and calls setupViewPager, which inflates the layout, builds the
 * adapter and passes the tab to showTab. a_ replaces selectedTab and notifies TabListener entries,
 * onSaveInstanceState stores it, and onNewIntent forwards a new tab request straight to the
 * adapter. A successful request code 1 recreates the activity, and the home item finishes it with
 * a cancelled result.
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
 * The pager is given this activity in setupViewPager; a_ is the only one of the three ViewPager.f
 * overrides with a body.
 */
public class ActivityTimeSettingsMain extends BaseSettingsActivity
                 implements ViewPager.f{

    /**
     * Bundle key for selectedTab, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "time_settings_main_selected_tab";

    /**
     * Assigned by the first showTab call; stays null if g() returned null, in which case the next
     * showTab tries again.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Built once in setupViewPager; while it is null, showTab logs an error and onNewIntent drops
     * the request.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * 0 unless saved state or the intent extra says otherwise; a_ overwrites it afterwards.
     */
    private int selectedTab;

    /**
     * onTabSelected is handed the index held in selectedTab when notifyTabListeners runs.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Configures actionBar once, makes sure the main fragment is in the adapter, and selects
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
            // Guarded by b() returning 0; with any other value addTab is skipped and only
            // selectTab runs.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(MainSettingsFragment.class, 0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActTimeSettingsMain", "mSettingsPagerAdapter == null");

    }

    /**
     * Uses selectedTab as the reported index, so callers store the new tab before calling; null
     * entries are skipped.
     */
    private void notifyTabListeners() {
        for(TabListener tl : this.tabListeners) {
            if(tl != null) {
                tl.onTabSelected(this.selectedTab);
            }
        }
    }

    /**
     * The layout is set on every call; the pager and adapter setup below only runs while
     * settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.activity_time_settings_main);
        if(this.settingsPagerAdapter == null) {
            // The layout must contain this pager id, or the null result throws on the next line.
            ViewPager pager = (ViewPager) this.findViewById(R.id.time_settings_main_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Must be assigned before showTab, which does no tab work while the field is null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this, pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Request code 1 with RESULT_OK recreates; any other combination goes to the base class. After
     * recreate the saved selectedTab is restored in onCreate, but a tab extra still in the intent
     * replaces it: saved 1 plus extra 2 shows tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                                        Intent data) {

        Log.w("ActTimeSettingsMain", "[onActivityResult] requestCode=" + requestCode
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
     * Example: saved 1 and no extra gives getIntExtra -1, so tab 1 stays; saved 1 with extra 0
     * gives tab 0. Since -1 marks a missing extra, an explicit -1 is ignored.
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
            int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.main.select.tab", -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Called only once selectedTab is settled, because setupViewPager ends by showing that
        // tab.
        this.setupViewPager();

    }

    /**
     * Empty; position and offset values are discarded.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Stores the position first, since notifyTabListeners reports selectedTab; the same value is
     * saved in onSaveInstanceState.
     */
    @Override
    public void a_(int position) {
        this.selectedTab = position;
        this.notifyTabListeners();

    }

    /**
     * Empty; the state value is discarded.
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
        Log.d("ActTimeSettingsMain", "onNewIntent with intent: " + intent);
        // Later getIntent calls, including onCreate after a recreate, see this intent and its tab
        // extra.
        this.setIntent(intent);

        // -1 means no tab requested; only the adapter is told, while selectedTab keeps its current
        // value.
        int tabNumToSelect = intent.getIntExtra(
                                "bypn.clockradio.time.settings.main.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);
            }
        }

    }

    /**
     * Home returns true without the base class; any other item returns
     * super.onOptionsItemSelected.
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
     * onPause and onResume add nothing beyond the base class.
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
     * Saves selectedTab so a recreated activity returns to the same tab unless the intent extra
     * overrides it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB, this.selectedTab);

    }

}
