/*
 * Holds the inflated root view and its LinearLayout for the playlist main screen.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Pick screen Settings-Playlist
 */
public class FragmentPickerSettingsPlaylistMainView 
{
	/**
	 * Tag string for this view holder.
	 */
	public static final String TAG = "FragmentPickerSettingsPlaylistMainView";
	
	//
	// Views of items from the layout
	//
	public View				  mView 		 															= null;
	//
	public LinearLayout   	  mLinearLayout_fragment_picker_settings_playlist_main  = null;
	//
	public ListView           mListView_list  					  									= null;
	
	
	/**
	 * Initiates the view objects
	 * 
	 */
	FragmentPickerSettingsPlaylistMainView(View view)
	{
		// mListView_list is not found here and stays null until the owning fragment assigns it
		// from getListView().
		mLinearLayout_fragment_picker_settings_playlist_main  = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_picker_settings_playlist_main);
        //
        mView  = view;
	}

}
