/*
 * Holds the inflated layout root and the LinearLayout found by id. The ListView field is left null
 * here; the owning fragment assigns it from getListView() in onActivityCreated, so it is only
 * usable after that callback.
 */
package com.dratanix.android.lib.fragmentalarmsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Layout views for FragmentAlarmSettingsAdvanced
 *
 */
public class FragmentAlarmSettingsAdvancedView {
  public static final String TAG = "FragmentAlarmSettingsAdvancedView";
  
  /** The View for the layout */
  public View mView = null;
  
  /** &#64id/LinearLayout_fragment_alarm_settings_advanced */
  public LinearLayout mLinearLayout_fragment_alarm_settings_advanced = null;
  /** &#64id/ListView_fragment_alarm_settings_advanced_list */
  public ListView mListView_fragment_alarm_settings_advanced_list    = null;
  
  /*                                    ##########                                         */
  /*                                    # METHODS  #                                         */
  /*                                    ##########                                         */
 
  /**
   * Constructor.
   */
  FragmentAlarmSettingsAdvancedView(View view){
    
    // Only the LinearLayout is looked up here; the ListView is deliberately left for the fragment
    // to fill in.
    mLinearLayout_fragment_alarm_settings_advanced = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_alarm_settings_advanced);
    
    // This root view is what onCreateView returns.
    mView = view;
  }
  
}
