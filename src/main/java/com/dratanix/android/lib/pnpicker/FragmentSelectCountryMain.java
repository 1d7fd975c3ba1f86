/*
 * Shows the countries that are not hidden as a list and, when one is tapped, opens the radio
 * station selection screen with that country's number. onCreateView builds the view holder,
 * onActivityCreated hands it the ListView, restores the bundle data and creates the logic helper,
 * and every onResume has the logic reload and re-bind the list. If the restore fails or the list
 * comes back empty, the screen returns to the internet station picker with a cancel bundle. The
 * options menu opens the general settings screen or the show/hide screen through
 * PnBaseActivityUtils.goToNewFragment. mIsShowHideCalled is the state carried from one screen to
 * the next, in both the forward bundle and the cancel bundle.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSelectCountryMain extends ListFragment {
	/**
	 * Used as the log tag and also passed to PnBaseActivityData and goToNewFragment to name the
	 * caller.
	 */
	public static final String TAG = "FragmentSelectCountryMain";
	
    //--------------------------------------------------------------------------
    //private member variables and constants
    private FragmentSelectCountryMainView mFragmentSelectCountryMainView = null;
    /**
     * Created only when the bundle restore in onActivityCreated succeeds, so it stays null on the
     * cancel path; onDestroy checks for that.
     */
    private FragmentSelectCountryMainLogic mFragmentSelectCountryMainLogic = null;

	/**
	 * Holds the send and return bundles restored in onActivityCreated, and writes them back in
	 * onSaveInstanceState so a recreated fragment finds them again.
	 */
	private PnBaseActivityData mPnBaseActivityData ;
	/**
	 * Captured in onCreateView and used by every navigation call, so later callbacks need not call
	 * getActivity again.
	 */
	private Activity mActivity;
	
	/**
	 * Set when the show/hide screen (129) has saved and come back to this screen, which is then a
	 * new instance; it is passed on in both the forward and the cancel bundles and never reset here.
	 */
	private boolean mIsShowHideCalled = false;

	// Menu code constants
	private static final int MENU_GENERAL_SETTINGS = 0;
	/**
	 * The ids given to the menu items in onCreateOptionsMenu; onOptionsItemSelected switches on
	 * the same values, so the two places must stay in step.
	 */
	private static final int MENU_SHOW_HIDE_COUNTRY_CHOICES = 1;

	private boolean mOptionsWasSelected = false;

    
    //--------------------------------------------------------------------------
    // Event functions
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		// The fragment is attached by the time onCreateView runs, so getActivity returns the host
		// here.
		mActivity = this.getActivity();

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mFragmentSelectCountryMainView = 
        		new FragmentSelectCountryMainView(
        				inflater.inflate(R.layout.pn_picker_fragment_select_country, container, false));
        
        return mFragmentSelectCountryMainView.mView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getListView needs the content view returned by onCreateView, so the holder gets its
		// ListView here rather than in its constructor.
		mFragmentSelectCountryMainView.mListView_AlarmList = getListView();

		mPnBaseActivityData = new PnBaseActivityData();

		// A false result means the bundle data could not be restored (the log shows whether
		// mSendBundle is null), and the screen backs out at once.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity); 
		if (ret==false){
			Log.e(TAG, "[onActivityCreated] "
					+"mPnBaseActivityData.onCreate() returned false , "
					+"(" +(mPnBaseActivityData.mSendBundle==null)+")"
					+"mPnBaseActivityData.mSendBundle == null");
			
			 //Do the work of the back button
			returnResultCancel();
		}
		else
		{	
			// The logic shares the same view holder, so it can put its adapter on the ListView set
			// just above.
			mFragmentSelectCountryMainLogic = new FragmentSelectCountryMainLogic(mActivity, mFragmentSelectCountryMainView);
			
			// Only the success branch enables the options menu, so the menu never appears on a
			// screen that is cancelling.
			setHasOptionsMenu(true);

			// A return bundle whose returnResult equals the show/hide index means this instance
			// was reached by coming back from that screen, for example after the user saved hidden
			// countries.
			if ((mPnBaseActivityData.mReturnBundle != null) && (mPnBaseActivityData.mReturnBundle.getInt("returnResult") == PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE)) {
				mIsShowHideCalled = true;
			}
			
			// The list itself is loaded in onResume, not here, so it is rebuilt every time the
			// screen becomes visible again.
			mFragmentSelectCountryMainLogic.onActivityCreated();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
		Log.d(TAG, "[onResume]");

		// A false result means no visible countries, for example when every country is hidden; the
		// screen then does the same as the back button.
		if ( ! mFragmentSelectCountryMainLogic.onResume()){
			 //Do the work of the back button
			returnResultCancel();
		}
		else
		{
			if ( mOptionsWasSelected ){
				mOptionsWasSelected = false;
			}
		}
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
		// mPnBaseActivityData is null if state is saved before onActivityCreated has run; only the
		// superclass state is saved then.
		if (mPnBaseActivityData==null){
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else{
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy(){
		Log.d(TAG, "[onDestroy]");

		// The logic is null when onActivityCreated took the cancel path.
		if ( mFragmentSelectCountryMainLogic != null )
			mFragmentSelectCountryMainLogic.onDestroy();

		super.onDestroy();
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){ 
		Log.w(TAG, "[onListItemClick]");
		
		// The logic turns the clicked row into a country number, or -1 when the row id falls
		// outside its array.
		int countryNr = mFragmentSelectCountryMainLogic.onListItemClick(l, v, position, id);
		// A negative number means the click is ignored and no navigation happens.
		if ( countryNr >= 0 ){
			Bundle sendBundle = new Bundle();
			
			// The forward bundle carries the show/hide flag and the chosen country; the
			// return-bundle slot is passed as null.
			sendBundle.putBoolean("was_country_show_hide_called", mIsShowHideCalled);
			sendBundle.putInt("show_country_nr_from", countryNr);
			
			int ret = PnBaseActivityUtils.goToNewFragment(
					mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, 
					-9,
					-9,
					-9,
					-9,
					-9,
    				null, 
    				sendBundle,
    				TAG, "onListItemClick");
			// A non-zero result is only logged, and the user stays on this screen.
			if (ret != 0){
				Log.e(TAG, "onListItemClick: "
						+"PnBaseActivityUtils.goToNewFragment() "
						+"returned ret="+ ret );
			}
		}
    }//void onListItemClick(ListView l, View v, int position, long id)
    
	//--------------------------------------------------------------------------
	//private functions
    private void returnResultCancel(){
        //Do the work of the back button
    	Bundle returnBundle = new Bundle();

    	// returnResult names this screen as the one returning; it is the same key this screen
    	// reads to spot a return from the show/hide screen.
    	returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY);
		returnBundle.putBoolean("was_country_show_hide_called", mIsShowHideCalled);

		// The reverse of the forward call: here the data goes in the return-bundle slot and the
		// send bundle is null.
		int ret = PnBaseActivityUtils.goToNewFragment(
        		mActivity, 
        		PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, 
        		-9,
        		-9,
        		-9,
        		-9,
        		-9,
				returnBundle, 
				null,
				TAG, "returnResultCancel()");
		if (ret != 0){
			Log.e(TAG, "returnResultCancel(): "
					+"PnBaseActivityUtils.goToNewFragment() "
					+"returned ret="+ ret );
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult]"
				+",requestCode="+"0x"+Integer.toHexString(requestCode)
				+",resultCode="+ resultCode
				+  "data='"+ data +"'");
		
		// Results are only logged and then passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	//--------------------------------------------------------------------------
	//Menu interface: onCreateOptionsMenu, onOptionsItemSelected	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final Activity activity = mActivity;

		boolean retVal;
		switch (item.getItemId()) {
		// This is the only navigation call that puts a value other than -9 in one of the five int
		// slots: the third gets this screen's own index.
		case MENU_GENERAL_SETTINGS:
        	//----------------------------------------------------------------------
			int ret = PnBaseActivityUtils.goToNewFragment(
            		activity, 
            		PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN, 
            		-9,
            		-9,
            		PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, 
            		-9,
            		-9,
    				null, 
    				null,
    				TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
			if (ret != 0){
				Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: "
						+"PnBaseActivityUtils.goToNewFragment() "
						+"returned ret="+ ret );
			}
 
			// Returning true consumes the event, so the superclass does not handle it again.
			retVal = true;
			break;
		
		case MENU_SHOW_HIDE_COUNTRY_CHOICES:
			mOptionsWasSelected = true;
			
			ret = PnBaseActivityUtils.goToNewFragment(
            		activity, 
            		PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE, 
            		-9,
            		-9,
            		-9, 
            		-9,
            		-9,
    				null, 
    				null,
    				TAG, "onOptionsItemSelected(): MENU_SHOW_HIDE_COUNTRY_CHOICES");
			if (ret != 0){
				Log.e(TAG, "onOptionsItemSelected(): MENU_SHOW_HIDE_COUNTRY_CHOICES: "
						+"PnBaseActivityUtils.goToNewFragment() "
						+"returned ret="+ ret );
			}
 
			// Set after the navigation call whatever its result, so any bundle this instance sends
			// later reports the show/hide screen as called.
			mIsShowHideCalled = true;
			
			retVal = true;
			break;
			
		default:
			// Ids not added by this fragment go to the superclass.
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		
		// Add the menu items
		menu.add(0, 
				MENU_GENERAL_SETTINGS, 
				1, 
				R.string.pn_menu_general_settings)
				.setIcon(android.R.drawable.ic_menu_preferences);
		
		// Both items share group 0 and order 1, and their ids are the constants matched in
		// onOptionsItemSelected.
		menu.add(0, 
				MENU_SHOW_HIDE_COUNTRY_CHOICES, 
				1, 
				R.string.pn_menu_show_hide_country_choices)
				.setIcon(android.R.drawable.ic_menu_edit);
	}	
	//--------------------------------------------------------------------------
}
