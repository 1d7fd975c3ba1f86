/*
 * Hosts the main track settings list as a ListFragment and hands its behaviour to a logic object
 * and a view holder. onCreateView inflates the layout into the view holder. onActivityCreated then
 * assigns the ListView, builds the logic and restores the base activity data, and it leaves the
 * screen if that restore fails. Each resume lets the logic rebuild the list, and list clicks reach
 * the logic by id.
 */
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

public class FragmentPickerSettingsTrackMain extends ListFragment
{
	public static final String TAG = "FragmentPickerSettingsTrackMain";

	private Activity mActivity = null;
	private PnBaseActivityData mPnBaseActivityData = null;

	private boolean mOptionsWasSelected = false;

	private FragmentPickerSettingsTrackMainView mFragmentPickerSettingsTrackMainView = null;	
	private FragmentPickerSettingsTrackMainLogic mFragmentPickerSettingsTrackMainLogic = null;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		Log.d( TAG, "[onCreate]" );
		super.onCreate( savedInstanceState );
	}
	
	
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(
     *               android.view.LayoutInflater, 
     *               android.view.ViewGroup, 
     *               android.os.Bundle)
     */
    @Override
    public View onCreateView
        ( LayoutInflater inflater, 
          ViewGroup container, 
          Bundle savedInstanceState ) 
    {
		Log.d( TAG, "[onCreateView]" );
		
	    // Inflate the layout for this fragment
		mActivity = getActivity();
	    // Inflated with attachToRoot false, because the returned view is attached by the fragment
	    // framework.
	    View view = inflater.inflate( R.layout.fragment_picker_settings_track_main, 
	                                  container, 
	                                  false );
	    mFragmentPickerSettingsTrackMainView = new FragmentPickerSettingsTrackMainView( view );
		
	    return mFragmentPickerSettingsTrackMainView.mView;
    }
    
    
    
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) 
    {
    	boolean ret;
    	
        super.onActivityCreated( savedInstanceState );
        // getListView is used here, once the view exists, so the holder's list is set before the
        // logic's onResume dereferences it.
        mFragmentPickerSettingsTrackMainView.mListView_list = getListView();
		mFragmentPickerSettingsTrackMainLogic = new FragmentPickerSettingsTrackMainLogic( mActivity,
		                                                                                  mFragmentPickerSettingsTrackMainView );
        mPnBaseActivityData = new PnBaseActivityData();
        // The logic is already built before this call. If it fails, the screen is left via
        // onBackPressed, and onResume and onDestroy still find a non-null logic object.
        ret = mPnBaseActivityData.onCreate( TAG, savedInstanceState, mActivity );	
		if( ret == false )
		{
			Log.e( TAG, "[onActivityCreated]" + 
		                " mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null" );
			mActivity.onBackPressed();
		}
		else
		{
	  		// The options menu and the title are set only on the success path.
	  		setHasOptionsMenu( true );
			mFragmentPickerSettingsTrackMainLogic.onActivityCreated();
		}
  	} 
    
    
    
    
    
    
    
    @Override
    public void onResume() 
    {
        super.onResume();        
		Log.d( TAG, "[onResume]" );

       // The logic always returns true, so the flag is cleared on every resume.
       if( mFragmentPickerSettingsTrackMainLogic.onResume() == true )
       {
           if( mOptionsWasSelected == true )
           {
              mOptionsWasSelected = false;           	
           }
       }
    }
    
    
    
    
	@Override
	public void onListItemClick( ListView l, View v, int position, long id )
	{
		Log.w( TAG, "[onListItemClick]" );
	  	
		// Only the id is forwarded. The logic compares it against its row index constants.
		mFragmentPickerSettingsTrackMainLogic.onListItemClick( id );
	}    
	      

    
	@Override
	public void onSaveInstanceState( Bundle outState ) 
	{
		// Covers a save before onActivityCreated has created the data object: it logs instead of
		// throwing.
		if( mPnBaseActivityData == null )
		{
		    Log.e( TAG, "onSaveInstanceState: mPnBaseActivityData == null" );
		}
		else
		{
	    	mPnBaseActivityData.onSaveInstanceState( TAG, outState );
		}

    	super.onSaveInstanceState( outState );
	}
	
	
	@Override
	public void onDestroy() 
	{
		Log.d( TAG, "[onDestroy]" );	
		
		// The logic exists only after onActivityCreated has run, hence the null check.
		if( mFragmentPickerSettingsTrackMainLogic != null )
		{
			mFragmentPickerSettingsTrackMainLogic.onDestroy();
		}
		
        super.onDestroy();
	}    
    
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	   	// Only logs the result and passes it to the superclass. No request code is handled here.
	   	Log.w( TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString( requestCode ) + ",resultCode=" + resultCode + "data='" + data + "'" );
		
	   	super.onActivityResult( requestCode, resultCode, data );
	}
}
