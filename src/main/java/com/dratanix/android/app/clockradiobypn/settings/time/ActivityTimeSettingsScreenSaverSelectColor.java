/*
 * Shows one settings page, ScreenSaverColorFragment, in a ViewPager through a SettingsPagerAdapter
 * and tracks the wanted tab in selectedTab. onCreate takes the tab from saved state, lets an
 * intent extra override it, and calls setupViewPager, which inflates the layout, creates the
 * adapter and passes the tab to showTab. a_ replaces selectedTab and notifies TabListener entries,
 * onSaveInstanceState stores it, and onNewIntent forwards a new request straight to the adapter. A
 * successful request code 1 recreates the activity, and the home item finishes it with a cancelled
 * result.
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
 * setupViewPager hands this activity to the pager; of the three ViewPager.f overrides only a_
 * acts.
 */
public class ActivityTimeSettingsScreenSaverSelectColor                 extends BaseSettingsActivity
                implements ViewPager.f{

    /**
     * Bundle key for selectedTab, shared by onSaveInstanceState and onCreate.
     */
    private static final String STATE_INT_SELECTED_TAB = "time_settings_screen_saver_select_color_selected_tab";

    /**
     * Assigned by the first showTab call; if g() returned null it stays null and the next showTab
     * retries.
     */
    private android.support.v7.app.a actionBar;
    private ArrayList<TabListener> tabListeners = new ArrayList<TabListener>();
    /**
     * Built in setupViewPager; while null, showTab logs an error and onNewIntent ignores tab
     * requests.
     */
    private SettingsPagerAdapter settingsPagerAdapter;
    /**
     * 0 unless saved state or the intent extra set it; a_ overwrites it afterwards.
     */
    private int selectedTab;

    /**
     * onTabSelected gets the index held in selectedTab when notifyTabListeners runs.
     */
    public static interface TabListener {

        public void onTabSelected(int tabNum);

    }

    /**
     * Sets up actionBar once, makes sure the color fragment is in the adapter, and selects tabNum.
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
            // addTab is skipped whenever b() returns anything but 0; selectTab below runs either
            // way.
            if(this.settingsPagerAdapter.b() == 0) {
                this.settingsPagerAdapter.addTab(
                        ScreenSaverColorFragment.class, 0);
            }

            this.settingsPagerAdapter.selectTab(tabNum);
        } else Log.e("ActTimeSettScrSSelColor", "mSettingsPagerAdapter == null");

    }

    /**
     * Reports selectedTab rather than a parameter, so callers store the new tab first; null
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
     * setContentView runs on every call; the pager lookup, adapter and showTab only run while
     * settingsPagerAdapter is null.
     */
    private void setupViewPager() {
        this.setContentView(R.layout.           activity_time_settings_screen_saver_select_color);
        if(this.settingsPagerAdapter == null) {
            // The layout must contain this pager id, or the null result throws on the next line.
            ViewPager pager = (ViewPager) this.findViewById(
                R.id.time_settings_screen_saver_select_color_pager);
            pager.setOffscreenPageLimit(1);
            pager.a(this);
            pager.setAccessibilityDelegate(null);

            // Assigned before showTab, since showTab does no tab work while the field is null.
            this.settingsPagerAdapter = new SettingsPagerAdapter(this,                                                           pager, this.e());

            this.showTab(this.selectedTab);

        }

    }

    /**
     * Only RESULT_OK with request code 1 recreates; all other cases go to the base class. On
     * recreate onCreate restores the saved tab, but a tab extra still in the intent wins, so saved
     * 1 with extra 2 reopens on tab 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                                        Intent data) {

        Log.w("ActTimeSettScrSSelColor", "[onActivityResult] requestCode=" + requestCode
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
     * Example: saved 2 and no extra leaves getIntExtra at -1, so tab 2 is kept; saved 2 with extra
     * 0 shows tab 0. An explicit -1 in the intent is treated as no request.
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
"bypn.clockradio.time.settings.screen.saver.select.color.select.tab", -1);
            if(tabNumToSelect != -1) {
                this.selectedTab = tabNumToSelect;
            }
        }

        // Must follow the tab choice, as setupViewPager finishes by showing selectedTab.
        this.setupViewPager();

    }

    /**
     * Empty; its arguments are discarded.
     */
    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Stores the position before notifying because notifyTabListeners reads selectedTab; this
     * value is also what gets saved.
     */
    @Override
    public void a_(int position) {
        this.selectedTab = position;
        this.notifyTabListeners();

    }

    /**
     * Empty; the state argument is discarded.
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
        Log.d("ActTimeSettScrSSelColor", "onNewIntent with intent: " + intent);
        // getIntent now returns this intent, so onCreate after a recreate reads its tab extra.
        this.setIntent(intent);

        // -1 means no tab asked for; the request goes only to the adapter and selectedTab is left
        // unchanged.
        int tabNumToSelect = intent.getIntExtra("bypn.clockradio.time.settings.screen.saver.select.color.select.tab", -1);
        if(tabNumToSelect != -1) {
            if(this.settingsPagerAdapter != null) {
                // Just relay the desired settings tab to
                // the SettingsPagerAdapter.
                this.settingsPagerAdapter.selectTab(tabNumToSelect);

            }

        }

    }

    /**
     * Home returns true without reaching the base class; other items return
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
     * Keeps selectedTab across recreation so onCreate can restore it before checking the intent
     * extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INT_SELECTED_TAB,
                            this.selectedTab);

    }

}
