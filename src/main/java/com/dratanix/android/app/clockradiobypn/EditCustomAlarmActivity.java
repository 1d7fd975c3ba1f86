/*
 * Shows an alarm-editing screen that uses the same pager layout as the main screen, with two
 * AlarmFragment pages that differ only in the last value passed to addTab. The current tab index
 * lives in selectedTab, which defaults to 1. It is restored from saved state or overridden by the
 * same intent extra the main screen reads, and it is sent to registered PageSelectionListener
 * objects when it changes. onCreate builds the pager once, then initialises AlarmStateManager with
 * this activity.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dratanix.android.app.clockradiobypn.alarms.AlarmStateManager;

import java.util.ArrayList;

/**
 * Entry point for the edit custom alarm activity.
 */
public class EditCustomAlarmActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Duplicates are refused on add, and null entries are skipped when notifying.
     */
    private ArrayList<PageSelectionListener> pageListeners = new ArrayList<PageSelectionListener>();

    private int selectedTab;

    private TabPagerAdapter pagerAdapter;

    private ActionBar actionBar;

    public interface PageSelectionListener {
        void onSelectedTabChanged(int selectedPage);
    }

    private void setupTabs(int position) {

        if (actionBar == null) {
            actionBar = g();
            if (actionBar != null) {
                actionBar.b();
                actionBar.c(false);
                actionBar.c(1);
                actionBar.a(R.mipmap.ic_launcher);
                actionBar.b(R.mipmap.ic_launcher);
            }
        }

        if (pagerAdapter != null) {

            // Both pages pass 1 as the second argument and differ in the third; they occupy
            // indexes 0 and 1 and are added only while the adapter is empty.
            if (pagerAdapter.getTabCount() == 0) {
                pagerAdapter.addTab(AlarmFragment.class, 1, 1);
                pagerAdapter.addTab(AlarmFragment.class, 1, 2);
            }

            pagerAdapter.selectTab(position, true);
            notifyPageChanged();

        } else {
            Log.e("EditCustomAlarmActivity", "mEditCustomAlarmPagerAdapter == null");
        }
    }

    private void notifyPageChanged() {

        for (PageSelectionListener listener : pageListeners) {
            if (listener != null) {
                listener.onSelectedTabChanged(selectedTab);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void addPageListener(PageSelectionListener listener) {

        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    @Override
    public void a_(int position) {
        // Records position as the selected tab and notifies every listener.
        this.selectedTab = position;
        notifyPageChanged();
    }

    public void removePageListener(PageSelectionListener listener) {
        if (pageListeners.contains(listener)) {
            pageListeners.remove(listener);
        }
    }

    @Override
    public void b_(int state) {
        /**
         * NO_OP
         */
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 1 with RESULT_OK recreates the activity; every other result is dropped
        // without reaching the superclass.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1) {
                    recreate();
                }
                break;
            default:
                // Do nothing
        }
    }

    @Override
    protected void onCreate(final Bundle icicle) {

        super.onCreate(icicle);
        this.setVolumeControlStream(AudioManager.STREAM_ALARM);

        if (icicle != null) {
            // The default here is 1, the second page; example: no bundle and an extra of 0 give
            // selectedTab=0.
            selectedTab = icicle.getInt("selected_tab", 1);
        } else {
            selectedTab = 1;
        }

        Intent intent = getIntent();
        if (intent != null) {
            final int selectTabIndex = intent.getIntExtra("bypn.clockradio.select.tab", -1);
            if (selectTabIndex != -1) {
                selectedTab = selectTabIndex;
            }
        }
        // The pager and its tabs are set up before AlarmStateManager is initialised.
        initPager();

        AlarmStateManager.init(this);
    }

    private void initPager() {
        setContentView(R.layout.activity_clock_radio_main);
        // The content view is set on every call, but the adapter and tabs are built only once per
        // instance; an offscreen limit of 1 keeps both pages of this two-page pager alive.
        if (pagerAdapter == null) {
            final ViewPager mainViewPager = (ViewPager) findViewById(R.id.clock_radio_pager);
            mainViewPager.setOffscreenPageLimit(1);
            mainViewPager.a(this);
            mainViewPager.setAccessibilityDelegate(null);

            pagerAdapter = new TabPagerAdapter(this, mainViewPager, e());
            setupTabs(selectedTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu comes from a resource; onOptionsItemSelected acts only on the clock and alarm
        // ids, mapping them to pages 0 and 1.
        getMenuInflater().inflate(R.menu.menu_clock_radio, menu);
        return true;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Log.d("EditCustomAlarmActivity", "onNewIntent with intent: " + intent);

        setIntent(intent);

        // Show the correct tab.
        final int selectedTab = intent.getIntExtra("bypn.clockradio.select.tab", -1);
        // -1 means no tab was requested; selectedTab is not assigned here.
        if (selectedTab != -1) {
            if (pagerAdapter != null) {
                pagerAdapter.selectTab(selectedTab, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Matched ids count as handled; any other id, or a null item, goes to the superclass.
        boolean handled = true;
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.pn_menu_item_clock:
                    pagerAdapter.selectTab(0, false);
                    break;
                case R.id.pn_menu_item_alarm:
                    pagerAdapter.selectTab(1, false);
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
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
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads back.
        outState.putInt("selected_tab", selectedTab);

    }
}
