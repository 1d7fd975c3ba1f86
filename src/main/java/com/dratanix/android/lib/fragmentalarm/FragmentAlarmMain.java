/*
 * Screen that lists the alarms and offers buttons to add a standard or custom alarm. onCreateView
 * wraps the inflated layout in FragmentAlarmMainView. onActivityCreated loads PnBaseActivityData,
 * builds FragmentAlarmMainLogic, enables the options menu and binds the four add buttons to alarm
 * ids 7 to 10. onResume, and each delete or enable from the row context menu, rebuilds the list
 * through FragmentAlarmMainLogic.onResume, which also registers this fragment as the list's
 * context-menu listener. Other actions move to a different fragment through
 * PnBaseActivityUtils.goToNewFragment, whose nonzero result is only logged.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.fragmentsetalarm.FragmentSetAlarmMainLogic;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.Calendar;

public class FragmentAlarmMain extends Fragment
{
    public static final String TAG = "FragmentAlarmMain";



    /**
     * Set in onCreateView. Every later lifecycle method and listener relies on it being set there
     * first.
     */
    private        Activity                 mActivity = null;


    /**
     * Built in onCreateView and passed to the logic object in onActivityCreated, so the two share
     * the same view references.
     */
    private        FragmentAlarmMainView   mFragmentAlarmMainView = null;
    /**
     * Stays null if onActivityCreated returns early after a failed data load.
     */
    private        FragmentAlarmMainLogic  mFragmentAlarmMainLogic    = null;



    // Fragment data loaded at onActivityCreated() and kept at onSaveInstanceState().
    private PnBaseActivityData      mPnBaseActivityData = null;





    /**
     * Cleared in onResume.
     */
    private boolean   mOptionsWasSelected = false;








    /*
     * Add new alarm. Starts FragmentSetAlarmMain.
     */
    private void addNewAlarm(int alarmId, int alarmIdIs)
    {
        /******************************************************************************************
         ******************************************************************************************
         *
         * Start the setAlarm fragment for setting a new alarm.
         *
         */
        int ret = PnBaseActivityUtils.goToNewFragment
        (
            mActivity
            ,
            PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN
            ,
            alarmId
            ,
            alarmIdIs
            ,
            -9
            ,
            PnBaseActivityUtils.FRAGMENT_IX_ALARM
            ,
            -9
            ,
            null
            ,
            null
            ,
            TAG
            ,
            "addNewAlarm"
        );

        // A nonzero result is only logged. No other recovery is attempted, so the list screen
        // stays shown.
        if (ret != 0)
        {
            Log.e(TAG, "addNewAlarm: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
        }
        /*
         *
         * END: Start the setAlarm fragment for setting a new alarm.
         *
         ******************************************************************************************
         ******************************************************************************************
         */
    }





    /*
     * Called from onActivityCreated(). Sets the onClick(), onLongClick() and onFocusChange()
     * listeners for updateAddAlarmButton and also adds a tag for parameters sharing reasons.
     */
    public void updateAddAlarmButton(LinearLayout addAlarmCustom, Integer customAlarmId)
    {
        // The id rides on the view as its tag, so the shared listener classes below read it back
        // from whichever button was tapped.
        addAlarmCustom.setTag(customAlarmId);

        addAlarmCustom.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    /*
                     * First we gain the customAlarmId. Then click on it starts FragmentSetAlarmMain class
                     * having customAlarmId.
                     */
                    int customAlarmId = ((Integer)v.getTag()).intValue();

                    // A plain click passes 0 as the second argument.
                    addNewAlarm(customAlarmId, 0);
                }
            }
        );



        addAlarmCustom.setOnLongClickListener
        (
            new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    /*
                     * First we gain the customAlarmId. Then we go into edit mode in order to edit the
                     * content of the current customAlarmId.
                     */
                    int customAlarmId = ((Integer)v.getTag()).intValue();

                    // A long press passes 1, the same value the edit-custom options menu items
                    // pass for the same ids.
                    addNewAlarm(customAlarmId, 1);


                    // Returning true consumes the long press, so no ordinary click also fires
                    // after it.
                    return true;
                }
            }
        );



        addAlarmCustom.setOnFocusChangeListener
        (
            new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Mirrors focus into the selected state, so keyboard or trackpad focus shows
                    // the same highlight as selection.
                    v.setSelected(hasFocus);
                }
            }
        );
    }





    /*
     * Is called on first time activation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
    }





    /*
     * Is called right after onCreate().
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "[onCreateView]");



        // Taken here rather than in onCreate so it is available before the action bar and the
        // layout are set up.
        mActivity = this.getActivity();


        // Both checks guard against a detached fragment and an activity without an action bar.
        if (mActivity != null && mActivity.getActionBar() != null)
        {
            mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getActionBar().setIcon(R.drawable.pn_clockradiobypn_tab_icon_alarm);
        }



        View v;

        /*
         * Inflate the fragment layout.
         */
        v = inflater.inflate(R.layout.fragment_alarm, container, false);


        // Looks up the base layout, the add buttons and the list once, so later code uses its
        // fields instead of calling findViewById again.
        mFragmentAlarmMainView = new FragmentAlarmMainView(v);




        // mView is the same view v inflated just above.
        return  mFragmentAlarmMainView.mView;
    }

    /*
     * Is called right after onCreateView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Runs after onCreateView, so mActivity and mFragmentAlarmMainView are already set.
        super.onActivityCreated(savedInstanceState);



        /*
         * BEGIN: Load data
         */
        // Construct instance
        mPnBaseActivityData = new PnBaseActivityData();



        // Load data
        boolean  ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
        // On a failed load the activity is cancelled and finished, and the return skips creating
        // the logic object and binding the buttons.
        if (ret == false)
        {
            // The bracketed value is true when mSendBundle is null.
            Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (((mPnBaseActivityData.mSendBundle != null) ? false : true)) + ")" + "mPnBaseActivityData.mSendBundle == null");
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
            return;
        }
        /*
         * END: Load data
         */




        mFragmentAlarmMainLogic   = new FragmentAlarmMainLogic(mActivity, mFragmentAlarmMainView);




        /*
         * BEGIN: Set the options menu.
         */
        setHasOptionsMenu(true);



        /*
         * END: Set the options menu.
         */





        mFragmentAlarmMainLogic.onActivityCreated();



        /*
         * Update the standard alarm button.
         */
        updateAddAlarmButton(mFragmentAlarmMainView.mLinearLayout_add_alarm_standard, 7);



        /*
         * The three custom alarm buttons.
         */
        updateAddAlarmButton(mFragmentAlarmMainView.mLinearLayout_add_alarm_custom_1, 8);



        updateAddAlarmButton(mFragmentAlarmMainView.mLinearLayout_add_alarm_custom_2, 9);



        updateAddAlarmButton(mFragmentAlarmMainView.mLinearLayout_add_alarm_custom_3, 10);
    }





    /*
     * Is called on every activation.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        Log.d(TAG, "[onResume]");



        /*
         * Fill the alarm list; exit if that fails.
         */
        boolean ret = mFragmentAlarmMainLogic.onResume(this);
        // On false the activity finishes with RESULT_OK rather than the RESULT_CANCELED used for a
        // failed load.
        if (ret == false)
        {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }



        if (mOptionsWasSelected)
        {
            // Reset the flag that options was selected.
            mOptionsWasSelected = false;
        }
    }





    /*
     * Here we keep our data if they exist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The data is null until onActivityCreated runs, so a save before that writes nothing of
        // this fragment's own.
        if (mPnBaseActivityData == null)
        {
            Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
        }
        else
        {
            // Writes the loaded data into outState so the next onActivityCreated can restore it
            // from savedInstanceState.
            mPnBaseActivityData.onSaveInstanceState(TAG, outState);
        }



        super.onSaveInstanceState(outState);
    }






    /*
     * Last lifecycle method. Here we free resources.
     */
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "[onDestroy]");



        /*
         * BEGIN: Free resources.
         */
        if (mFragmentAlarmMainLogic  != null)
        {
            mFragmentAlarmMainLogic.onDestroy();
        }
        /*
         * END: Free resources.
         */



        super.onDestroy();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only logged; the result itself is not acted on.
        Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");



        /*
         * We ignore the onActivityResult().
         */



        super.onActivityResult(requestCode, resultCode, data);
    }





    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Without row info or a valid row id there is no alarm to act on, so the item goes to the
        // default handling.
        if (info == null || info.id == -1)
        {
            return super.onContextItemSelected(item);
        }
        // Get the alarm that was clicked and its alarmId.
        final DbAlarm alarm = (DbAlarm)mFragmentAlarmMainView.mListView_AlarmList.getAdapter().getItem(info.position);
        // Final so the delete dialog's listener can use it after this method has returned.
        final int alarmId = alarm.mDbAlarmConfig.mAlarmDbId;



        int menuItemId = item.getItemId();
        if (menuItemId == R.id.pn_menu_item_delete_alarm)
        {
            // Delete alarm.
            new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.pn_menu_delete_alarm))
                .setMessage(getString(R.string.pn_menu_delete_alarm_confirm))
                .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The list is read again, so the deleted row goes at once.
                            Alarms.deleteAlarm(mActivity, alarmId);
                            // Runs only on OK. Cancel dismisses the dialog and leaves the alarm in
                            // place.
                            mFragmentAlarmMainLogic.onResume(FragmentAlarmMain.this);
                        }
                    }
                )
            .setNegativeButton(android.R.string.cancel, null).show();

            return true;
        }
        else if (menuItemId == R.id.pn_menu_item_enable_alarm)
        {
            // Writes the opposite of the row's current flag to the database.
            Alarms.enableAlarm(mActivity, alarm.mDbAlarmConfig.mAlarmDbId, !alarm.mEnabled);
            mFragmentAlarmMainLogic.onResume(this);
            // alarm.mEnabled is not changed in this method, so it still holds the state before the
            // toggle. If it reads false, the alarm has just been turned on and the toast is shown.
            if (!alarm.mEnabled)
            {
                // mTime 1845 gives hour 1845 / 100 = 18 and minute 1845 % 100 = 45.
                FragmentSetAlarmMainLogic.popAlarmSetToast(mActivity, alarm.mTime / 100, alarm.mTime % 100, alarm.mDaysOfWeek);
            }

            return true;
        }
        else if (menuItemId == R.id.pn_menu_item_edit_alarm)
        {
            /******************************************************************************************
             ******************************************************************************************
             *
             * Start the setAlarm fragment with existing alarm to be edited.
             *
             */
            int ret = PnBaseActivityUtils.goToNewFragment
            (
                mActivity
                ,
                PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN
                ,
                (int)alarmId
                ,
                0
                ,
                -9
                ,
                -9
                ,
                PnBaseActivityUtils.FRAGMENT_IX_ALARM
                ,
                null
                ,
                null
                ,
                TAG
                ,
                "pn_menu_item_edit_alarm"
            );

            if (ret != 0)
            {
                Log.e(TAG, "pn_menu_item_edit_alarm: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }
            /*
             *
             * END: Start the setAlarm fragment with existing alarm to be edited.
             *
             ******************************************************************************************
             ******************************************************************************************
             */

            return true;
        }


        // Items other than delete, enable and edit reach the default handling.
        return super.onContextItemSelected(item);
    }





    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Inflated before the header is built, so menu.findItem below can find the enable item.
        mActivity.getMenuInflater().inflate(R.menu.fragment_alarm_context_menu, menu);


        // Get the alarm corresponding to the object in the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        DbAlarm alarm = (DbAlarm)mFragmentAlarmMainView.mListView_AlarmList.getAdapter().getItem(info.position);

        // Construct time details
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        // Same hour * 100 + minute packing as in the adapter. For example, 905 gives 9:05.
        cal.set(Calendar.HOUR_OF_DAY, alarm.mTime / 100);
        cal.set(Calendar.MINUTE, alarm.mTime % 100);

        final String time = DbAlarmUtils.formatTime(mActivity, cal);


        View v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_alarm_context_menu_header, null);


        if (v != null)
        {
            TextView textView;

            textView = (TextView) v.findViewById(R.id.TextView_header_time);
            textView.setText(time);


            textView = (TextView) v.findViewById(R.id.TextView_header_label);
            textView.setText(alarm.mLabel);

            // Add header view that views time + alarm name.
            menu.setHeaderView(v);


            // Modify menu depending on whether it is enabled or disabled.
            if (alarm.mEnabled)
            {
                // Change the enable text to disable.
                MenuItem mItem = menu.findItem(R.id.pn_menu_item_enable_alarm);
                if (mItem != null)
                {
                    mItem.setTitle(R.string.pn_menu_disable_alarm);
                }
            }
        }
    }







    /*
     * Handles the options menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int  id = item.getItemId();


        // The action-bar home arrow, enabled in onCreateView, navigates to the time fragment.
        if (id == android.R.id.home)
        {
            int  ret = PnBaseActivityUtils.goToNewFragment
            (
                mActivity
                ,
                PnBaseActivityUtils.FRAGMENT_IX_TIME
                ,
                -9
                ,
                -9
                ,
                -1
                ,
                -1
                ,
                -1
                ,
                null
                ,
                null
                ,
                TAG
                ,
                "onOptionsItemSelected(): android.R.id.home"
            );

            if (ret != 0)
            {
                Log.e(TAG, "onOptionsItemSelected(): android.R.id.home: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_general_settings)
        {
            int  ret = PnBaseActivityUtils.goToNewFragment
            (
                mActivity
                ,
                PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN
                ,
                -9
                ,
                -9
                ,
                PnBaseActivityUtils.FRAGMENT_IX_ALARM
                ,
                -9
                ,
                -9
                ,
                null
                ,
                null
                ,
                TAG
                ,
                "onOptionsItemSelected(): fragment_alarm_list_menu_item_general_settings"
            );

            if (ret != 0)
            {
                Log.e(TAG, "onOptionsItemSelected(): fragment_alarm_list_menu_item_general_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_alarm_settings)
        {
            int  ret = PnBaseActivityUtils.goToNewFragment
            (
                mActivity
                ,
                PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN
                ,
                -9
                ,
                -9
                ,
                -9
                ,
                PnBaseActivityUtils.FRAGMENT_IX_ALARM
                ,
                -9
                ,
                null
                ,
                null
                ,
                TAG
                ,
                "onOptionsItemSelected(): fragment_alarm_list_menu_item_alarm_settings"
            );

            if (ret != 0)
            {
                Log.e(TAG, "onOptionsItemSelected(): fragment_alarm_list_menu_item_alarm_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
            }



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_edit_custom_0)
        {
            // The four edit-custom items map to ids 7 to 10, the same ids the add buttons carry,
            // and pass 1 as a long press does.
            addNewAlarm(7, 1);



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_edit_custom_1)
        {
            addNewAlarm(8, 1);



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_edit_custom_2)
        {
            addNewAlarm(9, 1);



            return (true);
        }
        else if (id == R.id.fragment_alarm_list_menu_item_edit_custom_3)
        {
            addNewAlarm(10, 1);



            return (true);
        }
        else
        {
            // Unhandled items go to the default handling, which returns false.
            return  super.onOptionsItemSelected(item);
        }
    }






    /*
     * Creates the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu.
        inflater.inflate(R.menu.fragment_alarm_list_menu, menu);



        // Display items.
        super.onCreateOptionsMenu(menu, inflater);
    }
}
