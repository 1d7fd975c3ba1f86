/*
 * A list fragment for the album picker settings screen. It runs the lifecycle and passes the work
 * on to a view holder and a logic object. onCreateView captures the Activity and wraps the
 * inflated layout. onActivityCreated puts the ListFragment's own list view into the holder, builds
 * the logic and restores PnBaseActivityData from saved state. If that restore fails, it backs out
 * of the screen. onResume then has the logic fill the list, clicks are forwarded by item id, and
 * onSaveInstanceState writes PnBaseActivityData back. The logic needs the list view set in
 * onActivityCreated before its onResume runs.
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

public class FragmentPickerSettingsAlbum extends ListFragment
{
   public static final String TAG = "FragmentPickerSettingsAlbum";
   
   private Activity mActivity;
   
   private PnBaseActivityData mPnBaseActivityData;
   private FragmentPickerSettingsAlbumView    mFragmentPickerSettingsAlbumView     = null;
   private FragmentPickerSettingsAlbumLogic   mFragmentPickerSettingsAlbumLogic    = null;
   
   /**
    * Cleared after a resume in which the logic's onResume returns true; no shown code sets it to
    * true.
    */
   private boolean               mOptionsWasSelected                              = false;
   
   // Fragment lifecycle
   
   @Override
   public void onCreate ( Bundle savedInstanceState )
   {
      Log.d ( TAG, "[onCreate]" );
      
      super.onCreate ( savedInstanceState );
   } // End of FragmentPickerSettingsAlbum:onCreate

   // Inflates the fragment layout and wraps it in the view holder.
   @Override
   public View onCreateView
      ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      Log.d ( TAG, "[onCreateView]" );
            
      // The Activity is captured here so onActivityCreated can give it to the logic object and to
      // PnBaseActivityData.
      mActivity = getActivity();
      
      // attachToRoot is false because the returned view is attached to the container by the
      // fragment framework.
      mFragmentPickerSettingsAlbumView = new FragmentPickerSettingsAlbumView 
                                           ( inflater.inflate 
                                                ( R.layout.fragment_picker_settings_album, container, false ) );
      return mFragmentPickerSettingsAlbumView.mView;
   } // End of FragmentPickerSettingsAlbum:onCreateView

   // Called after onCreateView
   @Override
   public void onActivityCreated ( Bundle savedInstanceState )
   {
      super.onActivityCreated ( savedInstanceState );
      
      // The layout must contain a ListView with the id @android:id/list
      mFragmentPickerSettingsAlbumView.mListView_list = this.getListView();
      
      // The logic is created after the list view is set and before the data check below. onResume
      // and onListItemClick then get a non-null logic object even if the check fails.
      mFragmentPickerSettingsAlbumLogic = new FragmentPickerSettingsAlbumLogic ( mActivity, mFragmentPickerSettingsAlbumView );
      
      mPnBaseActivityData = new PnBaseActivityData();
      // The saved state is passed in so the data can be restored after recreation. A false return
      // means the screen cannot continue.
      boolean ret = mPnBaseActivityData.onCreate ( TAG, savedInstanceState, mActivity );
      if ( ret == false )
      {
         Log.e ( TAG, "[onActivityCreated] " +
                      "mPnBaseActivityData.onCreate() returned false or (" +
                      ( mPnBaseActivityData.mSendBundle == null )     +
                      ")mPnBaseActivityData.mSendBundle == null" );
         // Backs out of the screen and returns, which skips the options menu and setting the
         // title.
         mActivity.onBackPressed();
         return;
      }

      setHasOptionsMenu ( true );    // ITS REQUIRED for the onCreateOptionsMenu() to be called

      mFragmentPickerSettingsAlbumLogic.onActivityCreated();
   } // End of FragmentPickerSettingsAlbum:onActivityCreated   
   
   // Called after onActivityCreated
   @Override
   public void onResume()
   {
      super.onResume();
      Log.d ( TAG, "[onResume]" );
            
      // The flag is cleared only when the list was built.
      if ( mFragmentPickerSettingsAlbumLogic.onResume() )
         if ( mOptionsWasSelected )
         {
            mOptionsWasSelected = false;
         }
   } // End of FragmentPickerSettingsAlbum:onResume
   
   @Override
   public void onListItemClick ( ListView l, View v, int position, long id )
   {
      Log.w ( TAG, "[onListItemClick]" );
      
      // Only the item id is passed on; the logic switches on it as a row index.
      mFragmentPickerSettingsAlbumLogic.onListItemClick ( id );
   } // End of FragmentPickerSettingsAlbum:onListItemClick

   @Override
   public void onSaveInstanceState ( Bundle outState )
   {
      // The field is null when onActivityCreated has not yet run, so the save is skipped and only
      // logged.
      if ( mPnBaseActivityData == null )
      {
         Log.e ( TAG, "onSaveInstanceState: mPnBaseActivityData == null" );
      }  
      else
      {
         mPnBaseActivityData.onSaveInstanceState ( TAG, outState );
      }  
      super.onSaveInstanceState ( outState );
   } // End of FragmentPickerSettingsAlbum::onSaveInstanceState
   
   @Override
   public void onDestroy()
   {
      Log.d ( TAG, "[onDestroy]" );
      // A null check is needed because the fragment can be destroyed before onActivityCreated
      // creates the logic.
      if ( mFragmentPickerSettingsAlbumLogic != null )
      {  
         mFragmentPickerSettingsAlbumLogic.onDestroy();
      }  
      
      super.onDestroy();
   } // End of FragmentPickerSettingsAlbum:onDestroy
   
   @Override
   public void onActivityResult ( int requestCode, int resultCode, Intent data )
   {
      // The result is only logged and then passed to the superclass; this screen does nothing with
      // it.
      Log.w ( TAG, "[onActivityResult]," +
                   "requestCode=0x"    + Integer.toHexString ( requestCode ) + "," + 
                   "resultCode="       + resultCode                          + 
                   "data='"            + data                                + "'" );  
      super.onActivityResult ( requestCode, resultCode, data );
   } // End of FragmentPickerSettingsAlbum:onActivityResult

} // End of public class FragmentPickerSettingsAlbum extends ListFragment
