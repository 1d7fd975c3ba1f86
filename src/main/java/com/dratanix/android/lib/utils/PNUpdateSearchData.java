/*
 * Reads an Intent's version name, app name and icon bytes once in the constructor and serves them
 * through getters; getLine joins name and version with a space, giving "App 1.2", or "null" in
 * place of a missing extra.
 */
package com.dratanix.android.lib.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PNUpdateSearchData {
	private String mFromVersionName = null;
	private String mFromAppName = null;
	private Bitmap mFromAppIconBitmap = null;
	private Intent mIntent = null;

	public PNUpdateSearchData(final Intent intent){
		mFromVersionName = intent.getStringExtra("fromVerName");
		mFromAppName = intent.getStringExtra("fromAppName");
		final byte [] bytes = intent.getByteArrayExtra("fromAppIcon");

		// decodeByteArray returns null for bytes it cannot decode, so getAppIconBitmap can return
		// null.
		mFromAppIconBitmap = BitmapFactory.decodeByteArray(bytes, 0, 
				bytes.length);
		mIntent = intent;
	} // PNUpdateSearchData

	public boolean isFromVersionSupported(){
		return true;
	} // isFromVersionSupported

	public String getTitle(){
		return mFromAppName;
	} // getTitle

	public String getSummary(){
		return mFromVersionName;
	}

	public String getLine(){
		return mFromAppName + " " +mFromVersionName;
	}

	public Bitmap getAppIconBitmap(){
		return mFromAppIconBitmap;
	}
	
	public Intent getIntent(){
		return mIntent;
	}


} // PNUpdateSearchData
