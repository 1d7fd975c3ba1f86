/*
 * Runs a broadcast handshake between installed apps whose package names start with a shared
 * prefix. In the discovery exchange, sendUpdateSearch announces the caller, and each receiving app
 * runs updateSearch to answer with UPDATE_APP_INFO, which carries its name, version and PNG icon.
 * The searching app runs updateAppInfo to check that the reply names it, then re-broadcasts the
 * fields under an action it chooses. In the settings exchange, sendUpdateRequestSettings names a
 * target package, and the target runs updateRequestSettings to check the sender and send its
 * settings strings back to that sender only.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PNUpdateSettingsHandler {

	public static final String ACTION_APP_INFO = "action_app_info_clockradio";
	
	/**
	 * Intent actions used by the two exchanges; each receiving side must register for the matching
	 * action before the other side sends.
	 */
	public static final String UPDATE_SEARCH = "com.dratanix.android.app.clockradiobypn.UPDATE_SEARCH";
	public static final String UPDATE_APP_INFO = "com.dratanix.android.app.clockradiobypn.UPDATE_APP_INFO";
	public static final String UPDATE_REQUEST_SETTINGS = "com.dratanix.android.app.clockradiobypn.UPDATE_REQUEST_SETTINGS";
	public static final String UPDATE_SEND_SETTINGS = "com.dratanix.android.app.clockradiobypn.UPDATE_SEND_SETTINGS";
	
	/**
	 * Checked with startsWith, so any package whose name begins with this string passes, for
	 * example this exact name or the same name plus ".pro".
	 */
	private static final String VERIFY_PACKAGE_NAME = "com.dratanix.android.app.clockradiobypn";
	
	/**
	 * FROM keys describe the sender of an intent, SEARCH keys echo the app that started a search,
	 * and REQ keys name the package a settings request is aimed at or answered to.
	 */
	public static final String EXTRA_FROM_VER_CODE = "fromVerCode";
	public static final String EXTRA_FROM_VER_NAME = "fromVerName";
	public static final String EXTRA_FROM_PACKAGE_NAME = "fromPackageName";
	public static final String EXTRA_FROM_APP_NAME = "fromAppName";
	public static final String EXTRA_FROM_APP_ICON = "fromAppIcon";
	public static final String EXTRA_SEARCH_VER_CODE = "searchVersion";
	public static final String EXTRA_REQ_VER_CODE = "reqVersion";
	public static final String EXTRA_SEARCH_PACKAGE_NAME = "searchPackageName";
	public static final String EXTRA_REQ_PACKAGE_NAME = "reqPackageName";

	/**
	 * Settings payload keys; updateRequestSettings puts each one only when its string is non-null
	 * and non-empty, so a receiver finds the key absent rather than empty.
	 */
	public static final String EXTRA_ALARM_PARSE_STR = "alarmParseStr";
	public static final String EXTRA_SMILBYPN_COUNTRY_PARSE_STR = "smilByPnCountryParseStr";
	public static final String EXTRA_SMILBYPN_PARSE_STR = "smilByPnParseStr";
	public static final String EXTRA_SMILBYPN_RADIO_STATION_PARSE_STR = "smilByPnRadioStationParseStr";
	public static final String EXTRA_SETTINGS_PARSE_STR = "settingsParseStr";

	
	/**
	 * The version code comes from PNVersionHandler's cached PackageInfo, so it is -1 unless
	 * PNVersionHandler was initialised first. No target package is set, so every receiver of
	 * UPDATE_SEARCH gets the intent, including this app.
	 */
	public static void sendUpdateSearch (Context context, String FROMTAG) {
		String packageName = context.getPackageName();
		int verCode = PNVersionHandler.getVersionCode();
        Intent intent = new Intent(UPDATE_SEARCH);
        intent.putExtra(EXTRA_FROM_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_FROM_VER_CODE, verCode);
        context.sendBroadcast(intent);
        Log.i(FROMTAG, UPDATE_SEARCH + " sent, from VerCode:" + verCode + "package:'" + packageName + "'");
	}
	
	/**
	 * The caller supplies both its own package (sent as FROM) and the target (sent as REQ);
	 * reqVerCode travels under EXTRA_FROM_VER_CODE, and updateRequestSettings reads it from that
	 * key.
	 */
	public static void sendUpdateRequestSettings (Context context, String FROMTAG, String reqPackageName, int reqVerCode, String packageName) {
		Intent intent = new Intent(UPDATE_REQUEST_SETTINGS);
		intent.putExtra(EXTRA_FROM_PACKAGE_NAME, packageName);
		intent.putExtra(EXTRA_FROM_VER_CODE, reqVerCode);
		intent.putExtra(EXTRA_REQ_PACKAGE_NAME, reqPackageName);
        context.sendBroadcast(intent);
        Log.i(FROMTAG, UPDATE_REQUEST_SETTINGS + " sent, from VerCode:" + reqVerCode + "package:'" + packageName + "'");
	}

	public static void updateSearch (Context context, Intent srcIntent, String FROMTAG, String appName, int verCode, String verName, Bitmap bitmap) {
        String gotFromPackageName = srcIntent.getStringExtra(EXTRA_FROM_PACKAGE_NAME);
        // -1 stands for a missing version extra.
        int gotFromVersionCode = srcIntent.getIntExtra(EXTRA_FROM_VER_CODE, -1);
        Log.i(FROMTAG, "UPDATE_SEARCH received, from VerCode:" + gotFromVersionCode + " package:'" + gotFromPackageName + "'");

        // Only searches from packages under the shared prefix get a reply; anything else is logged
        // and dropped.
        if(!gotFromPackageName.startsWith(VERIFY_PACKAGE_NAME) ) {
			Log.w(FROMTAG, "UPDATE_SEARCH Wrong gotFromPackageName(" + gotFromPackageName + ")");
		}
		else {
			String packageName = context.getPackageName();
			// The search broadcast also reaches the app that sent it, so a search from this same
			// package is skipped and an app never answers itself.
			if(gotFromPackageName.equals(packageName)) {
				Log.w(FROMTAG, "UPDATE_SEARCH gotFromPackageName(" + gotFromPackageName + ") is same as (" + packageName + ")" + "packageName"); 
			} else {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect. If compression fails,
				// the reply is still sent with whatever bytes the stream holds, which may be an
				// empty array.
				if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
					Log.w(FROMTAG, "UPDATE_SEARCH bitmap.compress failed");
				}
				byte[] byteArray = stream.toByteArray(); 
				Intent intent = new Intent(UPDATE_APP_INFO);
				// The searcher's package and version are echoed back so that its updateAppInfo can
				// tell the reply was meant for it.
				intent.putExtra(EXTRA_SEARCH_PACKAGE_NAME, gotFromPackageName);
				intent.putExtra(EXTRA_SEARCH_VER_CODE, gotFromVersionCode);
				intent.putExtra(EXTRA_FROM_PACKAGE_NAME, packageName);
				intent.putExtra(EXTRA_FROM_VER_CODE, verCode);
				intent.putExtra(EXTRA_FROM_VER_NAME, verName);
				intent.putExtra(EXTRA_FROM_APP_NAME, appName);
				intent.putExtra(EXTRA_FROM_APP_ICON, byteArray);
		        context.sendBroadcast(intent);
		        Log.i(FROMTAG, UPDATE_APP_INFO + " sent, from " + appName + " Ver:" + verName + " VerCode:" + verCode + " package:'" + packageName + "'");
			} //else if package is same
		} //else if VERIFY_PACKAGE_NAME
	}
	/**
	 * Runs on the searching side. A reply whose echoed search package is not this app is dropped.
	 * Otherwise every received field is copied unchanged into a new intent under actionAppInfo, so
	 * a component in this app can consume it.
	 */
	public static void updateAppInfo (Context context, Intent srcIntent, String FROMTAG, String actionAppInfo) {
		String searchPackageName = srcIntent.getStringExtra(EXTRA_SEARCH_PACKAGE_NAME);
		int searchVersionCode = srcIntent.getIntExtra(EXTRA_SEARCH_VER_CODE, -1);
		String packageName = context.getPackageName();
		if(!searchPackageName.equals(packageName)) { 
			Log.w(FROMTAG, "UPDATE_APP_INFO Wrong gotSearchPackageName(" + searchPackageName + ")!=(" + packageName + ")this apps packageName!");
		} else {
			String fromPackageName = srcIntent.getStringExtra(EXTRA_FROM_PACKAGE_NAME);
			int fromVersionCode = srcIntent.getIntExtra(EXTRA_FROM_VER_CODE, -1);
			String fromVerName = srcIntent.getStringExtra(EXTRA_FROM_VER_NAME);
			String fromAppName = srcIntent.getStringExtra(EXTRA_FROM_APP_NAME);
			byte[] fromAppIconArray = srcIntent.getByteArrayExtra(EXTRA_FROM_APP_ICON);
			Log.i(FROMTAG, "UPDATE_APP_INFO received, from '" + fromAppName + "' VerCode:" + fromVersionCode + " package:'" + fromPackageName + "'");
			
			Intent intent = new Intent(actionAppInfo);
			intent.putExtra(EXTRA_SEARCH_VER_CODE, searchVersionCode);
			intent.putExtra(EXTRA_SEARCH_PACKAGE_NAME, searchPackageName);
			intent.putExtra(EXTRA_FROM_VER_CODE, fromVersionCode);
			intent.putExtra(EXTRA_FROM_VER_NAME, fromVerName);
			intent.putExtra(EXTRA_FROM_PACKAGE_NAME, fromPackageName);
			intent.putExtra(EXTRA_FROM_APP_NAME, fromAppName);
			intent.putExtra(EXTRA_FROM_APP_ICON, fromAppIconArray);
	        context.sendBroadcast(intent);
		}
	}
	/**
	 * Runs on the target side and answers only after two checks pass: the request must name this
	 * app, and the sender must be under the prefix and signed like this app.
	 */
	public static void updateRequestSettings (Context context, Intent srcIntent, String FROMTAG
											,String alarmParseStr
											,String smilByPnCountryParseStr
											,String smilByPnParseStr
											,String smilByPnRadioStationParseStr
											,String settingsParseStr) {
		// This app's own version code, which is -1 if PNVersionHandler was not initialised.
		int verCode = PNVersionHandler.getVersionCode();
    	String gotFromPackageName = srcIntent.getStringExtra(EXTRA_FROM_PACKAGE_NAME);
        int gotFromVersionCode = srcIntent.getIntExtra(EXTRA_FROM_VER_CODE, -1);
		String gotReqPackageName = srcIntent.getStringExtra(EXTRA_REQ_PACKAGE_NAME);
		String packageName = context.getPackageName();
		// First check: drop requests aimed at another package.
		if(!gotReqPackageName.equals(packageName)) { 
			Log.w(FROMTAG, "UPDATE_REQUEST_SETTINGS Wrong gotReqPackageName(" + gotReqPackageName + ")!=(" + packageName + ")this apps packageName!");
		} else if(gotFromPackageName == null || !gotFromPackageName.startsWith(VERIFY_PACKAGE_NAME)
				|| context.getPackageManager().checkSignatures(packageName, gotFromPackageName) != PackageManager.SIGNATURE_MATCH) {
			// Reached when the sender package is missing, outside the prefix, or not
			// SIGNATURE_MATCH, which PackageManager reports only when both packages are installed
			// and share the same signing certificates.
			Log.w(FROMTAG, "UPDATE_REQUEST_SETTINGS Wrong gotFromPackageName(" + gotFromPackageName + ")");
		} else {
	        Log.i(FROMTAG, "UPDATE_REQUEST_SETTINGS received, from VerCode:" + gotFromVersionCode + " package:'" + gotFromPackageName + "' ReqPackage:'" + gotReqPackageName + "'");
            Intent intent = new Intent(UPDATE_SEND_SETTINGS);
            // Limits delivery to the requesting package, so the settings strings reach no other
            // app.
            intent.setPackage(gotFromPackageName);
            // The roles swap in the reply: the requester becomes REQ and this app becomes FROM.
            intent.putExtra(EXTRA_REQ_PACKAGE_NAME, gotFromPackageName);
            intent.putExtra(EXTRA_REQ_VER_CODE, gotFromVersionCode);
            intent.putExtra(EXTRA_FROM_PACKAGE_NAME, packageName);
            intent.putExtra(EXTRA_FROM_VER_CODE, verCode);
            if(alarmParseStr != null && !alarmParseStr.equals("")) {
            	intent.putExtra(EXTRA_ALARM_PARSE_STR, alarmParseStr);
            }
            if(smilByPnCountryParseStr != null && !smilByPnCountryParseStr.equals("")) {
            	intent.putExtra(EXTRA_SMILBYPN_COUNTRY_PARSE_STR, smilByPnCountryParseStr);
            }
            if(smilByPnParseStr != null && !smilByPnParseStr.equals("")) {
            	intent.putExtra(EXTRA_SMILBYPN_PARSE_STR, smilByPnParseStr);
            }
            if(smilByPnRadioStationParseStr != null && !smilByPnRadioStationParseStr.equals("")) {
            	intent.putExtra(EXTRA_SMILBYPN_RADIO_STATION_PARSE_STR, smilByPnRadioStationParseStr);
            }
            if(settingsParseStr != null && !settingsParseStr.equals("")) {
            	intent.putExtra(EXTRA_SETTINGS_PARSE_STR, settingsParseStr);
            }
			// The intent always carries the four identity extras, even when all five payload
			// strings were empty.
			context.sendBroadcast(intent);
	        Log.i(FROMTAG, UPDATE_SEND_SETTINGS + " sent, from VerCode:" + verCode + " package:'" + packageName + "'");
		} //else if gotReqPackageName
	} //updateRequestSettings
}
