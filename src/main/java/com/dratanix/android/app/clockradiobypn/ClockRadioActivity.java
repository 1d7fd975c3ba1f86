/*
 * Hosts the main tabbed screen: a ViewPager whose adapter is filled with clock, alarm and
 * stopwatch fragments, plus an options menu that switches tabs or opens settings screens. The
 * selected tab index is kept in selectedTab. It is restored from saved state, can be overridden by
 * an intent extra, and is pushed to registered PageSelectionListener objects when it changes.
 * Settings screens are started for a result, and a successful return recreates the activity.
 * onCreate must run before onStart, onStop and onActivityResult, because it creates the static
 * activityHelper they use. It also requests storage and phone-state permissions, and a denial that
 * fails the follow-up check closes the activity.
 */
package com.dratanix.android.app.clockradiobypn;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dratanix.android.app.clockradiobypn.tracker.ActivityTracker;
import com.dratanix.android.app.clockradiobypn.settings.alarm.ActivityAlarmSettingsMain;
import com.dratanix.android.app.clockradiobypn.settings.general.ActivityGeneralSettingsMain;
import com.dratanix.android.app.clockradiobypn.settings.time.ActivityTimeSettingsMain;
import com.dratanix.android.app.clockradiobypn.utils.DeviceInfo;
import com.dratanix.android.app.clockradiobypn.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class ClockRadioActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ClockRadioActivity";

    /**
     * Listeners told of tab changes; addPageListener refuses duplicates, and a null entry is
     * skipped when notifying.
     */
    private ArrayList<PageSelectionListener> pageListeners = new ArrayList<PageSelectionListener>();

    /**
     * Index of the current tab: 0 by default, restored from the "selected_tab" bundle key,
     * overridden by the "bypn.clockradio.select.tab" extra, and saved again in
     * onSaveInstanceState.
     */
    private int selectedTab;

    private TabPagerAdapter pagerAdapter;

    private ActionBar actionBar;

    /**
     * Static, so it is shared across instances and replaced by each onCreate; onStart, onStop and
     * onActivityResult rely on onCreate having set it.
     */
    private static ActivityHelper activityHelper;

    public interface PageSelectionListener {
        void onSelectedTabChanged(int selectedPage);
    }

    /**
     * @param position sets the new selected tab position and notifies page listeners.
     */
    private void setupTabs(int position) {
        Logger.d(TAG, "[createTabs]");
        // The action bar is fetched and configured only once; later calls reuse the stored
        // reference.
        if (actionBar == null) {
            actionBar = g();
            if (actionBar != null) {
                actionBar.b();
                actionBar.c(false);
                actionBar.c(1);
                actionBar.a(R.mipmap.ic_launcher);
                actionBar.b(R.mipmap.ic_launcher);
                actionBar.a(true);
                actionBar.b(true);
            }
        }

        if (pagerAdapter != null) {

            // Tabs are added only while the adapter is empty, so a repeated setupTabs call does
            // not duplicate pages; the add order fixes clock at index 0, alarm at 1 and stopwatch
            // at 2.
            if (pagerAdapter.getTabCount() == 0) {
                pagerAdapter.addTab(ClockFragment.class, 0, 1);
                pagerAdapter.addTab(AlarmFragment.class, 1, 1);
                pagerAdapter.addTab(StopwatchFragment.class, 2, 1);
            }

            pagerAdapter.selectTab(position, true);
            // Listeners receive selectedTab rather than position; onCreate passes selectedTab
            // itself, so the two match there.
            notifyPageChanged();

        } else {
            Logger.e(TAG, "mClockRadioPagerAdapter == null");
        }
    }

    private void notifyPageChanged() {

        Logger.d(TAG, "[notifyPageChanged] size=" + pageListeners.size());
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
        // Records position as the selected tab so getSelectedTab reflects it, then notifies every
        // listener.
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
        Logger.i(TAG, "[onActivityResult] requestCode=0x" + Integer.toHexString(requestCode) + ", resultCode=" + resultCode + ",data=" + data);

        // The helper gets first claim on every result; only results it does not handle reach the
        // switch below.
        if (!activityHelper.handleActivityResult(requestCode, resultCode)) {
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        // Code 1, the settings request codes 21504–21506 used in
                        // onOptionsItemSelected, and 21507 all rebuild the activity when they
                        // return RESULT_OK.
                        case 1:
                        case 21504:
                        case 21505:
                        case 21506:
                        case 21507:
                            recreate();
                            break;
                        // Any other request code with RESULT_OK is logged in hex and passed to the
                        // superclass, as are all non-OK results.
                        default:
                            Logger.d(TAG, "[onActivityResult] unknown return code:0x" + Integer.toHexString(requestCode));
                            super.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.i(TAG, "[onConfigurationChanged] newConfig=" + newConfig);
        Logger.i(TAG, "[onConfigurationChanged] orientation=" + newConfig.orientation + ",[" + this.getRequestedOrientation() + "]");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Hardware volume keys adjust the alarm stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_ALARM);
        /*
         * Ensure that this activity is managed by the activity tracker.
         */
        ActivityTracker.getInstance().register(this);

        DeviceInfo.update(this);

        // Example: a saved bundle with selected_tab=2 and an intent extra of 1 ends with
        // selectedTab=1, because the extra is applied last; a missing extra (read as -1) leaves
        // the bundle value.
        if (icicle != null) {
            selectedTab = icicle.getInt("selected_tab", 0);
            Logger.d(TAG, "[onCreate] icicle != null mSelectedTab=" + selectedTab);
        } else {
            selectedTab = 0;
            Logger.d(TAG, "[onCreate] icicle == null mSelectedTab=ClockRadioPagerAdapter.CLOCK_TAB_INDEX");
        }

        Intent intent = getIntent();
        if (intent != null) {
            final int selectTabIndex = intent.getIntExtra("bypn.clockradio.select.tab", -1);
            if (selectTabIndex != -1) {
                selectedTab = selectTabIndex;
            }
        }

        setContentView(R.layout.activity_clock_radio_main);

        // On a fresh instance pagerAdapter is null here, so the pager is wired to this activity
        // and the adapter is built before the tabs are filled.
        if (pagerAdapter == null) {
            final ViewPager mainViewPager = (ViewPager) findViewById(R.id.clock_radio_pager);
            // With three tabs, a limit of 6 keeps every page alive when switching.
            mainViewPager.setOffscreenPageLimit(6);
            mainViewPager.a(this);
            mainViewPager.setAccessibilityDelegate(null);

            pagerAdapter = new TabPagerAdapter(this, mainViewPager, e());
            setupTabs(selectedTab);
        } else {
            setupTabs(selectedTab);
        }

        // Created after the pager is set up and before onStart uses it.
        activityHelper = new ActivityHelper(this);

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        Logger.d(TAG, "[onCreate] requestPermissions:" + Arrays.toString(permissions));
        // Request code 113 is the one onRequestPermissionsResult matches; the array order puts
        // storage at result index 0 and phone state at index 1.
        android.support.v4.b.a.a(this, permissions, 113);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Logger.d(TAG, "[onCreateOptionsMenu]");
        super.onCreateOptionsMenu(menu);

        // Order values 10 and 11 place the tab items before the settings items at 100, 120 and
        // 121.
        menu.add(Menu.NONE,
                R.id.pn_menu_item_clock,
                10,
                R.string.pn_time_tab_title)
                .setIcon(R.drawable.ic_tab_clock);
        menu.add(Menu.NONE,
                R.id.pn_menu_item_alarm,
                11,
                R.string.tab_alarm_title)
                .setIcon(R.drawable.ic_tab_alarm);

        menu.add(Menu.NONE,
                R.id.pn_menu_item_general_settings,
                100,
                R.string.pn_menu_general_settings)
                .setIcon(android.R.drawable.ic_menu_preferences);

        menu.add(Menu.NONE,
                R.id.pn_menu_item_time_settings,
                120,
                R.string.pn_menu_general_settings_time)
                .setIcon(android.R.drawable.ic_menu_preferences);

        menu.add(Menu.NONE,
                R.id.pn_menu_item_alarm_settings,
                121,
                R.string.pn_menu_general_settings_alarm)
                .setIcon(android.R.drawable.ic_menu_preferences);

        return true;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Logger.d(TAG, "[onNewIntent] with intent: " + intent);

        // Replacing the stored intent makes later getIntent calls return this one.
        setIntent(intent);

        // Show the correct tab.
        final int selectedTab = intent.getIntExtra("bypn.clockradio.select.tab", -1);
        // -1 means no tab was requested; the tab is selected only when the adapter already exists,
        // and selectedTab is not assigned here.
        if (selectedTab != -1) {
            if (pagerAdapter != null) {
                pagerAdapter.selectTab(selectedTab, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Starts as true, so each matched item reports the event as consumed; unmatched ids and a
        // null item defer to the superclass.
        boolean handled = true;
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.pn_menu_item_clock:
                    pagerAdapter.selectTab(0, false);
                    break;
                case R.id.pn_menu_item_alarm:
                    pagerAdapter.selectTab(1, false);
                    break;
                case R.id.pn_menu_item_general_settings:
                    // Each settings screen gets its own request code, so onActivityResult can
                    // recreate the activity when that screen returns RESULT_OK.
                    startActivityForResult(new Intent(this, ActivityGeneralSettingsMain.class), 21504);
                    break;
                case R.id.pn_menu_item_time_settings:
                    startActivityForResult(new Intent(this, ActivityTimeSettingsMain.class), 21505);
                    break;
                case R.id.pn_menu_item_alarm_settings:
                    startActivityForResult(new Intent(this, ActivityAlarmSettingsMain.class), 21506);
                    break;
                // This item only logs an error; no screen opens, yet the event still counts as
                // handled.
                case R.id.pn_menu_item_stopwatch_settings:
                    Logger.e(TAG, "Launch stopwatch settings activity!! BUT NO Activity FOUND!");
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
    public boolean onPrepareOptionsMenu(final Menu menu) {
        Logger.d(TAG, "[onPrepareOptionsMenu]");

        // findItem returns null for an item that is not in the menu, so each lookup is guarded;
        // clock and alarm stay in the action bar, and each settings entry goes to the overflow.
        MenuItem item = menu.findItem(R.id.pn_menu_item_clock);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        item = menu.findItem(R.id.pn_menu_item_alarm);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        item = menu.findItem(R.id.pn_menu_item_general_settings);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        item = menu.findItem(R.id.pn_menu_item_time_settings);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        item = menu.findItem(R.id.pn_menu_item_alarm_settings);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        item = menu.findItem(R.id.pn_menu_item_stopwatch_settings);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 113: {

                // The success branch needs both entries granted: index 0 is storage and index 1 is
                // phone state, matching the request array in onCreate.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {
                    Logger.i(TAG, "[onRequestPermissionsResult] permissions [" + Manifest.permission.READ_EXTERNAL_STORAGE + "] was granted;");
                } else {
                    // enable stays true unless a denied permission's follow-up call returns false,
                    // in which case the activity finishes.
                    boolean enable = true;
                    if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (!android.support.v4.b.a.a(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            enable = false;
                            Logger.d(TAG, "[onRequestPermissionsResult] !showStoragePermissionRationale() " + Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }

                    // The phone-state check runs only if the storage check has not already cleared
                    // enable.
                    if(enable && grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        if (!android.support.v4.b.a.a(this, Manifest.permission.READ_PHONE_STATE)) {
                            enable = false;
                            Logger.d(TAG, "[onRequestPermissionsResult] !showStoragePermissionRationale() READ_PHONE_STATE");
                        }
                    }
                    if (enable) {
                        Logger.d(TAG, "[onRequestPermissionsResult] showStoragePermissionRationale() ok;");
                    } else {
                        Logger.d(TAG, "[onRequestPermissionsResult] !showStoragePermissionRationale() false;");
                        finish();
                    }
                }
                // Returning here keeps code 113 away from the superclass.
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "[onResume] orientation=" + this.getRequestedOrientation());
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back when the activity is restored.
        outState.putInt("selected_tab", selectedTab);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "[onStart]");
        // The helper is started and stopped before the corresponding superclass calls.
        activityHelper.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "[onStop]");
        activityHelper.stop();
        super.onStop();
    }
}
