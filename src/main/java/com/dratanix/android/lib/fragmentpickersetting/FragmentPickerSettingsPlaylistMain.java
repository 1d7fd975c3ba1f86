package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

/**
 * Pick screen - user selected Settings->Playlist Settings...
 * 
 *
 */
public class FragmentPickerSettingsPlaylistMain extends ListFragment 
{

	public static final String TAG = "FragmentPickerSettingsPlaylistMain";

	
	// Object(s) of this/screen
	private FragmentPickerSettingsPlaylistMainView 	mFragmentPickerSettingsPlaylistMainView = null;
	private FragmentPickerSettingsPlaylistMainLogic 	mFragmentPickerSettingsPlaylistMainLogic = null;
	//	
	private Activity   							mActivity 		  	     = null; 

	//
	// Spare/"common" data, saved and restored on onCreate etc. 
	//
	private PnBaseActivityData 					mPnBaseActivityData 	 = null;
	
	/**
	 * Used to avoid unwanted "onResume" actions when selecting Options menu item 
	 */
	private boolean mOptionsWasSelected  = false;

    

	/**
	 * onCreate (fragment)
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG,"[onCreate]");
		
		super.onCreate(savedInstanceState);		
	}
	
	
	/**
	 * onCreateView (fragment)
	 * @return mView just created view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG,"[onCreateView]");
		
		// Keep activity context as class variable
		mActivity = getActivity();
		
		// Create view of specific GUI-elements for this screen
		mFragmentPickerSettingsPlaylistMainView = new FragmentPickerSettingsPlaylistMainView(inflater.inflate(R.layout.fragment_picker_settings_playlist_main, container, false)); 
		
		// The inflated view is not attached to the container; the fragment framework does that.
		return mFragmentPickerSettingsPlaylistMainView.mView ;
	}
	
	
	/**
	 * onActivityCreated (onCreate-function for Activity was called, Activity code completed)
	 * 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		
		// Setup view/class variables for specific GUI-elements
		mFragmentPickerSettingsPlaylistMainView.mListView_list = this.getListView();
		
		// Setup all logic for this screen
		mFragmentPickerSettingsPlaylistMainLogic = new FragmentPickerSettingsPlaylistMainLogic(mActivity, mFragmentPickerSettingsPlaylistMainView);
		
		// Spare/"common" data, saved and restored on onCreate etc. 
		mPnBaseActivityData = new PnBaseActivityData();
		
		// Get and restore saved spare/"common" data
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// If the common data cannot be restored the screen is left, and no options menu or title
		// is set up.
		if (ret == false)
		{
			Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle==null)+")mPnBaseActivityData.mSendBundle == null");
			// Go back as best we can at the moment
			mActivity.onBackPressed();
			return;
		}
		
		//
		// Register any custom menu
		//
		setHasOptionsMenu(true);
		
		// GUI
		mFragmentPickerSettingsPlaylistMainLogic.onActivityCreated();
	}
	
	
	/**
	 * onResume (resumes fragment/ list)
	 * 
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		
		Log.d(TAG, "[onResume]");
		
		// Update and resume all elements of the screen, then reset the options-selected flag
		if (mFragmentPickerSettingsPlaylistMainLogic.onResume()==true && mOptionsWasSelected==true)
		{
			mOptionsWasSelected = false;
		}
    }


	
	/**
	 * onListItemClick
	 * 
	 * @param l		  List view
	 * @param v		  If not null the checkbox view that was clicked
	 * @param position position of clicked item
	 * @param id       item id
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{	
		Log.w(TAG, "[onListItemClick]");
		mFragmentPickerSettingsPlaylistMainLogic.onListItemClick(id);
	}

	
	/**
	 * onSaveInstanceState
	 * 
	 * Save element values
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		//
		// Save spare/"common" data, saved and restored on onCreate etc. 
		//
		if (mPnBaseActivityData==null)
		{
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else
		{
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		

		//
		// Call parent
		//
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * onDestroy
	 * 
	 */
	@Override
	public void onDestroy()
	{	
		Log.d(TAG, "[onDestroy]");
		// The logic exists only after onActivityCreated, so destruction before that must not call
		// it.
		if (mFragmentPickerSettingsPlaylistMainLogic!=null)
		{
			mFragmentPickerSettingsPlaylistMainLogic.onDestroy();
		}

		super.onDestroy();
	}
	
	
	/**
	 * onActivityResult: 
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.w(TAG, "[onActivityResult],requestCode=0x"+Integer.toHexString(requestCode)
				                                 +",resultCode="+resultCode+"data='"+data+"'");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
