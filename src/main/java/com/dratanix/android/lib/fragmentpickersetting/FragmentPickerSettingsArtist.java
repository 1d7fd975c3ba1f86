/*
 * A list fragment for the artist picker settings screen. It runs the lifecycle in the same order
 * as the album screen, using its own view holder and logic object. onCreateView captures the
 * Activity and wraps the inflated artist layout. onActivityCreated sets the holder's list view,
 * builds the logic and restores PnBaseActivityData. If that restore fails, it backs out before the
 * options menu and the logic's setup. onResume asks the logic to fill the list, clicks go through
 * as item ids, and saved state goes back through PnBaseActivityData.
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

public class FragmentPickerSettingsArtist extends ListFragment
{
   public static final String TAG = "FragmentPickerSettingsArtist";
   
   private Activity mActivity;
   
   private PnBaseActivityData mPnBaseActivityData;
   private FragmentPickerSettingsArtistView    mFragmentPickerSettingsArtistView     = null;
   private FragmentPickerSettingsArtistLogic   mFragmentPickerSettingsArtistLogic    = null;
   
   /**
    * Reset to false after a resume in which the logic reports success; no shown code sets it to
    * true.
    */
   private boolean               mOptionsWasSelected                              = false;
   
   // Fragment lifecycle
   
   @Override
   public void onCreate ( Bundle savedInstanceState )
   {
      Log.d ( TAG, "[onCreate]" );
      
      super.onCreate ( savedInstanceState );
   } // End of FragmentPickerSettingsArtist:onCreate

   // Inflates the fragment layout and wraps it in the view holder.
   @Override
   public View onCreateView
      ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      Log.d ( TAG, "[onCreateView]" );
            
      // Kept for onActivityCreated, which passes it to the logic object and to PnBaseActivityData.
      mActivity = getActivity();
      
      // The inflated layout is not attached here, because the fragment framework attaches the
      // returned view itself.
      mFragmentPickerSettingsArtistView = new FragmentPickerSettingsArtistView 
                                           ( inflater.inflate 
                                                ( R.layout.fragment_picker_settings_artist, container, false ) );
      return mFragmentPickerSettingsArtistView.mView;
   } // End of FragmentPickerSettingsArtist:onCreateView

   // Called after onCreateView
   @Override
   public void onActivityCreated ( Bundle savedInstanceState )
   {
      super.onActivityCreated ( savedInstanceState );
      
      // The layout must contain a ListView with the id @android:id/list
      mFragmentPickerSettingsArtistView.mListView_list = this.getListView();
      
      // The logic is built after the list view is in the holder and before the data check. Later
      // callbacks therefore get a non-null logic object even when the check below fails.
      mFragmentPickerSettingsArtistLogic = new FragmentPickerSettingsArtistLogic ( mActivity, mFragmentPickerSettingsArtistView );
      
      mPnBaseActivityData = new PnBaseActivityData();
      // The saved state lets the data be restored after recreation; false means the screen cannot
      // go on.
      boolean ret = mPnBaseActivityData.onCreate ( TAG, savedInstanceState, mActivity );
      if ( ret == false )
      {
         Log.e ( TAG, "[onActivityCreated] " +
                      "mPnBaseActivityData.onCreate() returned false or (" +
                      ( mPnBaseActivityData.mSendBundle == null )     +
                      ")mPnBaseActivityData.mSendBundle == null" );
         // Leaves the screen and returns early, so the logic's onActivityCreated is never called.
         mActivity.onBackPressed();
         return;
      }

      setHasOptionsMenu ( true );    // ITS REQUIRED for the onCreateOptionsMenu() to be called

      mFragmentPickerSettingsArtistLogic.onActivityCreated();
   } // End of FragmentPickerSettingsArtist:onActivityCreated   
   
   // Called after onActivityCreated
   @Override
   public void onResume()
   {
      super.onResume();
      Log.d ( TAG, "[onResume]" );
            
      // The flag is cleared only when the logic reports that the list was set up.
      if ( mFragmentPickerSettingsArtistLogic.onResume() )
         if ( mOptionsWasSelected )
         {
            mOptionsWasSelected = false;
         }
   } // End of FragmentPickerSettingsArtist:onResume
   
   @Override
   public void onListItemClick ( ListView l, View v, int position, long id )
   {
      Log.w ( TAG, "[onListItemClick]" );
      
      // Only the item id reaches the logic; position and the views are not used.
      mFragmentPickerSettingsArtistLogic.onListItemClick ( id );
   } // End of FragmentPickerSettingsArtist:onListItemClick

   @Override
   public void onSaveInstanceState ( Bundle outState )
   {
      // The field is null when onActivityCreated has not run, so nothing is saved for it.
      if ( mPnBaseActivityData == null )
      {
         Log.e ( TAG, "onSaveInstanceState: mPnBaseActivityData == null" );
      }  
      else
      {
         mPnBaseActivityData.onSaveInstanceState ( TAG, outState );
      }  
      super.onSaveInstanceState ( outState );
   } // End of FragmentPickerSettingsArtist::onSaveInstanceState
   
   @Override
   public void onDestroy()
   {
      Log.d ( TAG, "[onDestroy]" );
      // A null check is needed because destruction can come before onActivityCreated creates the
      // logic.
      if ( mFragmentPickerSettingsArtistLogic != null )
      {  
         mFragmentPickerSettingsArtistLogic.onDestroy();
      }  
      
      super.onDestroy();
   } // End of FragmentPickerSettingsArtist:onDestroy
   
   @Override
   public void onActivityResult ( int requestCode, int resultCode, Intent data )
   {
      // The result is only logged with a hex request code and then passed to the superclass.
      Log.w ( TAG, "[onActivityResult]," +
                   "requestCode=0x"    + Integer.toHexString ( requestCode ) + "," + 
                   "resultCode="       + resultCode                          + 
                   "data='"            + data                                + "'" );  
      super.onActivityResult ( requestCode, resultCode, data );
   } // End of FragmentPickerSettingsArtist:onActivityResult

} // End of public class FragmentPickerSettingsArtist extends ListFragment
