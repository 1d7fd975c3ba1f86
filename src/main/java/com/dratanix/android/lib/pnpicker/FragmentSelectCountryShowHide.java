/*
 * Lists the countries so the user can mark them to be shown or hidden, with the work done by a
 * logic helper that shares this fragment's view holder. Setup follows the main select-country
 * screen, but a failed bundle restore only gets logged and is passed to the logic instead of
 * cancelling the screen. When the logic's onResume fails, the whole host activity is finished
 * rather than moving to another fragment. A long press on a row opens a context menu offering only
 * show or only hide, depending on whether the row is checked, and the logic handles the chosen
 * item.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentSelectCountryShowHide extends ListFragment {
	public static final String TAG = "FragmentSelectCountryShowHide";
	
    //--------------------------------------------------------------------------
    //private member variables and constants
    private FragmentSelectCountryShowHideView mFragmentSelectCountryShowHideView = null;
    private FragmentSelectCountryShowHideLogic mFragmentSelectCountryShowHideLogic = null;

	private PnBaseActivityData mPnBaseActivityData;
	private Activity mActivity;
	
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

		mActivity = this.getActivity();

        mFragmentSelectCountryShowHideView = 
        		new FragmentSelectCountryShowHideView(						
        				inflater.inflate(R.layout.pn_picker_fragment_select_country_show_hide, container, false));
        
        return mFragmentSelectCountryShowHideView.mView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		// getListView needs the content view from onCreateView, so the holder gets its ListView
		// here.
		mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide = getListView();

		mPnBaseActivityData = new PnBaseActivityData();

		// Unlike the main screen, a false result does not cancel; the screen carries on after
		// logging it.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity); 
		if (ret==false){
			Log.e(TAG, "[onActivityCreated] "
					+"mPnBaseActivityData.onCreate() returned false(" + ret +") "
					+"or ("+(mPnBaseActivityData.mSendBundle==null)+")"
					+"mPnBaseActivityData.mSendBundle == null");
		}

		// The last argument is true when the restore failed, so the logic can take that into
		// account.
		mFragmentSelectCountryShowHideLogic = new FragmentSelectCountryShowHideLogic(mActivity, mFragmentSelectCountryShowHideView, !ret);

		setHasOptionsMenu(true);

		mFragmentSelectCountryShowHideLogic.onActivityCreated();
	}

    @Override
    public void onResume() {
        super.onResume();
		Log.d(TAG, "[onResume]");

		// On failure the host activity gets result -1 and is finished, which closes every fragment
		// in it.
		if ( ! mFragmentSelectCountryShowHideLogic.onResume(this)){
			mActivity.setResult(-1);
			mActivity.finish();
		}
	
		if ( mOptionsWasSelected ){
			mOptionsWasSelected = false;
		}
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
		// mPnBaseActivityData is null if state is saved before onActivityCreated has run.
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

		// The logic is always created in onActivityCreated, so it is null only if the fragment is
		// destroyed before that.
		if ( mFragmentSelectCountryShowHideLogic != null )
			mFragmentSelectCountryShowHideLogic.onDestroy();

		super.onDestroy();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult]"
				+",requestCode="+"0x"+Integer.toHexString(requestCode)
				+",resultCode="+ resultCode
				+  "data='"+ data +"'");
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The logic gets the first chance at the item; items it does not handle go to the
		// superclass.
		if (mFragmentSelectCountryShowHideLogic.onContextItemSelected(item)){
			return true;
		} else{
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// The menu is inflated again for each long press, and the item visibility is then set for
		// the row that was pressed.
		mActivity.getMenuInflater().inflate(R.menu.pn_country_show_hide_context_menu, menu);
		
		// A context menu opened from a list view's row comes with an AdapterContextMenuInfo, whose
		// position identifies that row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		MenuItem itemShow = menu.findItem(R.id.pn_menu_item_show_country);
		MenuItem itemHide = menu.findItem(R.id.pn_menu_item_hide_country);
		// If the menu resource lacks either item, both are left as they were inflated.
		if ( itemShow != null && itemHide != null ){
			
			// For example, a checked row shows only the hide item and an unchecked row shows only
			// the show item, so a row never offers both actions at once.
			boolean checked = 
				mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(info.position);
			if ( ! checked ){
				// item is not checked, offer only the show item
				itemHide.setVisible(false);
				itemShow.setVisible(true);
			}
			else
			{
				// item is checked, offer only the hide item
				itemShow.setVisible(false);
				itemHide.setVisible(true);
			}
		}
	}
}
